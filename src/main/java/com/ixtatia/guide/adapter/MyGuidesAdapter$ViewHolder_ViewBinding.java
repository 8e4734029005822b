/*
 * Takes a row's source view and fills the holder's name, vehicle, delete, banner and update fields
 * with the views found under it. Construction fails at once if any id is missing or has another
 * type. The holder's fields can be used only between construction and unbind.
 */
package com.ixtatia.guide.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;
import com.ixtatia.guide.view.AspectRatioImageView;
import com.ixtatia.guide.view.ProcessArrowButton;

/**
 * Binds ViewHolder's fields to the views of a My Guides row, and unbind sets them back to null.
 */
public class MyGuidesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyGuidesAdapter.ViewHolder target;

  public MyGuidesAdapter$ViewHolder_ViewBinding(MyGuidesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.guideNameView = Utils.findRequiredViewAsType(source, R.id.guide_name, "field 'guideNameView'", TextView.class);
    target.vehicleNameView = Utils.findRequiredViewAsType(source, R.id.vehicle_name, "field 'vehicleNameView'", TextView.class);
    target.removeButton = Utils.findRequiredViewAsType(source, R.id.delete_guide, "field 'removeButton'", ImageButton.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner, "field 'bannerView'", AspectRatioImageView.class);
    // The update button is cast to ProcessArrowButton, so the layout must place that custom view
    // at my_guides_update.
    target.updateGuideView = Utils.findRequiredViewAsType(source, R.id.my_guides_update, "field 'updateGuideView'", ProcessArrowButton.class);
  }

  @Override
  public void unbind() {
    MyGuidesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind hit the check above and throw.
    this.target = null;

    target.guideNameView = null;
    target.vehicleNameView = null;
    target.removeButton = null;
    target.bannerView = null;
    target.updateGuideView = null;
  }
}
