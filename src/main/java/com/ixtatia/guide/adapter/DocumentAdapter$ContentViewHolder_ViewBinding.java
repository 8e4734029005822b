/*
 * Fills a DocumentAdapter content holder's two view fields from its row view, and sets them back
 * to null on unbind.
 */
package com.ixtatia.guide.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;
import com.ixtatia.guide.view.DocumentWebView;

/**
 * Binds the content holder's web view and separator; both must be in the row layout.
 */
public class DocumentAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private DocumentAdapter.ContentViewHolder target;

  public DocumentAdapter$ContentViewHolder_ViewBinding(DocumentAdapter.ContentViewHolder target, View source) {
    this.target = target;

    // Throws if R.id.content is missing or is not a DocumentWebView; the separator may be any
    // View.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", DocumentWebView.class);
    target.separatorView = Utils.findRequiredView(source, R.id.separator, "field 'separatorView'");
  }

  @Override
  public void unbind() {
    DocumentAdapter.ContentViewHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.separatorView = null;
  }
}
