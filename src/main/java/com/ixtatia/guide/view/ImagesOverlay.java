/*
 * A full-size overlay holding one image view scaled to fit. It is shown by openImage and hidden
 * and cleared by a tap on itself or by closeImages; its visibility doubles as the open state.
 */
package com.ixtatia.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtatia.guide.data.ImageService;
import com.ixtatia.guide.util.SL;

/**
 * Shows an image of a page over the page; a tap (or back, see GuideBaseActivity) closes it.
 */
public class ImagesOverlay extends FrameLayout {

    private final ImageView mImageView;

    public ImagesOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeImages();
            }
        });
        // Starts hidden, so isOpen is false until an image is opened.
        setVisibility(GONE);
    }

    public void openImage(String imageUrl) {
        // Picasso loads the image asynchronously, so the overlay appears before the image does.
        SL.get(ImageService.class).getPicasso().load(imageUrl).into(mImageView);
        setVisibility(VISIBLE);
    }

    public boolean isOpen() {
        return getVisibility() == VISIBLE;
    }

    public void closeImages() {
        setVisibility(GONE);
        // Clearing the drawable keeps the closed overlay from holding the last image.
        mImageView.setImageDrawable(null);
    }
}
