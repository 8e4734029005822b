/*
 * Fills an ItemHolder's name text view and arrow image from a list row, and clears both fields in
 * unbind. The name view is looked up as optional, so a row without it leaves txtName null, while a
 * missing arrow view throws. A second unbind throws.
 */
package com.ixtatia.guide.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;

public class OptionalGuideSelectFragment$DataAdapter$ItemHolder_ViewBinding implements Unbinder {
  private OptionalGuideSelectFragment.DataAdapter.ItemHolder target;

  public OptionalGuideSelectFragment$DataAdapter$ItemHolder_ViewBinding(OptionalGuideSelectFragment.DataAdapter.ItemHolder target,
      View source) {
    this.target = target;

    target.txtName = Utils.findOptionalViewAsType(source, R.id.txt_value, "field 'txtName'", TextView.class);
    target.arrowView = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrowView'", ImageView.class);
  }

  @Override
  public void unbind() {
    OptionalGuideSelectFragment.DataAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.arrowView = null;
  }
}
