/*
 * Shows a dialog where the user names a bookmark for a guide node, and saves it. The guide, node
 * and default name arrive in the Bundle built by createBundle. Confirming writes the trimmed input
 * back into those arguments, builds a Bookmark from them, and loads the guide's bookmarks. The new
 * bookmark is persisted only if no existing bookmark has the same name, ignoring case. After
 * saving, the parent GuideContentFragment receives the bookmark, a tracking action is sent and the
 * dialog closes; the parent must be a GuideContentFragment, since both steps cast to it.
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
import com.ixtatia.guide.data.request.BookmarksRequestRemoveInvalid;
import com.ixtatia.guide.data.request.PersistBookmarksRequest;
import com.ixtatia.guide.fragment.GuideContentFragment;
import com.ixtatia.guide.tracking.OmnitureConst;
import com.ixtatia.guide.tracking.TrackingBundle;
import com.ixtatia.guide.tracking.TrackingManager;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.TextUtil;
import com.ixtatia.guide.util.UiUtil;
import com.ixtatia.guide.view.ArrowButton;

import java.util.List;

public class BookmarkCreateDialog extends DialogFragment {
  /**
   * Built with toString, so the tag is "class " followed by the full class name.
   */
  public static final String TAG = BookmarkCreateDialog.class.toString();

  /**
   * Argument keys written by createBundle and read back by initBookmarkDetails, saveBookmarkText,
   * createBookmark and validateBookmark.
   */
  public static final String ARG_GUIDE_LANGUAGE_CODE = "guideLanguageCode";
  public static final String ARG_GUIDE_CODE = "guideCode";
  public static final String ARG_NODE_ID = "nodeId";
  public static final String ARG_EXTRA = "extra";
  public static final String ARG_TARGET_TYPE = "targetType";
  public static final String ARG_NAME = "name";
  public static final String ARG_NODE_NAME = "nodeName";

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

  private Bookmark mBookmark;

  /**
   * The arguments are expected to come from createBundle; every later step reads its data through
   * getArguments.
   */
  public static BookmarkCreateDialog newInstance(Bundle args) {
    BookmarkCreateDialog fragment = new BookmarkCreateDialog();
    fragment.setArguments(args);
    return fragment;
  }

  public static Bundle createBundle(String guideLanguageCode, String guideCode,
      String nodeId, String extra, String targetType, String name, String nodeName) {
    Bundle args = new Bundle();
    args.putString(ARG_GUIDE_LANGUAGE_CODE, guideLanguageCode);
    args.putString(ARG_GUIDE_CODE, guideCode);
    args.putString(ARG_NODE_ID, nodeId);
    args.putString(ARG_EXTRA, extra);
    args.putString(ARG_TARGET_TYPE, targetType);
    args.putString(ARG_NAME, name);
    args.putString(ARG_NODE_NAME, nodeName);
    return args;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    LayoutInflater inflater = getActivity().getLayoutInflater();
    View view = inflater.inflate(R.layout.dialog_bookmark_rename, null);
    builder.setView(view);
    // Binding comes right after inflation so the fields are set before initTexts and
    // initBookmarkDetails use them.
    ButterKnife.bind(this, view);

    initTexts();
    mEditText.setTypeface(
        TextUtil.getTypeface(getActivity(), Font.getBookmarksDialogFont()));


    initBookmarkDetails();

    // Gives the OK and Cancel buttons one common width inside the button container.
    UiUtil.setSameWidthToViews(mButtonsContainer, mOkButton, mCancelButton);

    return builder.create();
  }

  @OnClick(R.id.bookmark_rename_ok)
  public void onConfirm() {
    String newName = mEditText.getText().toString().trim();
    Bundle args = getArguments();

    // Goes ahead if either the trimmed input or the passed default name is non-empty. With empty
    // input and a default "Paris", the bookmark is saved as "Paris". Only when both are empty is
    // the localized message shown.
    if (newName.length() > 0 || args.getString(ARG_NAME).length() > 0) {
      // Order matters: saveBookmarkText stores the name in the arguments, createBookmark reads it
      // from there, and validateBookmark compares mBookmark.name.
      saveBookmarkText();
      createBookmark();
      validateBookmark();
    } else {
      Toast.makeText(getContext(), getLocalization("bookmarks.nameMessage"), Toast.LENGTH_LONG)
          .show();
    }
  }

  private void validateBookmark() {
    // OK stays unclickable while the existing bookmarks load, so a second tap cannot start a
    // parallel check. It is made clickable again only when the name is taken.
    mOkButton.setClickable(false);
    DataAccessProvider dataAccessProvider = SL.get(DataAccessProvider.class);
    BookmarksRequestRemoveInvalid bookmarksRequest = new BookmarksRequestRemoveInvalid(
        getArguments().getString(ARG_GUIDE_LANGUAGE_CODE),
        getArguments().getString(ARG_GUIDE_CODE),
        dataAccessProvider,
        new SimpleDataRequest.Listener<List<Bookmark>>() {
          @Override
          public void onResult(List<Bookmark> bookmarks) {
            boolean isNameFree = true;
            for (Bookmark existingBookmark : bookmarks) {
              // The comparison ignores case, so "Home" clashes with an existing "home".
              if (mBookmark.name.equalsIgnoreCase(existingBookmark.name)) {
                isNameFree = false;
              }
            }
            if (isNameFree) {
              mOkButton.setClickable(false);
              saveBookmark();
            } else {
              mOkButton.setClickable(true);
              Toast
                  .makeText(getContext(), getLocalization("bookmarks.renameBookmark"),
                      Toast.LENGTH_LONG)
                  .show();
            }
          }
        });
    bookmarksRequest.dispatch();
  }

  private void saveBookmark() {
    DataAccessProvider dataAccessProvider = SL.get(DataAccessProvider.class);
    // The list passed to onResult is not read. The listener notifies the parent, sends tracking
    // and then dismisses; tracking reads the parent fragment, so it runs before dismiss.
    PersistBookmarksRequest persistBookmarkRequest = new PersistBookmarksRequest(mBookmark,
        dataAccessProvider,
        new SimpleDataRequest.Listener<List<Bookmark>>() {
          @Override
          public void onResult(List<Bookmark> empty) {
            notifyCreatorFragment();
            TrackingManager trackingManager = SL.get(TrackingManager.class);
            trackingManager.trackAppAction(
                new BookmarkCreateAction());
            dismiss();
          }
        });
    persistBookmarkRequest.dispatch();

  }

  @OnClick(R.id.bookmark_rename_cancel)
  public void onCancel(View view) {
    dismiss();
  }

  private void initTexts() {
    mTitleLabel.setText(getLocalization("bookmarks.name"));
    mCancelButton.setText(getLocalization("general.cancel"));
    mOkButton.setText(getLocalization("general.ok"));
  }

  private void initBookmarkDetails() {
    // Prefills the field with the default name and also uses it as the hint, which appears once
    // the field is cleared. The selection call then puts the cursor at the end of the text.
    mEditText.setText(getArguments().getString(ARG_NAME));
    mEditText.setHint(getArguments().getString(ARG_NAME));
    mEditText.setSelection(mEditText.length());
  }

  /**
   * Empty input leaves ARG_NAME as passed, which is why onConfirm accepts empty input when a
   * default name exists.
   */
  private void saveBookmarkText() {
    String newName = mEditText.getText().toString().trim();
    if (newName.length() > 0) {
      getArguments().putString(ARG_NAME, newName);
    }
  }

  private void createBookmark() {
    Bundle args = getArguments();
    mBookmark = new Bookmark(
        args.getString(ARG_GUIDE_LANGUAGE_CODE),
        args.getString(ARG_GUIDE_CODE),
        args.getString(ARG_NODE_ID),
        args.getString(ARG_EXTRA),
        args.getString(ARG_TARGET_TYPE),
        args.getString(ARG_NAME),
        args.getString(ARG_NODE_NAME)
    );
  }

  private void notifyCreatorFragment() {
    // Hands the created bookmark to the parent fragment's view model.
    GuideContentFragment guideContentFragment = (GuideContentFragment) getParentFragment();
    guideContentFragment.getViewModel().setBookmark(mBookmark);
  }

  private String getLocalization(String key) {
    return SL.get(LanguageManager.class).getUiLocalization(key);
  }

  /**
   * Tracking payload for the set-bookmark action. It carries app info, the previous app state and
   * the guide shown by the parent fragment.
   */
  private class BookmarkCreateAction extends TrackingBundle {

    public BookmarkCreateAction() {
      super(OmnitureConst.Action.setBookmark, BookmarkCreateDialog.this.getContext());
      setAppInfo();

      autofigurePreviousAppState();
      setGuideInformation(((GuideContentFragment) BookmarkCreateDialog.this.getParentFragment())
          .getViewModel().getGuideView());
    }

  }
}
