/*
 * Shows guide menu entries as tiles, each with a picture, a title and a video marker, and reports
 * taps to an optional listener. setItems copies the list, averages the height-to-width ratio over
 * all items and redraws. onBindViewHolder then gives every tile's image view that same ratio
 * before loading its picture, so all tiles share one shape. Image addresses are resolved per item
 * through the URLTranslator from SL, using the guide language, code and online flag fixed at
 * construction.
 */
package com.ixtatia.guide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtatia.guide.R;
import com.ixtatia.guide.data.ImageService;
import com.ixtatia.guide.data.URLTranslator;
import com.ixtatia.guide.data.model.api.structure.GuideMenuTilesStructure;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.view.AspectRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideMenuTilesAdapter extends RecyclerView.Adapter<GuideMenuTilesAdapter.ViewHolder>{

    /**
     * Holds one tile's views and the item last bound to it, so a tap reports what the holder shows
     * now, even after recycling.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Replaced on every bind and read by the click listener when the tile is tapped.
         */
        public GuideMenuTilesStructure.Item mItem;

        @BindView(R.id.txt_document_topic)
        public TextView mTextView;

        @BindView(R.id.img_document_topic)
        public AspectRatioImageView mImageView;

        @BindView(R.id.video_icon)
        public ImageView mVideoIcon;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            itemView.setOnClickListener(onClickListener);
        }
    }


    @Nullable
    private GuideMenuListener mListener;

    @Nullable
    private String mGuideLanguageCode, mGuideCode;
    private boolean mIsGuideOnline;

    private List<GuideMenuTilesStructure.Item> mItems;

    /**
     * Mean height/width over the current items; 1.0 gives square tiles and is also the value
     * before any items are set.
     */
    private float mAverageHeightAspectRatio = 1.0f;

    public GuideMenuTilesAdapter(@Nullable String guideLanguage, @NonNull String guideCode, boolean isOnline, @Nullable GuideMenuListener listener) {
        mGuideLanguageCode = guideLanguage;
        mGuideCode = guideCode;
        mIsGuideOnline = isOnline;

        mItems = new ArrayList<>();

        mListener = listener;
    }


    @Override
    public GuideMenuTilesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide_menu_tile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // A fresh listener is attached on each bind. It reads holder.mItem at tap time instead of
        // capturing the item.
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(holder.mItem);
            }
        });


        GuideMenuTilesStructure.Item item = mItems.get(position);
        holder.mItem = item;

        String imageUrl = SL.get(URLTranslator.class).asGuideResource(
                item.imageUrl, mGuideLanguageCode, mGuideCode, mIsGuideOnline);
        // The shared ratio is set on the view before the Picasso load, whose fit() sizes the image
        // to the view's measured bounds.
        holder.mImageView.setHeightAspectRatio(mAverageHeightAspectRatio);
        SL.get(ImageService.class).getPicasso().load(imageUrl).fit().centerCrop().into(holder.mImageView);

        // Appending "" turns a null title into the text "null" instead of passing null to setText.
        holder.mTextView.setText(item.title + "");
        // Both branches are needed because holders are reused; a non-video tile must not keep the
        // marker of a video tile bound before.
        if(item.isVideo()) {
            holder.mVideoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mVideoIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setItems(List<GuideMenuTilesStructure.Item> items) {
        // Copies the caller's list, so later changes to it don't reach the adapter until setItems
        // runs again.
        mItems = new ArrayList<>(items);

        // An empty list resets to square tiles and avoids dividing by a zero count.
        if (mItems.size() == 0) {
            mAverageHeightAspectRatio = 1.0f;
        } else {
            float heightRatio = 0.0f;
            for (GuideMenuTilesStructure.Item item : mItems) {
                // The cast to float prevents integer division. For example, 300 high by 400 wide
                // gives 0.75, and items at 0.75 and 1.25 average to 1.0.
                heightRatio += (float) item.imageHeight / item.imageWidth;
            }
            mAverageHeightAspectRatio = heightRatio / mItems.size();
        }

        notifyDataSetChanged();
    }


    /**
     * targetExtra is passed as the listener's structureId argument; without a listener the tap is
     * dropped.
     */
    private void handleClick(GuideMenuTilesStructure.Item item) {

        if(mListener != null) {
            mListener.onMenuItemClick(item.targetType, item.targetId, item.title, item.targetExtra);
        }

    }

    public interface GuideMenuListener {
        void onMenuItemClick(@Nullable String type, @Nullable String targetId, @Nullable String name, @Nullable String structureId);
    }
}
