/*
 * Shows the user's guides as draggable cards with a vehicle name, the guide identifiers, a banner
 * image and an update button. Taps, removals, moves and update requests go to an optional
 * listener. setDataset copies the guides and computes which positions may be dragged. When asked
 * to and online, it also downloads each guide's campaign icon and redraws once the download
 * finishes. The advrecyclerview drag callbacks work together as follows: onCheckCanStartDrag
 * allows only guides with a myGuide entry, onGetItemDraggableRange limits moves to the range from
 * setDataset, and onMoveItem reorders the local list and reports the move. Stable ids come from
 * each guide's _id.
 */
package com.ixtatia.guide.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtatia.guide.ConnectionManager;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.AssetDownloader;
import com.ixtatia.guide.data.Assets;
import com.ixtatia.guide.data.ImageService;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.view.GuideView;
import com.ixtatia.guide.util.FlavorConfig;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.UiUtil;
import com.ixtatia.guide.view.AspectRatioImageView;
import com.ixtatia.guide.view.ProcessArrowButton;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyGuidesAdapter extends RecyclerView.Adapter<MyGuidesAdapter.ViewHolder> implements DraggableItemAdapter<MyGuidesAdapter.ViewHolder> {

    /**
     * Supports dragging. guide stays null until the first bind, and the click handlers read it at
     * tap time.
     */
    public static class ViewHolder extends AbstractDraggableItemViewHolder {
        @BindView(R.id.guide_name)
        public TextView guideNameView;

        @BindView(R.id.vehicle_name)
        public TextView vehicleNameView;

        @BindView(R.id.delete_guide)
        public ImageButton removeButton;

        @Nullable
        public GuideView guide = null;

        @BindView(R.id.banner)
        public AspectRatioImageView bannerView;

        @BindView(R.id.my_guides_update)
        public ProcessArrowButton updateGuideView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    private List<GuideView> mGuides = null;
    /**
     * Counts popups shown; once it is non-zero, this adapter shows no further popup.
     */
    private int mPopupCount = 0;
    /**
     * Null when no guide has a myGuide entry; the library then receives no range.
     */
    private ItemDraggableRange mItemDraggableRange = null;

    @Nullable
    private OnClickListener mOnClickListener;

    public MyGuidesAdapter(@Nullable OnClickListener listener) {
        mOnClickListener = listener;
        // Stable ids let RecyclerView follow rows while they move, so getItemId must return a
        // distinct value for each guide.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Takes the _id of optionalWithGuide; needs setDataset to have run first.
        return mGuides.get(position).optionalWithGuide._id;
    }


    public void setDataset(List<GuideView> items, boolean downloadIcons) {
        mGuides = new ArrayList<>(items);
        List<String> iconPaths = new ArrayList<>();

        // guides without a myGuide entry come first and stay fixed; the rest can be dragged
        int min = 0;
        int max = -1;
        for (GuideView item : items) {
            // Icons are queued only when downloadIcons is true and the device is online; the
            // online check runs again for each item.
            if (downloadIcons && SL.get(ConnectionManager.class).isOnline()) {
                String campaignIcon = item.getCampaignIcon();

                SL.get(AssetDownloader.class).removeFromLatelyDispatched(campaignIcon);
                iconPaths.add(campaignIcon);
            }

            // min ends as the number of guides without a myGuide entry and max as the last index.
            // With 5 guides, 2 of them lacking one, the range is 2 to 4.
            if (item.myGuide == null) {
                ++min;
            }
            ++max;
        }

        // If no guide has a myGuide entry, max ends one below min and no range is set. For
        // example, 3 such guides give min 3 and max 2, and an empty list gives 0 and -1.
        if (max >= min) {
            mItemDraggableRange = new ItemDraggableRange(min, max);
        } else {
            mItemDraggableRange = null;
        }


        // A download starts only if at least one icon was queued. onFinished redraws so banners
        // pick up the new files.
        if (iconPaths.size() != 0) {
            SL.get(AssetDownloader.class).download(iconPaths, new AssetDownloader.Listener() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onFinished() {
                    notifyDataSetChanged();
                }

                @Override
                public void onAssetDownloaded(String path, boolean succeeded) {
                    // After a failed download, Picasso's cached image for that path is
                    // invalidated, so a later load doesn't reuse it.
                    if (!succeeded) {
                        SL.get(ImageService.class).getPicasso()
                                .invalidate(SL.get(Assets.class).getApiStorage().getPath(path));
                    }
                }
            });
        }

        // Redraws at once with the new list; the download listener redraws again when it finishes.
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanStartDrag(ViewHolder holder, int position, int x, int y) {
        // Only guides with a myGuide entry can be picked up.
        return mGuides.get(position).myGuide != null;
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder holder, int position) {
        return mItemDraggableRange;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop is accepted here; limits on drop targets come only from the draggable range.
        return true;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the rows in between. Moving 1 to 3 in [A,B,C,D] gives
        // [A,C,D,B], and the listener receives B, now at position 3.
        mGuides.add(toPosition, mGuides.remove(fromPosition));

        if (mOnClickListener != null) {
            mOnClickListener.onGuideMoved(mGuides.get(toPosition), fromPosition, toPosition);
        }
    }

    @Override
    public void onItemDragStarted(int position) {
        // The whole list is redrawn when a drag starts and again when it ends.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_guide, parent, false);
        final ViewHolder holder = new ViewHolder(v);

        // Set once per holder. A tap on the card reports the guide bound at that moment, which is
        // null before the first bind.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.showDisclaimerClicked(holder.guide);
                }
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onGuideRemoveClicked(holder.guide);
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final GuideView guide = mGuides.get(position);
        holder.guide = guide;

        // Appending "" turns a null vehicle title into the text "null".
        holder.vehicleNameView.setText(guide.vehicle.title + "");
        holder.guideNameView.setText(guide.getSeparatedIdentifiers(FlavorConfig.MY_GUIDES_TEXT_DIVIDER));

        // Set again on every bind, because the listener captures this particular guide.
        initUpdateView(holder.updateGuideView, guide);

        // mPopupCount limits the popup to once per adapter instance. It fires for the first bound
        // guide whose code contains one of the four markers, and only while the preference is on.
        // Binding order follows scrolling.
        if(mPopupCount == 0 && SL.get(UserPreferences.class).isMbux_Low_Mid_MessageDialog() && (guide.optional.code.contains("mbux-low") || guide.optional.code.contains("mbux-mid") || guide.optional.code.contains("mbux_low") || guide.optional.code.contains("mbux_mid"))){
            Log.e("hsjj", "adapter "+ guide.optional.code);
            showMbux_Mid_Low_PopUp(guide);
            mPopupCount++;
        }

        /** If all guides should be updated even when mobile data is enabled */
        if (SL.get(UserPreferences.class).getShouldUpdateOverCellular() || !guide.shouldBeUpdated() || SL.get(ConnectionManager.class).isOnlineOnWifi()) {
            // The button is hidden if cellular updates are allowed, if the guide needs no update,
            // or when online on wifi. It shows the update label only for a pending update while
            // cellular updates are off and the device is not online on wifi.
            holder.updateGuideView.setVisibility(View.GONE);
        } else {
            holder.updateGuideView.setVisibility(View.VISIBLE);
            holder.updateGuideView.setArrowVisibility(true);
            holder.updateGuideView.setText(SL.get(LanguageManager.class).getUiLocalization("general.update"));
        }

        // A running download overrides the visibility set above. The arrow is hidden and the
        // observer tracks progress; a row without a download stops the one a recycled row had.
        if (guide.mDownloadRequest != null) {
            holder.updateGuideView.setVisibility(View.VISIBLE);
            holder.updateGuideView.setArrowVisibility(false);

            // A new observer is registered on each bind, linking this row's button to this guide's
            // request.
            holder.updateGuideView.registerDownloadObserver(new ProcessArrowButton.DownloadObserver(holder.updateGuideView, guide.mDownloadRequest));
        } else {
            holder.updateGuideView.stopDownloadObserver();
        }

        String iconPath = guide.getCampaignIcon();

        // The banner uses the campaign icon when there is one and the vehicle icon otherwise; both
        // are resolved to paths in the API storage.
        if (iconPath != null) {
            SL.get(ImageService.class).getPicasso().load(SL.get(Assets.class).getApiStorage().getPath(iconPath))
                    .fit().centerCrop().into(holder.bannerView);
        } else {
            SL.get(ImageService.class).getPicasso().load(SL.get(Assets.class).getApiStorage().getPath(guide.vehicle.icon))
                    .fit().centerCrop().into(holder.bannerView);
        }


        // Runs on every bind, after the name text and the banner load have been set up.
        UiUtil.ensureViewNotWiderThanOtherView(holder.guideNameView, holder.bannerView);
    }

    private void initUpdateView(ProcessArrowButton updateGuide, final GuideView myGuideView) {
        updateGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnClickListener.onGuideUpdateClicked(myGuideView);
            }
        });
    }

    private void showMbux_Mid_Low_PopUp(final GuideView guide) {
        mOnClickListener.onGuideShowPopUp(guide);
    }


    @Override
    public int getItemCount() {
        // Zero until setDataset has supplied a list.
        return mGuides == null ? 0 : mGuides.size();
    }


    public interface OnClickListener {
        void onGuideClicked(GuideView guideView);

        void onGuideRemoveClicked(GuideView guideView);
        void onGuideShowPopUp(GuideView guideView);

        void onGuideUpdateClicked(GuideView guideView);

        void onGuideMoved(GuideView guideView, int from, int to);

        void showDisclaimerClicked(GuideView guide);
    }
}
