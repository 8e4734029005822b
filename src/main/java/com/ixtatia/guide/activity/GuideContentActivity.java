package com.ixtatia.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.ixtatia.guide.GuideBaseActivity;
import com.ixtatia.guide.GuideBaseFragment;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.event.BreadcrumbClickedEvent;
import com.ixtatia.guide.data.model.local.view.GuideView;
import com.ixtatia.guide.data.parcelable.Breadcrumb;
import com.ixtatia.guide.fragment.GuideContentFragment;
import com.ixtatia.guide.tracking.OmnitureConst;
import com.ixtatia.guide.tracking.TrackingBundle;
import com.ixtatia.guide.tracking.TrackingManager;
import com.ixtatia.guide.util.SL;
import com.squareup.otto.Subscribe;

/**
 * A content page of the guide, with its path in the toolbar spinner. Choosing an earlier page of
 * the path finishes every page above it, so that page shows again.
 */
public class GuideContentActivity extends GuideBaseActivity {

    private static final String EXTRA_BUNDLE = "bundle";

    private Bundle mArguments;
    private Object mBreadcrumbHandler;

    /**
     * The bundle comes from GuideBaseFragment.createBundle and is handed to GuideContentFragment.
     */
    public static Intent createIntent(Context context, Bundle guideContentFragmentBundle) {
        Intent intent = new Intent(context, GuideContentActivity.class);
        intent.putExtra(EXTRA_BUNDLE, guideContentFragmentBundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mArguments = getIntent().getBundleExtra(EXTRA_BUNDLE);

        setContentView(R.layout.activity_guide_content);
        initToolBar(true);
        // A page opened from the home or from search is the whole path, so it shows a plain title.
        setSpinnerEnabled(!mArguments.getBoolean(GuideBaseFragment.ARG_IS_TOP));
        setSpinnerData(GuideBaseFragment.getBreadcrumbs(mArguments));

        if (!hasFragment()) {
            addFragment(GuideContentFragment.newInstance(mArguments));
        }

        mBreadcrumbHandler = new Object() {
            @Subscribe
            public void onBreadcrumbClicked(BreadcrumbClickedEvent event) {
                GuideContentActivity.this.onBreadcrumbClicked(event.getBreadcrumb());
            }
        };
        SL.get(EventBusService.class).register(mBreadcrumbHandler);
    }

    @Override
    public void setSpinnerData(Breadcrumb[] breadcrumbs) {
        super.setSpinnerData(breadcrumbs);
        // The current page is selected, so only choosing another one counts.
        mBreadcrumbSpinner.setSelection(breadcrumbs.length - 1, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_model_guide_node, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void onBreadcrumbClicked(Breadcrumb breadcrumb) {
        GuideContentFragment fragment = (GuideContentFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Breadcrumb[] path = fragment.getBreadcrumbs();
        if (isVisible()) {
            GuideView guideView = fragment.getViewModel().getGuideView();
            if (guideView != null) {
                TrackingBundle tracking = new TrackingBundle(OmnitureConst.Action.openBreadcrumb, this);
                tracking.setAppInfo();
                tracking.autofigurePreviousAppState();
                tracking.setGuideInformation(guideView);
                SL.get(TrackingManager.class).trackAppAction(tracking);
            }
        }
        // Pages below the chosen one stay; this page goes when the chosen one is below it.
        for (int i = 0; i < path.length - 1; i++) {
            if (path[i].nodeId.equals(breadcrumb.nodeId)) {
                finish();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        SL.get(EventBusService.class).unregister(mBreadcrumbHandler);
        super.onDestroy();
    }
}
