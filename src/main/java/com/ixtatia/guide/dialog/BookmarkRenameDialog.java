/*
 * Edits a bookmark's name in a custom layout. The bookmark is passed to newInstance; when it is
 * not, onCreateDialog loads it by id and keeps OK unclickable until it arrives. onConfirm trims
 * the name and reloads the guide's bookmarks to look for a clash. saveBookmark then stores the
 * bookmark, hands it to a GuideContentFragment parent and dismisses. Each step starts inside the
 * previous request's callback, so they always run in that order.
 */
package com.ixtatia.guide.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtatia.guide.Font;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.model.local.Bookmark;
import com.ixtatia.guide.data.request.BookmarkRequest;
import com.ixtatia.guide.data.request.BookmarksRequestRemoveInvalid;
import com.ixtatia.guide.data.request.PersistBookmarksRequest;
import com.ixtatia.guide.fragment.GuideContentFragment;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.TextUtil;
import com.ixtatia.guide.util.UiUtil;
import com.ixtatia.guide.view.ArrowButton;

import java.util.List;

/**
 * Renames a bookmark, passed in or loaded by ARG_BOOKMARK_ID. Like BookmarkCreateDialog it refuses
 * an empty name and a name another bookmark of the guide has, ignoring case.
 */
public class BookmarkRenameDialog extends DialogFragment {
  public static final String TAG = BookmarkRenameDialog.class.toString();

  private static final String ARG_BOOKMARK_ID = "bookmarkId";

  @BindView(R.id.bookmark_name_title)
  public TextView mTitleLabel;

  @BindView(R.id.bookmark_rename_edittext)
  public EditText mEditText;

  @BindView(R.id.dialog_buttons)
  public ViewGroup mButtonsContainer;

  @BindView(R.id.bookmark_rename_ok)
  public ArrowButton mOkButton;

  @BindView(R.id.bookmark_rename_cancel)
  public ArrowButton mCancelButton;

  /**
   * Null until it is passed in or loaded. onConfirm reads its guide codes and _id, so it must be
   * set before OK can be clicked.
   */
  private Bookmark mBookmark;

  public static BookmarkRenameDialog newInstance(Bundle args, Bookmark bookmark) {
    BookmarkRenameDialog fragment = new BookmarkRenameDialog();
    fragment.setArguments(args);
    // As in BookmarkMenuDialog, a recreated dialog loads the bookmark by id.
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
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View view = inflater.inflate(R.layout.dialog_bookmark_rename, null);
    builder.setView(view);
    // Fills the annotated fields and wires the OK and cancel handlers. Every field use below
    // depends on this call coming first.
    ButterKnife.bind(this, view);

    mTitleLabel.setText(getLocalization("bookmarks.name"));
    mCancelButton.setText(getLocalization("general.cancel"));
    mOkButton.setText(getLocalization("general.ok"));
    mEditText.setTypeface(TextUtil.getTypeface(getActivity(), Font.getBookmarksDialogFont()));

    if (mBookmark != null) {
      initBookmarkDetails();
    } else {
      // OK stays unclickable while the bookmark loads, because onConfirm dereferences mBookmark.
      mOkButton.setClickable(false);
      new BookmarkRequest(getArguments().getLong(ARG_BOOKMARK_ID), SL.get(DataAccessProvider.class),
          new SimpleDataRequest.Listener<Bookmark>() {
            @Override
            public void onResult(Bookmark result) {
              mBookmark = result;
              initBookmarkDetails();
              mOkButton.setClickable(true);
            }
          }).dispatch();
    }

    UiUtil.setSameWidthToViews(mButtonsContainer, mOkButton, mCancelButton);

    return builder.create();
  }

  @OnClick(R.id.bookmark_rename_ok)
  public void onConfirm() {
    // Trimming stores "  Lisbon  " as "Lisbon" and makes a name of only spaces count as empty.
    final String newName = mEditText.getText().toString().trim();
    if (newName.length() == 0) {
      Toast.makeText(getContext(), getLocalization("bookmarks.nameMessage"), Toast.LENGTH_LONG).show();
      return;
    }
    // Blocked during the duplicate check so a second tap cannot start a second save. It is
    // re-enabled only when the name is refused; on success the dialog closes.
    mOkButton.setClickable(false);
    // Because this request deletes bookmarks whose page has left a downloaded guide, their names
    // stop counting as taken.
    new BookmarksRequestRemoveInvalid(mBookmark.guideLanguageCode, mBookmark.guideCode,
        SL.get(DataAccessProvider.class), new SimpleDataRequest.Listener<List<Bookmark>>() {
          @Override
          public void onResult(List<Bookmark> bookmarks) {
            for (Bookmark bookmark : bookmarks) {
              // The bookmark's own row is skipped by _id. Renaming "Paris" to "paris" therefore
              // passes, while "PARIS" already used by another bookmark of the guide is refused.
              if (!bookmark._id.equals(mBookmark._id) && newName.equalsIgnoreCase(bookmark.name)) {
                mOkButton.setClickable(true);
                Toast.makeText(getContext(), getLocalization("bookmarks.renameBookmark"), Toast.LENGTH_LONG).show();
                return;
              }
            }
            // The name is set on the shared object only after the check passes. saveBookmark
            // persists that same instance and passes it to the parent.
            mBookmark.name = newName;
            saveBookmark();
          }
        }).dispatch();
  }

  private void saveBookmark() {
    new PersistBookmarksRequest(mBookmark, SL.get(DataAccessProvider.class),
        new SimpleDataRequest.Listener<List<Bookmark>>() {
          @Override
          public void onResult(List<Bookmark> bookmarks) {
            // The returned list is not used; only the parent's view model receives the renamed
            // bookmark.
            if (getParentFragment() instanceof GuideContentFragment) {
              ((GuideContentFragment) getParentFragment()).getViewModel().setBookmark(mBookmark);
            }
            dismiss();
          }
        }).dispatch();
  }

  @OnClick(R.id.bookmark_rename_cancel)
  public void onCancel(View view) {
    dismiss();
  }

  private void initBookmarkDetails() {
    mEditText.setText(mBookmark.name);
    // Puts the cursor after the current name so typing appends to it.
    mEditText.setSelection(mEditText.length());
  }

  private String getLocalization(String key) {
    return SL.get(LanguageManager.class).getUiLocalization(key);
  }
}
