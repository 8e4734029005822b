/*
 * A ButterKnife binder that finds the optional spinner and image overlay in the source view and
 * assigns them to the activity's fields. The source defaults to the window's decor view, and a
 * view missing from the layout leaves its field null. unbind nulls both fields before the parent
 * clears its own bindings.
 */
package com.ixtatia.guide;

import android.view.View;
import android.widget.Spinner;

import butterknife.internal.Utils;

import com.ixtatia.guide.view.ImagesOverlay;

public class GuideBaseActivity_ViewBinding extends ProjectBaseActivity_ViewBinding {
  private GuideBaseActivity target;

  public GuideBaseActivity_ViewBinding(GuideBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GuideBaseActivity_ViewBinding(GuideBaseActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mBreadcrumbSpinner = Utils.findOptionalViewAsType(source, R.id.toolbar_spinner, "field 'mBreadcrumbSpinner'", Spinner.class);
    target.mImagesOverlay = Utils.findOptionalViewAsType(source, R.id.images_overlay, "field 'mImagesOverlay'", ImagesOverlay.class);
  }

  @Override
  public void unbind() {
    GuideBaseActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBreadcrumbSpinner = null;
    target.mImagesOverlay = null;

    super.unbind();
  }
}
