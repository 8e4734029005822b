/*
 * Binds a DocumentAdapter.ContentViewHolder's fields from the source view: content is cast to
 * DocumentWebView and the separator stays a plain View. A missing id fails with the quoted field
 * name, and unbind clears both references.
 */
package com.ixtatia.guide.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ixtatia.guide.R;
import com.ixtatia.guide.view.DocumentWebView;

public class DocumentAdapter$ContentViewHolder$$ViewBinder<T extends DocumentAdapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'contentView'");
    target.contentView = finder.<DocumentWebView>castView(view, R.id.content, "field 'contentView'");
    view = finder.findRequiredView(source, R.id.separator, "field 'separatorView'");
    target.separatorView = view;
  }

  @Override public void unbind(T target) {
    target.contentView = null;
    target.separatorView = null;
  }
}
