/*
 * Confirms and then deletes one bookmark. createBundle packs its id, its name and its page title
 * into the arguments that newInstance attaches. onCreateDialog shows the name and title, and the
 * delete button removes the row by id. All state lives in the arguments, so a dialog the system
 * recreates still shows and deletes the same bookmark.
 */
package com.ixtatia.guide.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.model.local.Bookmark;
import com.ixtatia.guide.fragment.GuideContentFragment;
import com.ixtatia.guide.util.SL;

/**
 * Asks before removing a bookmark, showing its name and its page's title.
 */
public class BookmarkRemoveDialog extends DialogFragment {
  public static final String TAG = BookmarkRemoveDialog.class.toString();

  private static final String ARG_BOOKMARK_ID = "bookmarkId";
  private static final String ARG_NAME = "name";
  private static final String ARG_NODE_NAME = "nodeName";

  public static BookmarkRemoveDialog newInstance(Bundle args) {
    BookmarkRemoveDialog fragment = new BookmarkRemoveDialog();
    fragment.setArguments(args);
    return fragment;
  }

  public static Bundle createBundle(long id, String name, String nodeName) {
    Bundle args = new Bundle();
    args.putLong(ARG_BOOKMARK_ID, id);
    args.putString(ARG_NAME, name);
    args.putString(ARG_NODE_NAME, nodeName);
    return args;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
        .setTitle(getLocalization("bookmarks.removeBookmark"))
        .setMessage(getArguments().getString(ARG_NAME) + "\n" + getArguments().getString(ARG_NODE_NAME))
        .setPositiveButton(getLocalization("general.delete"), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            onRemove();
          }
        })
        .setNegativeButton(getLocalization("general.cancel"), null)
        .create();
  }

  private void onRemove() {
    // Deletes by id directly through the database, with no request object, before the parent is
    // told.
    SL.get(DataAccessProvider.class).getDatabase().delete(Bookmark.class, getArguments().getLong(ARG_BOOKMARK_ID));
    // Only a GuideContentFragment parent gets its bookmark cleared, which switches its menu back
    // to "add". Any other parent is not notified.
    if (getParentFragment() instanceof GuideContentFragment) {
      ((GuideContentFragment) getParentFragment()).getViewModel().setBookmark(null);
    }
  }

  private String getLocalization(String key) {
    return SL.get(LanguageManager.class).getUiLocalization(key);
  }
}
