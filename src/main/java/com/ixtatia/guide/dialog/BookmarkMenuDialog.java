/*
 * Shows a menu for one bookmark with its name and node name, plus rename, remove and cancel
 * actions. The bookmark is either handed over through newInstance or, when that is null, loaded by
 * the id in the arguments. Rename and remove stay unclickable until that load returns. Rename and
 * remove close this menu and open BookmarkRenameDialog or BookmarkRemoveDialog for the same
 * bookmark.
 */
package com.ixtatia.guide.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtatia.guide.R;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.model.local.Bookmark;
import com.ixtatia.guide.data.request.BookmarkRequest;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.view.ArrowButton;

public class BookmarkMenuDialog extends DialogFragment {
  public static final String TAG = BookmarkMenuDialog.class.toString();

  private static final String RENAME_BOOKMARK = "bookmarks.renameBookmark";
  private static final String TEXT_CANCEL = "general.cancel";
  private static final String REMOVE_BOOKMARK = "bookmarks.removeBookmark";

  private static final String ARG_BOOKMARK_ID = "bookmarkId";

  @BindView(R.id.bookmark_name)
  public TextView mNameLabel;

  @BindView(R.id.bookmark_node_name)
  public TextView mNodeNameLabel;

  @BindView(R.id.bookmark_menu_rename)
  public TextView mRenameButton;

  @BindView(R.id.bookmark_menu_remove)
  public TextView mRemoveButton;

  @BindView(R.id.bookmark_menu_cancel)
  public ArrowButton mCancelButton;

  private Bookmark mBookmark;

  /**
   * The bookmark object goes into a plain field and not into the arguments. If the framework
   * recreates the fragment, only the arguments survive, mBookmark is null, and onCreateDialog
   * falls back to loading by id.
   */
  public static BookmarkMenuDialog newInstance(Bundle args, Bookmark bookmark) {
    BookmarkMenuDialog fragment = new BookmarkMenuDialog();
    fragment.setArguments(args);
    fragment.mBookmark = bookmark;
    return fragment;
  }

  public static Bundle createBundle(long bookmarkId) {
    Bundle args = new Bundle();
    args.putLong(ARG_BOOKMARK_ID, bookmarkId);
    return args;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    LayoutInflater inflater = this.getActivity().getLayoutInflater();
    View view = inflater.inflate(R.layout.dialog_bookmark_menu, null);
    builder.setView(view);

    ButterKnife.bind(this, view);

    initTexts();
    if (mBookmark != null) {
      // passed bookmark
      initBookmarkDetails();
    } else {
      // bookmark id passed
      disableInteraction();
      // The buttons are disabled before the request is sent, so a tap before the result arrives
      // cannot read a null mBookmark.
      loadBookmarkFromDb();
    }

    builder.setCancelable(true);

    return builder.create();
  }

  @OnClick(R.id.bookmark_menu_rename)
  public void onRenameClicked(View view) {
    // This menu is dismissed first, then the rename dialog is shown through the same fragment
    // manager. It gets both the id bundle and the bookmark object.
    dismiss();
    BookmarkRenameDialog dialog = BookmarkRenameDialog.newInstance(BookmarkRenameDialog.createBundle(mBookmark._id),
        mBookmark);
    dialog.show(getFragmentManager(), TAG);
  }

  @OnClick(R.id.bookmark_menu_remove)
  public void onRemoveClicked(View view) {
    dismiss();

    // The remove dialog receives only the id, name and node name through its bundle, not the
    // bookmark object.
    Bundle bundle = BookmarkRemoveDialog.createBundle(mBookmark._id, mBookmark.name, mBookmark.nodeName);
    BookmarkRemoveDialog dialog = BookmarkRemoveDialog.newInstance(bundle);
    dialog.show(getFragmentManager(), BookmarkRemoveDialog.TAG);
  }

  @OnClick(R.id.bookmark_menu_cancel)
  public void onCancel(View view) {
    dismiss();
  }

  private void initTexts() {
    mRenameButton.setText(getLocalizedText(RENAME_BOOKMARK));
    mRemoveButton.setText(getLocalizedText(REMOVE_BOOKMARK));
    mCancelButton.setText(getLocalizedText(TEXT_CANCEL));
  }

  private void initBookmarkDetails() {
    mNameLabel.setText(mBookmark.name);
    mNodeNameLabel.setText(mBookmark.nodeName);
  }

  private void disableInteraction() {
    mRenameButton.setClickable(false);
    mRemoveButton.setClickable(false);
  }

  private void enableInteraction() {
    mRenameButton.setClickable(true);
    mRemoveButton.setClickable(true);
  }

  private void loadBookmarkFromDb() {
    // getLong returns 0 if the key is absent, so a dialog built without createBundle would request
    // id 0.
    long bookmarkId = getArguments().getLong(ARG_BOOKMARK_ID);
    DataAccessProvider dataAccessProvider = SL.get(DataAccessProvider.class);
    BookmarkRequest bookmarkRequest = new BookmarkRequest(bookmarkId, dataAccessProvider,
        new SimpleDataRequest.Listener<Bookmark>() {
          @Override
          public void onResult(Bookmark result) {
            // Stores the loaded bookmark, fills the labels and makes rename and remove clickable
            // again.
            mBookmark = result;
            initBookmarkDetails();
            enableInteraction();
          }
        });
    bookmarkRequest.dispatch();
  }

  private String getLocalizedText(String key) {
    return SL.get(LanguageManager.class).getUiLocalization(key);
  }
}
