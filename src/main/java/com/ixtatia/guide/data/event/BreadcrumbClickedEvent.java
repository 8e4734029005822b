package com.ixtatia.guide.data.event;

import com.ixtatia.guide.data.parcelable.Breadcrumb;

/**
 * A breadcrumb was chosen in the toolbar spinner.
 */
public class BreadcrumbClickedEvent {

    private final Breadcrumb mBreadcrumb;

    public BreadcrumbClickedEvent(Breadcrumb breadcrumb) {
        mBreadcrumb = breadcrumb;
    }

    public Breadcrumb getBreadcrumb() {
        return mBreadcrumb;
    }
}
