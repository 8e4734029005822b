/*
 * Binds BookmarkRenameDialog's title label, name field, button container and OK and cancel buttons
 * to its inflated layout. OK is routed to onConfirm and cancel to onCancel. The dialog's
 * onCreateDialog relies on these fields being set by the time ButterKnife.bind returns. unbind
 * clears the fields and then removes the listeners from the two views kept here.
 */
package com.ixtatia.guide.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;
import com.ixtatia.guide.view.ArrowButton;

public class BookmarkRenameDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind then throws IllegalStateException.
   */
  private BookmarkRenameDialog target;

  private View okView;

  private View cancelView;

  public BookmarkRenameDialog_ViewBinding(final BookmarkRenameDialog target, View source) {
    this.target = target;

    View view;
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.bookmark_name_title, "field 'mTitleLabel'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.bookmark_rename_edittext, "field 'mEditText'", EditText.class);
    target.mButtonsContainer = Utils.findRequiredViewAsType(source, R.id.dialog_buttons, "field 'mButtonsContainer'", ViewGroup.class);
    // OK is found once as a plain View to attach the listener, then cast for the field. A missing
    // id or a view that is not an ArrowButton throws IllegalStateException at bind time.
    view = Utils.findRequiredView(source, R.id.bookmark_rename_ok, "field 'mOkButton' and method 'onConfirm'");
    target.mOkButton = Utils.castView(view, R.id.bookmark_rename_ok, "field 'mOkButton'", ArrowButton.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // onConfirm takes no view argument, unlike onCancel, so the clicked view is not passed on.
        target.onConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.bookmark_rename_cancel, "field 'mCancelButton' and method 'onCancel'");
    target.mCancelButton = Utils.castView(view, R.id.bookmark_rename_cancel, "field 'mCancelButton'", ArrowButton.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancel(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    BookmarkRenameDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLabel = null;
    target.mEditText = null;
    target.mButtonsContainer = null;
    target.mOkButton = null;
    target.mCancelButton = null;

    // Listeners are removed through the kept views because the dialog's button fields were already
    // nulled above.
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
