/*
 * Handles links opened from outside the app: onActivityCreated reads the launching intent, and the
 * link's host decides between opening My Guides, loading one guide through OutsideLinkageModel, or
 * showing a broken-link dialog. Results come back through setDownloadedGuide or
 * setNotDownloadedGuide. Each destination starts through startActivityThroughSplashScreen, which
 * also finishes the hosting activity. If the error text is not translated yet, the fragment
 * registers on the event bus and retries when LanguageTranslationsLoadedEvent arrives.
 */
package com.ixtatia.guide.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtatia.guide.ProjectBaseFragment;
import com.ixtatia.guide.R;
import com.ixtatia.guide.activity.GuideHomeActivity;
import com.ixtatia.guide.activity.MyGuidesActivity;
import com.ixtatia.guide.activity.SelectSummaryActivity;
import com.ixtatia.guide.activity.SplashActivity;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.event.LanguageTranslationsLoadedEvent;
import com.ixtatia.guide.data.model.local.view.GuideView;
import com.ixtatia.guide.dialog.SimpleAlertDialog;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.viewmodel.IOutsideLinkageView;
import com.ixtatia.guide.viewmodel.OutsideLinkageModel;
import com.squareup.otto.Subscribe;

import java.util.List;

public class OutsideLinkageFragment extends ProjectBaseFragment<IOutsideLinkageView, OutsideLinkageModel> implements IOutsideLinkageView {
    private static final String HOST_GUIDES = "guides";
    private static final String HOST_GUIDE = "guide";

    /**
     * These are indexes into the path segments of a "guide" link. For a path /a/b/c/d, segment 0
     * is the vehicle code, 1 the variant, 2 the build year and 3 the optional code.
     */
    private static final int GUIDE_PATH_INDEX_VEHICLE_CODE = 0;
    private static final int GUIDE_PATH_INDEX_VARIANT_CODE = 1;
    private static final int GUIDE_PATH_INDEX_BUILD_YEAR_CODE = 2;
    private static final int GUIDE_PATH_INDEX_OPTIONAL_CODE = 3;

    /**
     * Set on the cloned link intent so that when the intent comes back after the splash screen,
     * destinations start directly instead of going through the splash screen again.
     */
    public static String EXTRA_SKIP_SPLASH_SCREEN = "skipSplashScreen";

