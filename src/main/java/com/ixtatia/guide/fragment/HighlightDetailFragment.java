/*
 * Builds a grid of image tiles from one guide node's highlights. onCreateView inflates the layout,
 * keeps the GridLayout in mGrid, sets the activity title and calls setModelView with this
 * fragment. setNode, the IGuideContentView callback, takes the node as JSON. It parses the JSON
 * with Gson as a subcategory, converts it to a category and rebuilds every tile from that
 * category's highlights. setBookmark ignores its input.
 */
package com.ixtatia.guide.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixtatia.guide.GuideBaseFragment;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.ImageService;
import com.ixtatia.guide.data.URLTranslator;
import com.ixtatia.guide.data.model.api.GsonService;
import com.ixtatia.guide.data.model.api.structure.GuideHighlightsStructure;
import com.ixtatia.guide.data.model.api.structure.GuideHighlightsSubcategoryStructure;
import com.ixtatia.guide.data.model.local.Bookmark;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.UiUtil;
import com.ixtatia.guide.viewmodel.GuideContentModel;
import com.ixtatia.guide.viewmodel.IGuideContentView;

/**
 * A highlights node of the guide: its highlights as a grid of image tiles, columnCount wide.
 */
public class HighlightDetailFragment extends GuideBaseFragment<IGuideContentView, GuideContentModel> implements IGuideContentView {

    private GridLayout mGrid;

    /**
     * The bundle becomes the fragment's arguments unchanged, so whatever the caller put in it
     * survives fragment recreation.
     */
    public static HighlightDetailFragment newInstance(Bundle args) {
        HighlightDetailFragment fragment = new HighlightDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_highlight_detail, container, false);
        // mGrid is assigned only here, so setNode needs onCreateView to have run first.
        mGrid = view.findViewById(R.id.highlights);
        initActivityTitle();
        // This comes after mGrid is set because setNode writes into the grid.
        setModelView(this);
        return view;
    }

    @Override
    public void setNode(@Nullable String nodeJson) {
        // With null JSON the grid keeps its previous tiles and only the general error is shown.
        if (nodeJson == null) {
            UiUtil.showGeneralError(getContext());
            return;
        }
        GuideHighlightsStructure.Category category = SL.get(GsonService.class).getGson()
                .fromJson(nodeJson, GuideHighlightsSubcategoryStructure.class).convertToCategory();
        getActivity().setTitle(category.title);
        // Clearing first makes a repeated setNode replace the tiles instead of appending to them.
        mGrid.removeAllViews();
        // A null columnCount leaves the grid's current column count, from the layout or an earlier
        // call, in place.
        if (category.columnCount != null) {
            mGrid.setColumnCount(category.columnCount);
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (GuideHighlightsStructure.Highlight highlight : category.highlights) {
            View tile = inflater.inflate(R.layout.item_guide_menu_tile, mGrid, false);
            ((TextView) tile.findViewById(R.id.txt_document_topic)).setText(highlight.title);
            tile.findViewById(R.id.video_icon).setVisibility(View.GONE);
            // Each image URL is resolved with the view model's language code, guide code and
            // online flag.
            String imageUrl = SL.get(URLTranslator.class).asGuideResource(highlight.imageUrl,
                    getViewModel().getGuideLanguageCode(), getViewModel().getGuideCode(), getViewModel().isGuideOnline());
            SL.get(ImageService.class).getPicasso().load(imageUrl).into((ImageView) tile.findViewById(R.id.img_document_topic));
            // Columns share the width equally.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // With width 0 only the weight sets the width: with columnCount 3 and a 900 px grid,
            // each tile is about 300 px wide.
            params.width = 0;
            mGrid.addView(tile, params);
        }
    }

    @Override
    public void setBookmark(@Nullable Bookmark bookmark) {
        // Highlights are not bookmarked.
    }

    @Override
    public Class<GuideContentModel> getViewModelClass() {
        return GuideContentModel.class;
    }
}
