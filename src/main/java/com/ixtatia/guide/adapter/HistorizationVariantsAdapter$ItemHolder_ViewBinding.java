/*
 * Binds ItemHolder's two views by id and clears them again. txt_value is looked up as optional and
 * can leave txtName null, while arrow is required.
 */
package com.ixtatia.guide.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;

public class HistorizationVariantsAdapter$ItemHolder_ViewBinding implements Unbinder {
  private HistorizationVariantsAdapter.ItemHolder target;

  public HistorizationVariantsAdapter$ItemHolder_ViewBinding(HistorizationVariantsAdapter.ItemHolder target,
                                                             View source) {
    this.target = target;

    target.txtName = Utils.findOptionalViewAsType(source, R.id.txt_value, "field 'txtName'", TextView.class);
    target.arrowView = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrowView'", ImageView.class);
  }

  @Override
  public void unbind() {
    HistorizationVariantsAdapter.ItemHolder target = this.target;
    // unbind works once; the target reference is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.arrowView = null;
  }
}
