/*
 * Fills a GuideMenuTilesAdapter.ViewHolder's text, image and video icon fields with views found by
 * id under a tile's source view, and clears them again in unbind. Each lookup throws at
 * construction when the id is missing from the source or its view has another type, so a layout
 * mismatch shows up at once.
 */
package com.ixtatia.guide.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;
import com.ixtatia.guide.view.AspectRatioImageView;

public class GuideMenuTilesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GuideMenuTilesAdapter.ViewHolder target;

  public GuideMenuTilesAdapter$ViewHolder_ViewBinding(GuideMenuTilesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.txt_document_topic, "field 'mTextView'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.img_document_topic, "field 'mImageView'", AspectRatioImageView.class);
    target.mVideoIcon = Utils.findRequiredViewAsType(source, R.id.video_icon, "field 'mVideoIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuideMenuTilesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mImageView = null;
    target.mVideoIcon = null;
  }
}
