/*
 * Binds four views of VehicleSelectFragment's layout to its fields by id and clears them in
 * unbind. Unlike the settings binding, it sets no click listeners, so unbind only nulls the
 * fields.
 */
package com.ixtatia.guide.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.ixtatia.guide.R;

public class VehicleSelectFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until the first unbind; the null left behind makes a second unbind throw.
   */
  private VehicleSelectFragment target;

  public VehicleSelectFragment_ViewBinding(VehicleSelectFragment target, View source) {
    this.target = target;

    target.mPageIndicatorContainer = Utils.findRequiredViewAsType(source, R.id.model_select_tabs_container, "field 'mPageIndicatorContainer'", ViewGroup.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.model_select_tabs, "field 'mPageIndicator'", PagerSlidingTabStrip.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.model_select_page, "field 'mPager'", ViewPager.class);
    target.mNoResultsView = Utils.findRequiredViewAsType(source, R.id.no_results, "field 'mNoResultsView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    VehicleSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPageIndicatorContainer = null;
    target.mPageIndicator = null;
    target.mPager = null;
    target.mNoResultsView = null;
  }
}
