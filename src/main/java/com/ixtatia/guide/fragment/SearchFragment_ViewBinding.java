/*
 * The constructor assigns NewsFragment's counterpart fields here: SearchFragment's search view,
 * progress bar, result list, no-results text and history list, each found by id in the source
 * view. unbind nulls all five and throws if called again. Only the search view may be absent.
 */
package com.ixtatia.guide.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;
import com.ixtatia.guide.view.BDSProgressBar;

/**
 * Binds SearchFragment's four state views; unbind sets them back to null. The SearchView lives in
 * the activity's toolbar, so the fragment layout may lack it.
 */
public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // An optional lookup leaves mSearchView null when action_search is not in the source view, so
    // the fragment must check it before use.
    target.mSearchView = Utils.findOptionalViewAsType(source, R.id.action_search, "field 'mSearchView'", SearchView.class);
    // Each required lookup throws, naming its field, when its view is missing or has the wrong
    // type.
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressView'", BDSProgressBar.class);
    target.mResultView = Utils.findRequiredViewAsType(source, R.id.searched_items, "field 'mResultView'", RecyclerView.class);
    target.mNoResultsView = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'mNoResultsView'", TextView.class);
    target.mHistoryView = Utils.findRequiredViewAsType(source, R.id.history_items, "field 'mHistoryView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // The target is cleared before the fields are nulled, so a second call fails here instead of
    // nulling twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchView = null;
    target.mProgressView = null;
    target.mResultView = null;
    target.mNoResultsView = null;
    target.mHistoryView = null;
  }
}
