/*
 * Binds a DocumentAdapter.ItemViewHolder's arrow ImageView and name TextView, looking up each
 * required id in the source view and casting it. A missing id fails with the quoted field name,
 * and unbind nulls both fields.
 */
package com.ixtatia.guide.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixtatia.guide.R;

public class DocumentAdapter$ItemViewHolder$$ViewBinder<T extends DocumentAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.guide_menu_arrow, "field 'arrowView'");
    target.arrowView = finder.<ImageView>castView(view, R.id.guide_menu_arrow, "field 'arrowView'");
    view = finder.findRequiredView(source, R.id.document_name, "field 'nameView'");
    target.nameView = finder.<TextView>castView(view, R.id.document_name, "field 'nameView'");
  }

  @Override public void unbind(T target) {
    target.arrowView = null;
    target.nameView = null;
  }
}
