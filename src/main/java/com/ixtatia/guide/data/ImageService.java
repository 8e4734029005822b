/*
 * Builds one Picasso instance on the application context, so keeping it in this service does not
 * hold on to an activity.
 */
package com.ixtatia.guide.data;

import android.content.Context;

import com.ixtatia.guide.util.SL;
import com.squareup.picasso.Picasso;

/**
 * The app's Picasso instance for loading images.
 */
public class ImageService implements SL.IService {

    private final Picasso mPicasso;

    public ImageService(Context context) {
        mPicasso = new Picasso.Builder(context.getApplicationContext()).build();
    }

    public Picasso getPicasso() {
        return mPicasso;
    }
}
