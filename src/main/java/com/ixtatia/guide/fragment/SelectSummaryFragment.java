/*
 * Shows a summary of one selected guide (vehicle, variant, build year and optional guide name)
 * with buttons to download it, cancel a running download, browse it online or open a copy that is
 * already downloaded. The four selection codes travel as fragment arguments built by getBundle,
 * and the view model reads them back through the ISelectSummaryView getters and answers through
 * setLoading, setGuide or setInvalid. setGuide stores the GuideView in mGuide, which the click
 * paths, dialogs and tracking bundles read later, so they assume setGuide has already run. Clicks
 * either start a download on mGuide, launch another activity and finish this one, or first show a
 * disclaimer dialog whose confirm button continues the action. Three helper methods rewrite the
 * LinearLayout weights of the summary block and buttons from orientation, screen width and
 * download state.
 */
package com.ixtatia.guide.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.Action;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import butterknife.ViewCollections;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.ProjectBaseFragment;
import com.ixtatia.guide.R;
import com.ixtatia.guide.activity.DocumentActivity;
import com.ixtatia.guide.activity.GuideHomeActivity;
import com.ixtatia.guide.activity.GuidePDFActivity;
import com.ixtatia.guide.activity.MyGuidesActivity;
import com.ixtatia.guide.activity.SelectSummaryActivity;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.Optional;
import com.ixtatia.guide.data.model.local.view.GuideView;
import com.ixtatia.guide.dialog.SimpleAlertDialog;
import com.ixtatia.guide.tracking.OmnitureConst;
import com.ixtatia.guide.tracking.TrackingBundle;
import com.ixtatia.guide.tracking.TrackingManager;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.TextUtil;
import com.ixtatia.guide.util.UiUtil;
import com.ixtatia.guide.view.ArrowButton;
import com.ixtatia.guide.view.BDSProgressBar;
import com.ixtatia.guide.view.ProcessArrowButton;
import com.ixtatia.guide.viewmodel.ISelectSummaryView;
import com.ixtatia.guide.viewmodel.SelectSummaryModel;

import java.util.List;

/**
 * Displays the selected snapshot packet.
 */
