/*
 * Connects BookmarkMenuDialog's two labels and three buttons to views in its inflated layout, and
 * sends their clicks to onRenameClicked, onRemoveClicked and onCancel. The constructor does all
 * the wiring in one pass over the source view. unbind later clears the dialog's fields, then
 * removes the listeners from the views kept here. A binding is used once: after unbind it cannot
 * be unbound again.
 */
package com.ixtatia.guide.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;
import com.ixtatia.guide.view.ArrowButton;

public class BookmarkMenuDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private BookmarkMenuDialog target;

  /**
   * The three clickable views are kept apart from the dialog's fields because unbind nulls those
   * fields before it removes the listeners.
   */
  private View renameView;

  private View removeView;

  private View cancelView;

  public BookmarkMenuDialog_ViewBinding(final BookmarkMenuDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
    // missing or the view has another type. A mismatched layout therefore fails at bind time, not
    // at first use.
    target.mNameLabel = Utils.findRequiredViewAsType(source, R.id.bookmark_name, "field 'mNameLabel'", TextView.class);
    target.mNodeNameLabel = Utils.findRequiredViewAsType(source, R.id.bookmark_node_name, "field 'mNodeNameLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bookmark_menu_rename, "field 'mRenameButton' and method 'onRenameClicked'");
    target.mRenameButton = Utils.castView(view, R.id.bookmark_menu_rename, "field 'mRenameButton'", TextView.class);
    renameView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap normally runs onRenameClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRenameClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookmark_menu_remove, "field 'mRemoveButton' and method 'onRemoveClicked'");
    target.mRemoveButton = Utils.castView(view, R.id.bookmark_menu_remove, "field 'mRemoveButton'", TextView.class);
    removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRemoveClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.bookmark_menu_cancel, "field 'mCancelButton' and method 'onCancel'");
    target.mCancelButton = Utils.castView(view, R.id.bookmark_menu_cancel, "field 'mCancelButton'", ArrowButton.class);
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
    BookmarkMenuDialog target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameLabel = null;
    target.mNodeNameLabel = null;
    target.mRenameButton = null;
    target.mRemoveButton = null;
    target.mCancelButton = null;

    renameView.setOnClickListener(null);
    renameView = null;
    removeView.setOnClickListener(null);
    removeView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
