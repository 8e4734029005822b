/*
 * Carries one breadcrumb's title and node id through a Parcel, so that an array of breadcrumbs can
 * be stored in a Bundle, as GuideContentFragment does under ARG_BREADCRUMBS.
 */
package com.ixtatia.guide.data.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the path shown in the toolbar spinner: its title and node id.
 */
public class Breadcrumb implements Parcelable {

    public String title;
    public String nodeId;

    public Breadcrumb(String title, String nodeId) {
        this.title = title;
        this.nodeId = nodeId;
    }

    /**
     * Reads the two strings in the order writeToParcel writes them. If either order changed alone,
     * the title would come back as the node id.
     */
    protected Breadcrumb(Parcel in) {
        title = in.readString();
        nodeId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(nodeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Breadcrumb> CREATOR = new Creator<Breadcrumb>() {
        @Override
        public Breadcrumb createFromParcel(Parcel in) {
            return new Breadcrumb(in);
        }

        @Override
        public Breadcrumb[] newArray(int size) {
            return new Breadcrumb[size];
        }
    };
}