public class SelectSummaryFragment extends ProjectBaseFragment<ISelectSummaryView, SelectSummaryModel> implements
        ISelectSummaryView {

    /**
     * Hides the separator views around the vehicle name.
     */
    static final Action<View> SEPARATORS_GONE = new Action<View>() {
        // Called once for each view in the list passed to ViewCollections.run; the index is that
        // view's position and is not used.
        @Override
        public void apply(@NonNull View view, int index) {
            view.setVisibility(View.GONE);
        }
    };

    /**
     * Root of the summary block; the orientation helpers cast its layout params to
     * LinearLayout.LayoutParams and rewrite its weight.
     */
    @BindView(R.id.relative_layout)
    public RelativeLayout mSummaryLayout;

    @BindView(R.id.catalog_selected_summary_vehicle)
    public TextView mVehicleNameView;
    @BindView(R.id.catalog_selected_summary_variant)
    public TextView mVehicleVariantView;
    @BindView(R.id.catalog_selected_summary_build_year)
    public TextView mBuildYearView;
    @BindView(R.id.catalog_selected_summary_guide)
    public TextView mGuideNameView;
    @BindView(R.id.btn_custom_progress_bar)
    public BDSProgressBar mCustomProgressBar;

    @BindView(R.id.btn_summary_online)
    public ArrowButton mOnlineBtnView;
    @BindView(R.id.catalog_selected_summary_guide_holder)
    public LinearLayout mGuideNameHolderView;
    /**
     * Bound from a single id, so the list holds one view; setGuide hides it together with the
     * vehicle name in tablet landscape mode.
     */
    @BindViews(R.id.separator1)
    public List<View> mSeparatorViewsToHide;
    @BindView(R.id.separator3)
    public View mGuideNameSeparatorView;

    /**
     * Last guide passed to setGuide; it is null until then and is read by the click handlers,
     * dialog callbacks and tracking bundles.
     */
    private GuideView mGuide;
    /**
     * Both flags are captured once in onAttach and never refreshed, so setGuide uses the values
     * from attach time.
     */
    private boolean mIsTablet;
    private boolean mIsLandscape;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; after unbind the
     * bound view fields are cleared.
     */
    private Unbinder mUnbinder;


    /**
     * Cancel download button
     */
    @BindView(R.id.btn_cancel_download)
    public ArrowButton mCancelDownload;


    /**
     * Download button.
     */
    @BindView(R.id.btn_summary_download)
    public ProcessArrowButton mDownloadBtnView;

    /**
     * Requires arguments: {@link #getBundle(String, String, String, String)}.
     *
     * @return Fragment for displaying the snapshot selection summary.
     */
    public static SelectSummaryFragment newInstance(@NonNull String vehicleCode,
                                                    @NonNull String vehicleTypeCode,
                                                    @NonNull String buildYearCode,
                                                    @NonNull String guideCode) {
        // The arguments Bundle is kept when the system recreates the fragment, so the selection
        // codes survive in it rather than in fields.
        SelectSummaryFragment fragment = new SelectSummaryFragment();
        fragment.setArguments(getBundle(vehicleCode, vehicleTypeCode, buildYearCode, guideCode));
        return fragment;
    }

    /**
     * @return Arguments.
     */
    public static Bundle getBundle(@NonNull String vehicleCode,
                                   @NonNull String vehicleTypeCode,
                                   @NonNull String buildYearCode,
                                   @NonNull String guideCode) {
        Bundle arguments = new Bundle();
        // These keys must match the ones the getSelected getters read; with a mismatch those
        // getters return null despite their NonNull marks.
        arguments.putString("arg_vehicle_code", vehicleCode);
        arguments.putString("arg_vehicle_variant_code", vehicleTypeCode);
        arguments.putString("arg_build_year_code", buildYearCode);
        arguments.putString("arg_optional_guide_code", guideCode);
        return arguments;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Together these two flags decide in setGuide whether the vehicle title goes to the
        // toolbar instead of the summary text.
        mIsTablet = UiUtil.isTablet(activity);
        mIsLandscape = UiUtil.isLandscape(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_summary, container, false);
        // Binding must come before any bound field is touched, because the following lines use the
        // download, online and cancel buttons.
        mUnbinder = ButterKnife.bind(this, view);
        // Gives the download button the separate progress bar view; the same call is repeated in
        // setGuide and after a cancel.
        mDownloadBtnView.setCustomProgressBar(mCustomProgressBar);

        //Default values
        mDownloadBtnView.setVisibility(View.INVISIBLE);
        // The buttons start INVISIBLE rather than GONE, so they keep their layout space until
        // setGuide decides which ones to show.
        mOnlineBtnView.setVisibility(View.INVISIBLE);
        mCancelDownload.setVisibility(View.INVISIBLE);

        // Applies the no-download weights before any guide is known; it calls requireActivity,
        // which needs the fragment to be attached.
        checkOrientaion_for_StopDownload();
        // Hands this fragment to the base class as the view of its model.
        setModelView(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // After this call the bound view fields must not be used until onCreateView binds them
        // again.
        mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void setLoading() {
        // Shows the base fragment's progress indicator; setGuide hides it again.
        showProgressBar();
    }

    @Override
    public void setGuide(@NonNull final GuideView guide) {
        // Stored first because the click handlers and tracking bundles read mGuide rather than
        // this parameter.
        mGuide = guide;
        hideProgressBar();
        // In tablet landscape mode the vehicle title moves into the activity toolbar with a
        // localized subtitle, and the in-page name and separator are hidden; otherwise the title
        // goes into mVehicleNameView.
        if (mIsTablet && mIsLandscape) {
            executeWithActivity(new ActivityRunnable() {
                @Override
                public void run(@NonNull Activity activity) {
                    // The cast requires the host to extend ProjectBaseActivity; any other host
                    // throws ClassCastException.
                    ProjectBaseActivity baseActivity = (ProjectBaseActivity) activity;
                    baseActivity.setDaimlerCACRegTitle(guide.vehicle.title);
                    final String title = SL.get(LanguageManager.class).getUiLocalization("historization.modelSummary");
                    baseActivity.getToolbar().setSubtitle(title);
                }
            });
            mVehicleNameView.setVisibility(View.GONE);
            ViewCollections.run(mSeparatorViewsToHide, SEPARATORS_GONE);
        } else {
            mVehicleNameView.setText(guide.vehicle.title);
        }
        //vehicle variant
        if (guide.vehicleVariant.title != null) {
            // Each optional row is set to GONE when its title is null, so the layout collapses
            // instead of leaving an empty row.
            mVehicleVariantView.setText(guide.vehicleVariant.title);
        } else {
            mVehicleVariantView.setVisibility(View.GONE);
        }
        //build year
        if (guide.buildYear.title != null) {
            mBuildYearView.setText(guide.buildYear.title);
        } else {
            mBuildYearView.setVisibility(View.GONE);
        }
        //guide name
        if (guide.optional.title != null) {
            mGuideNameView.setText(guide.optional.title);
        } else {
            // Without a guide name, both the holder and the separator above it are removed.
            mGuideNameSeparatorView.setVisibility(View.GONE);
            mGuideNameHolderView.setVisibility(View.GONE);
        }
        final LanguageManager manager = SL.get(LanguageManager.class);

        // The arrow is shown by default here; the active-download branch below turns it off again.
        mDownloadBtnView.setArrowVisibility(true);
        // When myGuide is null, the download and online buttons are offered; when it is set, the
        // download button becomes an open-guide button and the online button is removed.
        if (guide.myGuide == null) {
            mCancelDownload.setText(SL.get(LanguageManager.class).getUiLocalization("general.cancel"));

            mOnlineBtnView.setVisibility(View.VISIBLE);
            // The label follows PDF availability, matching onBrowseOnlineClick, which opens the
            // PDF in that case.
            if (guide.optional.hasPdf()) {
                mOnlineBtnView.setText(manager.getUiLocalization("historization.openPdf"));
            } else {
                mOnlineBtnView.setText(manager.getUiLocalization("historization.browseOnline"));
            }

            // A null mDownloadRequest means no download is running, so a plain download button is
            // shown; otherwise an observer is attached to the running request and the cancel
            // button appears.
            if (guide.mDownloadRequest == null) {
                final String downloadString = manager.getUiLocalization("general.download");

                if (guide.optional.hasPdf()) {
                    // PDF guides get no size suffix; the label is the localized text followed by
                    // seven spaces.
                    mDownloadBtnView.setText(downloadString + "       ");
                    mCancelDownload.setVisibility(View.INVISIBLE);

                } else {
                    // Non-PDF label: the localized download text, then a space and the bytesText
                    // result for guideDownloadSize in parentheses.
                    mDownloadBtnView.setText(downloadString + String.format(" (%s)", TextUtil.bytesText(mGuide.optionalWithGuide.guideDownloadSize)));
                    mDownloadBtnView.setCustomProgressBar(mCustomProgressBar);
                    mCancelDownload.setVisibility(View.INVISIBLE);
                }
                mDownloadBtnView.setVisibility(View.VISIBLE);

            } else {
                // Ties the button's progress display to the request that is already running.
                mDownloadBtnView.registerDownloadObserver(new ProcessArrowButton.DownloadObserver(mDownloadBtnView, guide.mDownloadRequest));
                // The button is not clickable during a download, so onDownloadCarClick cannot
                // start a second one; cancelDownload makes it clickable again.
                mDownloadBtnView.setClickable(false);
                mDownloadBtnView.setArrowVisibility(false);
                mDownloadBtnView.setVisibility(View.VISIBLE);

                mCancelDownload.setVisibility(View.VISIBLE);
                // Switches the layout weights to the in-download set.
                checkOrientation_for_StartDownload();

            }
        } else {
            // Any earlier observer is stopped and its progress finished before the button is
            // relabelled; a click then goes through the disclaimer in onDownloadCarClick.
            mDownloadBtnView.setClickable(true);
            mDownloadBtnView.stopDownloadObserver();
            mDownloadBtnView.finishProgress();
            mDownloadBtnView.setText(manager.getUiLocalization("historization.openGuide"));
            mDownloadBtnView.setVisibility(View.VISIBLE);

            mOnlineBtnView.setVisibility(View.GONE);
            mCancelDownload.setVisibility(View.INVISIBLE);
            // Only the summary weight changes here; the online and cancel weights keep their
            // previous values.
            orientation_openGuide();
        }

        //fix tablet dialog height
        final SelectSummaryActivity baseActivity = (SelectSummaryActivity) getBaseActivity();
        // The cast requires the host to be SelectSummaryActivity; the dialog height is requested
        // again after the visibility changes above.
        baseActivity.requestTabletDialogHeight(baseActivity.mContainerRoot);
    }

    @Override
    public void setInvalid() {
        // An invalid selection closes the host activity instead of showing an empty summary.
        getActivity().finish();
    }

    @NonNull
    @Override
    public String getSelectedVehicleCode() {
        // Each getter returns what getBundle stored under its key; Bundle.getString gives null for
        // a key that is missing.
        return getArguments().getString("arg_vehicle_code");
    }

    @NonNull
    @Override
    public String getSelectedVehicleVariantCode() {
        return getArguments().getString("arg_vehicle_variant_code");
    }

    @NonNull
    @Override
    public String getSelectedBuildYearCode() {
        return getArguments().getString("arg_build_year_code");
    }

    @NonNull
    @Override
    public String getSelectedOptionalGuideCode() {
        return getArguments().getString("arg_optional_guide_code");
    }

    @Nullable
    @Override
    public String getSelectedLanguage() {
        // en_GB when no language has been chosen.
        return SL.get(UserPreferences.class).getSelectedLanguage();
    }

    /**
     * Names the view model type the base fragment works with.
     */
    @Override
    public Class<SelectSummaryModel> getViewModelClass() {
        return SelectSummaryModel.class;
    }

    /**
     * Triggers downloading for current selected guide if currently ready for download.
     */
    @OnClick(R.id.btn_summary_download)
    public void onDownloadCarClick() {
        // Three cases: a downloaded guide shows the disclaimer and opens on confirm; a PDF guide
        // starts the PDF download; any other starts the guide download. Both download cases show
        // the cancel button, set the in-download weights and send the same tracking action.
        if(mGuide.myGuide != null){
            showDisclaimerPopupOnDownloadedGuides();
            mCancelDownload.setVisibility(View.INVISIBLE);
        } else if (mGuide.optional.hasPdf()) {
            downloadPDF();
            mCancelDownload.setVisibility(View.VISIBLE);
            checkOrientation_for_StartDownload();

            //tracking
            SL.get(TrackingManager.class).trackAppAction(new DownloadGuideAction());
        }else {
            checkOrientation_for_StartDownload();
            mCancelDownload.setVisibility(View.VISIBLE);
            startDownloadOpenOnlineGuide();
            SL.get(TrackingManager.class).trackAppAction(new DownloadGuideAction());
        }

    }

    /**
     * Cancel downloads
     */
    @OnClick(R.id.btn_cancel_download)
    public void onDownloadCancel(){
        // The weights go back to the no-download set before the cancel runs, even when
        // cancelDownload then finds no connection and only shows the message.
        checkOrientaion_for_StopDownload();
        cancelDownload();
    }

    /**
     * Disclaimer
     */
    private void showDisclaimerPopupOnDownloadedGuides(){
        // Confirm opens the downloaded guide, the more-information button opens the disclaimer
        // document, and cancel only dismisses; the dialog is shown on the child fragment manager.
        new SimpleAlertDialog.Builder()
                .setTitleId("disclaimer.countrySpecific.dialogTitle")
                .setMessageId("disclaimer.countrySpecific.dialogMessage")
                .addNeedMoreButton("disclaimer.countrySpecific.dialogNeedMoreInfo",
                        new SimpleAlertDialog.OnActionListener() {
                            @Override
                            public void onAction(@NonNull DialogFragment dialog) {
                                dialog.dismiss();
                                onOpenAppDescriptionDocument();
                            }
                        }
                )
                .addOkButton("general.confirm",
                        new SimpleAlertDialog.OnActionListener() {
                            @Override
                            public void onAction(@NonNull DialogFragment dialog) {
                                dialog.dismiss();


                                //Launch downloaded guide
                                openDownloadedGuide();

                            }
                        }
                )
                .addCancelButton(
                        new SimpleAlertDialog.OnActionListener() {
                            @Override
                            public void onAction(@NonNull DialogFragment dialog) {
                                dialog.dismiss();
                            }
                        }
                )
                .create()
                .show(getChildFragmentManager(), SimpleAlertDialog.TAG);
    }

    /**
     * Downloads the PDF version of the current guide.
     */
    private void downloadPDF() {
        // The outer block starts the download and the nested one only checks connectivity, so the
        // download is triggered whether or not a connection exists.
        executeWithActivity(new ProjectBaseFragment.ActivityRunnable() {
            @Override
            public void run(@NonNull final Activity activity) {
                //download part
                updateDefaultPDFGuide();
                // updateDefaultPDFGuide runs just before this, so the PDF guide becomes the
                // default selection only when the user has none.
                mGuide.triggerPDFDownload(activity, true);
                //access part
                executeWithActivity(new ProjectBaseFragment.ActivityRunnable() {
                    @Override
                    public void run(@NonNull Activity activity) {
                        // Without a connection the download was still triggered above; this dialog
                        // only reports that it is queued.
                        if (!hasOnlineConnection()) {
                            new SimpleAlertDialog.Builder()
                                    .setMessageId("general.noConnectionDownloadQueued")
                                    .addOkButton(new SimpleAlertDialog.OnActionListener() {
                                        @Override
                                        public void onAction(@NonNull DialogFragment dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show(getChildFragmentManager(), SimpleAlertDialog.TAG);
                        }
                    }
                });
            }
        });
    }

    private void startMyGuidesActivity(){
        // CLEAR_TOP with NEW_TASK brings an existing MyGuidesActivity to the front and clears the
        // activities above it in its task.
        final Intent intent = MyGuidesActivity.createIntent(getContext());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Opens the PDF or the guide online.
     */
    private void onBrowseOnlineClick() {
        // Returns when requireOnlineConnection reports false, so the tracking call below is
        // skipped too.
        if (!requireOnlineConnection()) {
            return;
        }
        if (mGuide.optional.hasPdf()) {
            openPdf();
        } else {
            executeWithActivity(new ProjectBaseFragment.ActivityRunnable() {
                @Override
                public void run(@NonNull Activity activity) {
                    // Opens guide home with the online flag true in a fresh task; tracking below
                    // still runs and reads mGuide afterwards.
                    Intent intent = GuideHomeActivity.createIntent(activity, mGuide.optionalWithGuide.languageCode, mGuide.optionalWithGuide.guideCode, true);
                    //TODO Is this good idea or not?
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    // This activity is finished after the start is requested.
                    activity.finish();
                }
            });
        }

        //start tracking
        SL.get(TrackingManager.class).trackAppAction(new BrowseGuideOnlineAction());
        //end tracking
    }

    //region disclaimer
    /**
     * Opens the disclaimer document for the selected language.
     */
    public void onOpenAppDescriptionDocument() {
        // The document id is a fixed prefix, two fixed hex segments and the selected language with
        // underscores turned into hyphens; for example en_GB ends the id with -en-GB.
        final StringBuilder strbuilder = new StringBuilder();
        strbuilder.append("ID_");
        strbuilder.append("76417beef7fc9578354ae3650205e00a");
        strbuilder.append("-");
        strbuilder.append("0bd9ce34f7fc9578354ae3651384f16d");
        strbuilder.append("-");
        strbuilder.append(SL.get(UserPreferences.class).getSelectedLanguage().replace("_", "-"));

        // The document screen starts on top of this one, so the summary stays on the back stack.
        final Intent intent = DocumentActivity.createIntentForDocumentId(getActivity(), strbuilder.toString());
        startActivity(intent);
    }
    //endregion

    /**
     * Shows a disclaimer and if user agrees opens guide online.
     */
    @OnClick(R.id.btn_summary_online)
    public void showDisclaimerPopup() {
        // Confirm continues to onBrowseOnlineClick, which checks connectivity again itself.
        new SimpleAlertDialog.Builder()
                .setTitleId("disclaimer.countrySpecific.dialogTitle")
                .setMessageId("disclaimer.countrySpecific.dialogMessage")
                .addNeedMoreButton("disclaimer.countrySpecific.dialogNeedMoreInfo",
                        new SimpleAlertDialog.OnActionListener() {
                            @Override
                            public void onAction(@NonNull DialogFragment dialog) {
                                dialog.dismiss();
                                onOpenAppDescriptionDocument();
                            }
                        }
                )
                .addOkButton("general.confirm",
                        new SimpleAlertDialog.OnActionListener() {
                            @Override
                            public void onAction(@NonNull DialogFragment dialog) {
                                dialog.dismiss();
                                onBrowseOnlineClick();
                            }
                        }
                )
                .addCancelButton(
                        new SimpleAlertDialog.OnActionListener() {
                            @Override
                            public void onAction(@NonNull DialogFragment dialog) {
                                dialog.dismiss();
                            }
                        }
                )
                .create()
                .show(getChildFragmentManager(), SimpleAlertDialog.TAG);
    }

    /**
     * If no guide is selected yet, selects the currently viewed guide.
     */
    private void updateDefaultGuide() {
        // Writes only when no guide is selected, so an existing choice is never overwritten; it
        // uses optionalWithGuide, while the PDF variant uses optional.
        if (!SL.get(UserPreferences.class).hasSelectedGuide()) {
            final Optional cachedGuide = mGuide.optionalWithGuide;
            SL.get(UserPreferences.class).setSelectedModel(cachedGuide.languageCode, cachedGuide.guideCode, true);
        }
    }

    /**
     * If no guide is selected yet, selects the PDF guide, using the PDF url when there is no guide code.
     */
    private void updateDefaultPDFGuide() {
        if (!SL.get(UserPreferences.class).hasSelectedGuide()) {
            final Optional cachedGuide = mGuide.optional;
            // With guideCode null and pdfUrl set, the url is stored as the guide code.
            final String guideCode = cachedGuide.guideCode != null ? cachedGuide.guideCode : cachedGuide.pdfUrl;
            SL.get(UserPreferences.class).setSelectedModel(cachedGuide.languageCode, guideCode, true);
        }
    }

    /**
     * Opens the PDF viewer if online.
     */
    private void openPdf() {
        // Connectivity is checked both before scheduling and inside the block; only the inner
        // failure shows the queued-download message.
        if (requireOnlineConnection()) {
            executeWithActivity(new ProjectBaseFragment.ActivityRunnable() {
                @Override
                public void run(final @NonNull Activity activity) {
                    if (hasOnlineConnection()) {
                        // The whole GuideView goes to the PDF screen, which replaces the current
                        // task.
                        Intent intent = GuidePDFActivity.createIntentForPDFContent(activity, mGuide);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        new SimpleAlertDialog.Builder()
                                .setMessageId("general.noConnectionDownloadQueued")
                                .addOkButton(new SimpleAlertDialog.OnActionListener() {
                                    @Override
                                    public void onAction(@NonNull DialogFragment dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show(getChildFragmentManager(), SimpleAlertDialog.TAG);
                    }
                }
            });
        }
    }

    /**Open Downloaded Guide
     *
     */
    private void openDownloadedGuide() {
        // PDF guides open in the PDF screen, others in guide home with the online flag false; both
        // fall back to pdfUrl when guideCode is null and replace the task.
        executeWithActivity(new ProjectBaseFragment.ActivityRunnable() {
            @Override
            public void run(@NonNull Activity activity) {
                if (mGuide.optional.hasPdf()) {
                    final Intent intent = GuidePDFActivity.createIntentForPDFContent(activity,
                            mGuide.optionalWithGuide.languageCode,
                            false,
                            mGuide.optionalWithGuide.guideCode != null ? mGuide.optionalWithGuide.guideCode : mGuide.optionalWithGuide.pdfUrl,
                            mGuide.vehicle.title );
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);

                } else {

                    final Intent intent = GuideHomeActivity.createIntent(activity,
                            mGuide.optionalWithGuide.languageCode,
                            mGuide.optionalWithGuide.guideCode != null ? mGuide.optionalWithGuide.guideCode : mGuide.optionalWithGuide.pdfUrl,
                            false
                    );
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
                // Runs after either branch, so this activity always closes once a start is
                // requested.
                activity.finish();
            }
        });
    }

    /** Cancel Download
     *
     */
    private void cancelDownload(){
        // Cancelling needs a connection; offline, nothing is cancelled and only the message
        // appears, although onDownloadCancel has already switched the weights back.
        executeWithActivity(new ActivityRunnable() {
            @Override
            public void run(@NonNull Activity activity) {
                if (hasOnlineConnection()) {
                    // After the cancel, the button becomes clickable again and gets its progress
                    // bar back, and updateDefaultGuide may still record this guide as the default.
                    mGuide.cancelDownload(requireContext());
                    mCancelDownload.setVisibility(View.INVISIBLE);
                    mDownloadBtnView.setClickable(true);
                    mDownloadBtnView.setCustomProgressBar(mCustomProgressBar);
                    updateDefaultGuide();

                } else {

                    new SimpleAlertDialog.Builder()
                            .setMessageId("general.noConnectionDownloadQueued")
                            .addOkButton(new SimpleAlertDialog.OnActionListener() {
                                @Override
                                public void onAction(@NonNull DialogFragment dialog) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show(getChildFragmentManager(), SimpleAlertDialog.TAG);
                }

            }
        });
    }

    /** Start downloading and open guide
     *
     */

    private void startDownloadOpenOnlineGuide() {

        //download part
        executeWithActivity(new ProjectBaseFragment.ActivityRunnable() {
            @Override
            public void run(@NonNull final Activity activity) {
                // The guide download starts first and the default guide is recorded next; the
                // connection check afterwards only informs the user.
                mGuide.triggerDownload(activity, true);
                updateDefaultGuide();

                //access part
                executeWithActivity(new ActivityRunnable() {
                    @Override
                    public void run(@NonNull Activity activity) {
                        if (!hasOnlineConnection()) {
                            new SimpleAlertDialog.Builder()
                                    .setMessageId("general.noConnectionDownloadQueued")
                                    .addOkButton(new SimpleAlertDialog.OnActionListener() {
                                        @Override
                                        public void onAction(@NonNull DialogFragment dialog) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create()
                                    .show(getChildFragmentManager(), SimpleAlertDialog.TAG);
                        }
                    }
                });
            }

        });

    }

    /** When download started then this function executes to make ui design look better.
     *
     */
    private void checkOrientation_for_StartDownload() {

        // In portrait the cancel button's weight is left as it was; only landscape sets it to 0.5.
        int orientation = this.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The cast requires mSummaryLayout and mOnlineBtnView to sit directly inside a
            // LinearLayout in fragment_select_summary. Any other parent throws ClassCastException.
            // The weight is changed in place, so it takes effect on the next layout pass.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSummaryLayout.getLayoutParams();
            params.weight = 1.3f;
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mOnlineBtnView.getLayoutParams();
            params2.weight = 1.3f;

        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSummaryLayout.getLayoutParams();
            params.weight = 0.8f;
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mOnlineBtnView.getLayoutParams();
            params2.weight = 0.8f;
            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) mCancelDownload.getLayoutParams();
            params3.weight = 0.5f;
        }

    }

    /**
     * When download stops then this function executes to make ui design look better.
     */
    private void checkOrientaion_for_StopDownload() {

        // Landscape sets both weights to 1.0; portrait picks a value from the display width in
        // pixels.
        int orientation = this.getResources().getConfiguration().orientation;

        DisplayMetrics metrics = new DisplayMetrics();
        Activity activity = this.requireActivity();
        // Fills metrics with the default display size; requireActivity throws if the fragment is
        // not attached.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //Screen width in pixels selects the weights in portrait
        int screenWidth = metrics.widthPixels;


        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Traced through the nested tests: up to 480 gives 1.9; 481 to 720 gives 1.8; 721 to
            // 900 gives 1.7; 901 to 1000 gives 1.6; 1001 to 1200 gives 1.5; 1201 to 1400 gives
            // 1.4; 1401 to 1440 gives 1.3; above 1440 gives 1.2.
            if (screenWidth <= 480) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSummaryLayout.getLayoutParams();
                params.weight = 1.9f;

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mOnlineBtnView.getLayoutParams();
                params2.weight = 1.9f;
            } else if (screenWidth > 500 && 720 < screenWidth) {
                // For example, a width of 1080 passes the tests for above 720, 900 and 1000 but
                // fails the test for above 1200, so both weights become 1.5.
                if (screenWidth > 750 && 900 < screenWidth) {

                    if (screenWidth > 950 && 1000 < screenWidth) {

                        if (screenWidth > 1040 && 1200 < screenWidth) {

                            if (screenWidth > 1210 && 1400 < screenWidth) {
                                if (screenWidth > 1410 && 1440 < screenWidth) {


                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSummaryLayout.getLayoutParams();
                                    params.weight = 1.2f;

                                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mOnlineBtnView.getLayoutParams();
                                    params2.weight = 1.2f;
                                } else {

                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSummaryLayout.getLayoutParams();
                                    params.weight = 1.3f;

                                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mOnlineBtnView.getLayoutParams();
                                    params2.weight = 1.3f;
                                }

                            } else {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSummaryLayout.getLayoutParams();
                                params.weight = 1.4f;

                                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mOnlineBtnView.getLayoutParams();
                                params2.weight = 1.4f;
                            }

                        } else {
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSummaryLayout.getLayoutParams();
                            params.weight = 1.5f;

                            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mOnlineBtnView.getLayoutParams();
                            params2.weight = 1.5f;
                        }

                    } else {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSummaryLayout.getLayoutParams();
                        params.weight = 1.6f;

                        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mOnlineBtnView.getLayoutParams();
                        params2.weight = 1.6f;
                    }

                } else {

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSummaryLayout.getLayoutParams();
                    params.weight = 1.7f;

                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mOnlineBtnView.getLayoutParams();
                    params2.weight = 1.7f;
                }

            } else {

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSummaryLayout.getLayoutParams();
                params.weight = 1.8f;

                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mOnlineBtnView.getLayoutParams();
                params2.weight = 1.8f;
            }
        } else {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSummaryLayout.getLayoutParams();
            params.weight = 1.0f;

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mOnlineBtnView.getLayoutParams();
            params2.weight = 1.0f;

        }

    }

    /**
     * Weights for a guide that is already downloaded: only the summary block changes, to 1.2 in
     * portrait and 0.8 in landscape.
     */
    private void orientation_openGuide(){

        int orientation = this.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSummaryLayout.getLayoutParams();
            params.weight = 1.2f;

        }else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mSummaryLayout.getLayoutParams();
            params.weight = 0.8f;
        }
    }
    /**
     * Tracking Downloaded Guide Online Open events
     */
    private class BrowseGuideOnlineAction extends TrackingBundle{

        /**
         * As an inner class it reads the enclosing fragment's mGuide, so it must be built after
         * setGuide; PDF guides report PDF details, others report guide details.
         */
        public BrowseGuideOnlineAction(){
            super(OmnitureConst.Action.browseGuideOnline, SelectSummaryFragment.this.getContext());
            setAppInfo();
            if(mGuide.optional.hasPdf()){
                setPDFGuideInformation(mGuide);
            }
            else {
                setGuideInformation(mGuide);
            }
            autofigurePreviousAppState();
        }
    }

    /**
     * Tracking Downloads Guide events
     */
    private class DownloadGuideAction extends TrackingBundle{

        /**
         * Same pattern as BrowseGuideOnlineAction but with the download action constant;
         * onDownloadCarClick creates it once a download has started.
         */
        public DownloadGuideAction(){
            super(OmnitureConst.Action.downloadGuide, SelectSummaryFragment.this.getContext());
            setAppInfo();
            if(mGuide.optional.hasPdf()){
                setPDFGuideInformation(mGuide);
            }
            else {
                setGuideInformation(mGuide);
            }
            autofigurePreviousAppState();
        }
    }

}