    private OutsideLinkageModel mModel;
    private Unbinder mUnbinder;
    /**
     * Records the bus registration made in showBrokenLinkError, so that onDestroyView and
     * onTranslationsLoaded unregister only when registered.
     */
    private boolean mIsEventBusRegistered = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_outside_linkage, container, false);
        mUnbinder = ButterKnife.bind(this, view);
        setModelView(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mIsEventBusRegistered) {
            SL.get(EventBusService.class).unregister(this);
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        // Only ACTION_VIEW intents are handled. Any other action leaves the fragment showing its
        // layout without navigating.
        if (intent.getAction().equals(Intent.ACTION_VIEW)) {
            UserPreferences userPreferences = SL.get(UserPreferences.class);
            if (!userPreferences.didAcceptLicense()) {
                // License not accepted yet: go through the splash screen, then on to the destination
                Intent intentThroughSplashScreen = (Intent) intent.clone();
                intentThroughSplashScreen.putExtra(EXTRA_SKIP_SPLASH_SCREEN, true);
                startActivityThroughSplashScreen(intentThroughSplashScreen);
            } else {
                Uri data = intent.getData();
                if (data.getHost().equals(HOST_GUIDES)) {
                    // Host "guides" opens the My Guides page
                    openMyGuides();
                } else if (data.getHost().equals(HOST_GUIDE)) {
                    // Host "guide" opens a specific guide
                    List<String> pathSegments = data.getPathSegments();
                    // Four segments are needed. A shorter path makes one of the get calls throw,
                    // which turns into the broken-link dialog, and any extra segments are ignored.
                    try {
                        mModel.loadGuide(pathSegments.get(GUIDE_PATH_INDEX_VEHICLE_CODE),
                                pathSegments.get(GUIDE_PATH_INDEX_VARIANT_CODE),
                                pathSegments.get(GUIDE_PATH_INDEX_BUILD_YEAR_CODE),
                                pathSegments.get(GUIDE_PATH_INDEX_OPTIONAL_CODE));
                    } catch (IndexOutOfBoundsException e) {
                        // Path wasn't "valid"
                        showBrokenLinkError();
                    }
                } else {
                    // URL broken
                    showBrokenLinkError();
                }
            }
        }
    }

    @Override
    public void setModel(OutsideLinkageModel model) {
        mModel = model;
    }

    private void openMyGuides() {
        executeWithActivity(new ActivityRunnable() {
            @Override
            public void run(Activity activity) {
                startActivityThroughSplashScreen(MyGuidesActivity.createIntent(activity));
            }
        });
    }

    @Override
    public void setDownloadedGuide(GuideView guide) {
        // A guide without myGuide is ignored, so nothing starts and the activity stays open.
        if (guide.myGuide != null) {
            executeWithActivity(new ActivityRunnable() {
                @Override
                public void run(Activity activity) {
                    Intent intent = GuideHomeActivity
                            .createIntent(activity, guide.myGuide.guideLanguageCode, guide.myGuide.guideCode, false);
                    // Clearing the task and starting a new one leaves the guide home as the only
                    // activity in its task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityThroughSplashScreen(intent);
                }
            });
        }
    }

    @Override
    public void setNotDownloadedGuide(String vehicleCode, String variantCode, String buildYearCode, String optionalCode) {
        startActivityThroughSplashScreen(SelectSummaryActivity.createIntent(getActivity(), vehicleCode, variantCode, buildYearCode, optionalCode, true));
    }

    private void startActivityThroughSplashScreen(final Intent intent) {
        executeWithActivity(new ActivityRunnable() {
            @Override
            public void run(Activity activity) {
                Intent activityIntent = activity.getIntent();
                // The choice comes from the hosting activity's own intent, not from the intent
                // being started. Only a pass that came back from the splash screen carries the
                // extra set to true.
                if (activityIntent.getBooleanExtra(EXTRA_SKIP_SPLASH_SCREEN, false)) {
                    // Starting activity directly
                    startActivity(intent);
                } else {
                    // Starting activity through splash screen
                    startActivity(SplashActivity.createIntent(getActivity(), intent));
                }

                // Runs in both branches, so the link-handling activity never stays on the back
                // stack.
                getActivity().finish();
            }
        });
    }

    @Override
    public void showBrokenLinkError() {
        String brokenLinkMsg = SL.get(LanguageManager.class).getUiLocalization("linkage.urlError");
        if("N/A".equals(brokenLinkMsg) || "".equals(brokenLinkMsg)){
            // Translations not loaded yet, retry once they are
            SL.get(EventBusService.class).register(this);
            // The flag lets onTranslationsLoaded call this method again, and once the text is
            // available the dialog branch runs.
            mIsEventBusRegistered = true;
        }else {
            new SimpleAlertDialog.Builder()
                    .setMessageId("linkage.urlError")
                    .addOkButton(new SimpleAlertDialog.OnActionListener() {
                        @Override
                        public void onAction(DialogFragment fragment) {
                            fragment.dismiss();
                        }
                    })
                    .addOnDismissListener(new SimpleAlertDialog.OnActionListener() {
                        @Override
                        public void onAction(DialogFragment fragment) {
                            ((ProjectBaseFragment) fragment.getParentFragment()).executeWithActivity(new ActivityRunnable() {
                                @Override
                                public void run(Activity activity) {
                                    activity.finish();
                                }
                            });
                        }
                    })
                    .create()
                    .show(getChildFragmentManager(), SimpleAlertDialog.TAG);
        }
    }

    @Override
    public Class<OutsideLinkageModel> getViewModelClass() {
        return OutsideLinkageModel.class;
    }

    @Subscribe
    public void onTranslationsLoaded(LanguageTranslationsLoadedEvent event) {
        Log.d("translations loaded","kukuc");
        // Unregisters before the retry, so if the text is still missing the retry can register
        // again and wait for the next event.
        if (mIsEventBusRegistered) {
            mIsEventBusRegistered = false;
            SL.get(EventBusService.class).unregister(this);
        }
        showBrokenLinkError();
    }
}
