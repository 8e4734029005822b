/*
 * ButterKnife binding that fills the four view fields of ProjectBaseActivity by id. All four
 * lookups are optional, so a missing view leaves its field null instead of throwing. unbind nulls
 * the fields and throws if it is called a second time.
 */
package com.ixtatia.guide;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtatia.guide.view.BDSProgressBar;

public class ProjectBaseActivity_ViewBinding implements Unbinder {
    private ProjectBaseActivity target;

    @UiThread
    public ProjectBaseActivity_ViewBinding(ProjectBaseActivity target) {
        // Without an explicit source, views are looked up from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProjectBaseActivity_ViewBinding(ProjectBaseActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findOptionalViewAsType(source, R.id.tool_bar, "field 'mToolbar'", Toolbar.class);
        target.mProgressBar = Utils.findOptionalViewAsType(source, R.id.toolbar_progress, "field 'mProgressBar'", BDSProgressBar.class);
        target.mContainerRoot = source.findViewById(R.id.container_root);
        target.mBackgroundContainer = source.findViewById(R.id.background_container);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProjectBaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind call fail with IllegalStateException instead
        // of silently doing nothing.
        this.target = null;

        target.mToolbar = null;
        target.mProgressBar = null;
        target.mContainerRoot = null;
        target.mBackgroundContainer = null;
    }
}
