/*
 * The constructor looks up both views in the source view by the framework's list and empty ids and
 * assigns them to the target's fields. unbind then clears them, and it may be called only once.
 */
package com.ixtatia.guide.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds NewsFragment's list and its empty view; unbind sets them back to null.
 */
public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  public NewsFragment_ViewBinding(NewsFragment target, View source) {
    this.target = target;

    // A required lookup fails with an error that names the field if the view is missing or has
    // another type.
    target.mListView = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'mListView'", ListView.class);
    target.mEmpty = Utils.findRequiredView(source, android.R.id.empty, "field 'mEmpty'");
  }

  @Override
  public void unbind() {
    NewsFragment target = this.target;
    // A second unbind throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmpty = null;
  }
}
