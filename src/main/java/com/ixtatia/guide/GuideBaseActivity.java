/*
 * A base activity for guide screens that shows either the plain action bar title or a breadcrumb
 * spinner in the toolbar. setContentView binds the views with ButterKnife and then creates the
 * breadcrumb adapter, so it must run before setSpinnerData, setSpinnerEnabled or setTitle depend
 * on them. While the spinner is visible, the title is routed into the adapter. A breadcrumb chosen
 * in the spinner is posted as an event on the shared event bus. The back button first closes an
 * open image overlay, and from the home screen it returns to My Guides.
 */
package com.ixtatia.guide;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtatia.guide.activity.GuideHomeActivity;
import com.ixtatia.guide.activity.MyGuidesActivity;
import com.ixtatia.guide.adapter.BreadcrumbsAdapter;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.event.BreadcrumbClickedEvent;
import com.ixtatia.guide.data.parcelable.Breadcrumb;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.view.ImagesOverlay;

public class GuideBaseActivity extends ProjectBaseActivity {

    @Nullable
    @BindView(R.id.toolbar_spinner)
    public Spinner mBreadcrumbSpinner;

    @Nullable
    @BindView(R.id.images_overlay)
    public ImagesOverlay mImagesOverlay;

    private BreadcrumbsAdapter mBreadcrumbsAdapter;

    @CallSuper
    @Override
    public void setContentView(final int layoutResID) {
        // Binding has to follow the super call so that the inflated layout's views exist. Before
        // this runs, mBreadcrumbsAdapter is null.
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        initBreadcrumbsAdapter();
    }

    @Override
    public void setTitle(final CharSequence title) {
        // When the spinner is visible the action bar title is hidden, so the adapter displays the
        // title instead.
        if (isSpinnerEnabled()) {
            mBreadcrumbsAdapter.setTitle(title);
        }
        else {
            super.setTitle(title);
        }
    }

    public ImagesOverlay getImagesOverlay() {
        return mImagesOverlay;
    }

    public boolean hasImagesOverlay() {
        return mImagesOverlay != null;
    }

    public CharSequence getCustomTitle() {
        if (isSpinnerEnabled()) {
            return mBreadcrumbsAdapter.getTitle();
        } else {
            return getTitle();
        }
    }

    /**
     * The spinner field is used without a null check, so call this only for layouts that contain
     * toolbar_spinner.
     */
    public void setSpinnerEnabled(final boolean enabled) {
        final ActionBar supportActionBar = getSupportActionBar();
        if (enabled) {
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(false);
            }
            mBreadcrumbSpinner.setVisibility(View.VISIBLE);
        } else {
            mBreadcrumbSpinner.setVisibility(View.GONE);
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(true);
            }
        }
    }

    public void setSpinnerData(final Breadcrumb[] breadcrumbs) {
        mBreadcrumbsAdapter.setBreadcrumbs(breadcrumbs);
    }

    private void initBreadcrumbsAdapter() {
        mBreadcrumbsAdapter = new BreadcrumbsAdapter();
        // Selections are not handled here. They are broadcast as a BreadcrumbClickedEvent on the
        // EventBusService from SL, so any subscriber can react to them.
        mBreadcrumbsAdapter.setBreadcrumbSelectedListener(new BreadcrumbsAdapter.BreadcrumbSelectedListener() {
            @Override
            public void onBreadcrumbSelected(final Breadcrumb breadcrumb) {
                SL.get(EventBusService.class).post(new BreadcrumbClickedEvent(breadcrumb));
            }
        });
        // The spinner is optional. The adapter is still created without it, so setSpinnerData
        // works, but titles go to the action bar.
        if (mBreadcrumbSpinner != null) {
            mBreadcrumbSpinner.setAdapter(mBreadcrumbsAdapter);
            mBreadcrumbSpinner.setOnItemSelectedListener(mBreadcrumbsAdapter);
        }
    }

    /**
     * A missing spinner counts as disabled, which makes setTitle and getCustomTitle fall back to
     * the activity title.
     */
    private boolean isSpinnerEnabled() {
        return mBreadcrumbSpinner != null && mBreadcrumbSpinner.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed() {
        // The order matters: closing an open overlay takes priority over leaving the screen, even
        // on the home activity.
        if (hasImagesOverlay() && getImagesOverlay().isOpen()) {
            getImagesOverlay().closeImages();
        } else if (this instanceof GuideHomeActivity) {
            startMyGuidesActivity();
        } else {
            super.onBackPressed();
        }
    }

    private void startMyGuidesActivity() {
        Intent intent = MyGuidesActivity.createIntent(this);
        // CLEAR_TOP removes any activities above an existing My Guides instance. finish() drops
        // the home screen, so pressing back from My Guides does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
