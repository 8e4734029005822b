/*
 * Looks up the four views of a news row under its source view and stores them in the holder.
 * Unbind nulls them and may be called only once.
 */
package com.ixtatia.guide.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;

/**
 * Binds ItemHolder's fields to the views of a news row; unbind sets them back to null.
 */
public class NewsAdapter$ItemHolder_ViewBinding implements Unbinder {
  private NewsAdapter.ItemHolder target;

  public NewsAdapter$ItemHolder_ViewBinding(NewsAdapter.ItemHolder target, View source) {
    this.target = target;

    // No type is requested here, so any view at news_unread fits; the holder only toggles its
    // visibility.
    target.unreadView = Utils.findRequiredView(source, R.id.news_unread, "field 'unreadView'");
    target.dateView = Utils.findRequiredViewAsType(source, R.id.news_date, "field 'dateView'", TextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.news_message, "field 'messageView'", TextView.class);
    target.deleteView = Utils.findRequiredViewAsType(source, R.id.news_delete, "field 'deleteView'", TextView.class);
  }

  @Override
  public void unbind() {
    NewsAdapter.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unreadView = null;
    target.dateView = null;
    target.messageView = null;
    target.deleteView = null;
  }
}
