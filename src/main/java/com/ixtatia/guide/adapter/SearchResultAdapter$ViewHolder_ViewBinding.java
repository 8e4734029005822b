/*
 * Fills a search result holder's text, divider and arrow fields with views found by id under the
 * row, failing at construction on a missing id or a wrong type; unbind nulls them and throws when
 * called again.
 */
package com.ixtatia.guide.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;

/**
 * Binds a search result row's text, divider and arrow; unbind sets them back to null.
 */
public class SearchResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchResultAdapter.ViewHolder target;

  public SearchResultAdapter$ViewHolder_ViewBinding(SearchResultAdapter.ViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'textView'", TextView.class);
    // The divider is looked up without a type, so any view at that id fits.
    target.dividerView = Utils.findRequiredView(source, R.id.divider, "field 'dividerView'");
    target.arrowView = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrowView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchResultAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.dividerView = null;
    target.arrowView = null;
  }
}
