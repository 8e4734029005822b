/*
 * Stores the query text and delete icon of a search history row in the holder; each lookup fails
 * at construction when its id is missing or the view has another type, and unbind nulls both and
 * may be called only once.
 */
package com.ixtatia.guide.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;

/**
 * Binds a history row's text and delete button; unbind sets them back to null.
 */
public class SearchHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchHistoryAdapter.ViewHolder target;

  public SearchHistoryAdapter$ViewHolder_ViewBinding(SearchHistoryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'textView'", TextView.class);
    target.deleteView = Utils.findRequiredViewAsType(source, R.id.search_history_delete, "field 'deleteView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchHistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.deleteView = null;
  }
}
