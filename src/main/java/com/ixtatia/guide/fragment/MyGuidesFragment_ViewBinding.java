/*
 * Binds the guides list, the no-results view and the add button of an inflated layout into a
 * MyGuidesFragment's fields, and sends add-button clicks to its onAdd method. The constructor does
 * every lookup and wires the listener, and unbind clears them and works once per binding.
 */
package com.ixtatia.guide.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MyGuidesFragment_ViewBinding implements Unbinder {
  private MyGuidesFragment target;

  /**
   * Kept so that unbind can remove the click listener from the same view after the target's field
   * is cleared.
   */
  private View addButtonView;

  public MyGuidesFragment_ViewBinding(final MyGuidesFragment target, View source) {
    this.target = target;

    View view;
    target.mGuidesView = Utils.findRequiredViewAsType(source, R.id.guides, "field 'mGuidesView'", RecyclerView.class);
    target.mNoResultsView = Utils.findRequiredView(source, R.id.no_results, "field 'mNoResultsView'");
    view = Utils.findRequiredView(source, R.id.button_add, "field 'mAddButton' and method 'onAdd'");
    target.mAddButton = Utils.castView(view, R.id.button_add, "field 'mAddButton'", FloatingActionButton.class);
    addButtonView = view;
    // A debouncing listener, so a quick double tap does not call onAdd twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAdd();
      }
    });
  }

  @Override
  public void unbind() {
    MyGuidesFragment target = this.target;
    // A second unbind fails here because the first one set the target reference to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuidesView = null;
    target.mNoResultsView = null;
    target.mAddButton = null;

    addButtonView.setOnClickListener(null);
    addButtonView = null;
  }
}
