/*
 * Fills a DocumentAdapter item holder's arrow and name fields from its row view, and sets them
 * back to null on unbind.
 */
package com.ixtatia.guide.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;

/**
 * Binds the item holder's arrow and name views; both must be in the row layout.
 */
public class DocumentAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private DocumentAdapter.ItemViewHolder target;

  public DocumentAdapter$ItemViewHolder_ViewBinding(DocumentAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or of the wrong type: the arrow must be an
    // ImageView and the name a TextView.
    target.arrowView = Utils.findRequiredViewAsType(source, R.id.guide_menu_arrow, "field 'arrowView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.document_name, "field 'nameView'", TextView.class);
  }

  @Override
  public void unbind() {
    DocumentAdapter.ItemViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.arrowView = null;
    target.nameView = null;
  }
}
