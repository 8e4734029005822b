/*
 * Wires the dialog's annotated fields and click handlers to views in the inflated layout, and
 * undoes that on unbind. Each lookup is required, so a missing view or a view of the wrong type
 * fails at bind time with a message that names the field. The Cancel and OK views are kept so
 * their listeners can be removed later.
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

public class BookmarkCreateDialog_ViewBinding implements Unbinder {
  private BookmarkCreateDialog target;

  private View okView;

  private View cancelView;

  public BookmarkCreateDialog_ViewBinding(final BookmarkCreateDialog target, View source) {
    this.target = target;

    View view;
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.bookmark_name_title, "field 'mTitleLabel'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.bookmark_rename_edittext, "field 'mEditText'", EditText.class);
    target.mButtonsContainer = Utils.findRequiredViewAsType(source, R.id.dialog_buttons, "field 'mButtonsContainer'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.bookmark_rename_cancel, "field 'mCancelButton' and method 'onCancel'");
    target.mCancelButton = Utils.castView(view, R.id.bookmark_rename_cancel, "field 'mCancelButton'", ArrowButton.class);
    cancelView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap reaches
    // onCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancel(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookmark_rename_ok, "field 'mOkButton' and method 'onConfirm'");
    target.mOkButton = Utils.castView(view, R.id.bookmark_rename_ok, "field 'mOkButton'", ArrowButton.class);
    okView = view;
    // OK clicks go to onConfirm, which takes no view, so the clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    BookmarkCreateDialog target = this.target;
    // Unbinding is allowed once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLabel = null;
    target.mEditText = null;
    target.mButtonsContainer = null;
    target.mCancelButton = null;
    target.mOkButton = null;

    // Clearing the listeners drops the views' references to the dialog through the click handlers.
    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
