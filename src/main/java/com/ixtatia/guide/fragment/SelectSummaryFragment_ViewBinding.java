/*
 * Connects SelectSummaryFragment's fields to the views in its layout and attaches click handlers
 * to three buttons: download, online and cancel download. The constructor looks up each view by id
 * and type, stores it into the fragment, and keeps the three clickable views so their listeners
 * can be removed later. unbind reverses this exactly once, clearing every fragment field and every
 * listener. The binding must be created with the inflated layout before the fragment touches any
 * of these fields, and after unbind those fields are null.
 */
package com.ixtatia.guide.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatia.guide.R;
import com.ixtatia.guide.view.ArrowButton;
import com.ixtatia.guide.view.BDSProgressBar;
import com.ixtatia.guide.view.ProcessArrowButton;

public class SelectSummaryFragment_ViewBinding implements Unbinder {
    /**
     * Cleared on the first unbind and used as the marker that the bindings were already released.
     */
    private SelectSummaryFragment target;

    /**
     * The download, online and cancel views are kept only so unbind can detach their click
     * listeners.
     */
    private View downloadView;

    private View onlineView;

    private View cancelDownloadView;

    public SelectSummaryFragment_ViewBinding(final SelectSummaryFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has the wrong type. The
        // quoted text names the field in that error.
        target.mVehicleNameView = Utils.findRequiredViewAsType(source, R.id.catalog_selected_summary_vehicle, "field 'mVehicleNameView'", TextView.class);
        target.mVehicleVariantView = Utils.findRequiredViewAsType(source, R.id.catalog_selected_summary_variant, "field 'mVehicleVariantView'", TextView.class);
        target.mGuideNameView = Utils.findRequiredViewAsType(source, R.id.catalog_selected_summary_guide, "field 'mGuideNameView'", TextView.class);
        target.mGuideNameHolderView = Utils.findRequiredViewAsType(source, R.id.catalog_selected_summary_guide_holder, "field 'mGuideNameHolderView'", LinearLayout.class);
        target.mGuideNameSeparatorView = Utils.findRequiredView(source, R.id.separator3, "field 'mGuideNameSeparatorView'");
        target.mBuildYearView = Utils.findRequiredViewAsType(source, R.id.catalog_selected_summary_build_year, "field 'mBuildYearView'", TextView.class);
        // One view serves both as the typed button field and as the click source. It is found once
        // and then cast to ProcessArrowButton.
        view = Utils.findRequiredView(source, R.id.btn_summary_download, "field 'mDownloadBtnView' and method 'onDownloadCarClick'");
        target.mDownloadBtnView = Utils.castView(view, R.id.btn_summary_download, "field 'mDownloadBtnView'", ProcessArrowButton.class);
        downloadView = view;
        // DebouncingOnClickListener collapses rapid repeated taps into one call, so a double tap
        // starts one download and not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDownloadCarClick();
            }
        });
        target.mCustomProgressBar = Utils.findRequiredViewAsType(source, R.id.btn_custom_progress_bar, "field 'mCustomProgressBar'", BDSProgressBar.class);
        view = Utils.findRequiredView(source, R.id.btn_summary_online, "field 'mOnlineBtnView' and method 'showDisclaimerPopup'");
        target.mOnlineBtnView = Utils.castView(view, R.id.btn_summary_online, "field 'mOnlineBtnView'", ArrowButton.class);
        onlineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showDisclaimerPopup();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel_download, "field 'mCancelDownload' and method 'onDownloadCancel'");
        target.mCancelDownload = Utils.castView(view, R.id.btn_cancel_download, "field 'mCancelDownload'", ArrowButton.class);
        cancelDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDownloadCancel();
            }
        });
        target.mSummaryLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'mSummaryLayout'", RelativeLayout.class);
        // The list is built from a single view, separator1, so it holds one element.
        target.mSeparatorViewsToHide = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.separator1, "field 'mSeparatorViewsToHide'"));
    }

    /**
     * Calling unbind a second time throws IllegalStateException. The target is cleared first, so a
     * failure partway through still counts as unbound.
     */
    @Override
    public void unbind() {
        SelectSummaryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVehicleNameView = null;
        target.mVehicleVariantView = null;
        target.mGuideNameView = null;
        target.mGuideNameHolderView = null;
        target.mGuideNameSeparatorView = null;
        target.mBuildYearView = null;
        target.mDownloadBtnView = null;
        target.mCustomProgressBar = null;
        target.mOnlineBtnView = null;
        target.mCancelDownload = null;
        target.mSummaryLayout = null;
        target.mSeparatorViewsToHide = null;

        // Listeners are removed before the references are dropped, so detached views no longer
        // call back into the fragment.
        downloadView.setOnClickListener(null);
        downloadView = null;
        onlineView.setOnClickListener(null);
        onlineView = null;
        cancelDownloadView.setOnClickListener(null);
        cancelDownloadView = null;
    }
}
