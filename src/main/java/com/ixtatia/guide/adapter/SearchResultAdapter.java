/*
 * Lists search results as one flat sequence in which each primary entry is followed by its
 * secondaries, with a separate layout for each kind. setData stores the query and rebuilds the
 * list. Binding highlights the first case-insensitive occurrence of the query in the configured
 * font and color, and removes the divider after the last row of each run of one kind. A tap
 * reports a primary only when it has both a target id and a target type. A secondary is always
 * reported, and a primary lacking either value is ignored.
 */
package com.ixtatia.guide.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtatia.guide.R;
import com.ixtatia.guide.TypefaceSpan;
import com.ixtatia.guide.data.model.api.structure.SearchIndexStructure;
import com.ixtatia.guide.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    /**
     * An inner, non-static class, so its click handler and highlighting can read the adapter's
     * listener, query, font and color.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.search_text)
        TextView textView;

        @BindView(R.id.divider)
        View dividerView;

        @BindView(R.id.arrow)
        ImageView arrowView;

        /**
         * After a bind exactly one of these is set and the other is cleared, so a recycled row
         * never reports its previous entry.
         */
        private SearchIndexStructure.Primary boundPrimary = null;
        private SearchIndexStructure.Secondary boundSecondary = null;

        public ViewHolder(View v) {
            super(v);

            ButterKnife.bind(this, v);

            // Installed once per holder; it reads the bound entry at tap time.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Uses the same target test as setPrimary's arrow, so only rows showing an
                        // arrow react as primaries.
                        if (boundPrimary != null && boundPrimary.targetId != null && boundPrimary.targetType != null) {
                            mListener.onPrimaryClick(boundPrimary);
                        } else if (boundSecondary != null){
                            mListener.onSecondaryClick(boundSecondary);
                        }
                    }
                }
            });
        }

        /**
         * The divider separates rows of the same kind and is removed after the last row of a run.
         */
        public void setLastOfAKind(boolean lastOfAKind) {
            if(lastOfAKind) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }

        public void setPrimary(SearchIndexStructure.Primary primary) {
            setMatchedText(primary.text);

            boundPrimary = primary;
            boundSecondary = null;
            UiUtil.figureTextViewArrowAlignment(textView, arrowView);
            // The arrow appears only for primaries that a tap can open.
            if (boundPrimary.targetId != null && boundPrimary.targetType != null) {
                arrowView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.GONE);
            }
        }

        /**
         * Unlike setPrimary, this leaves the arrow's visibility as the layout or an earlier bind
         * left it.
         */
        public void setSecondary(SearchIndexStructure.Secondary secondary) {
            setMatchedText(secondary.text);

            boundPrimary = null;
            boundSecondary = secondary;
            UiUtil.figureTextViewArrowAlignment(textView, arrowView);
        }

        private void setMatchedText(@Nullable String text) {
            
            if (text != null) {
                if (mQuery != null) {
                    // Spans are only built when there is both a text and a query; a query that
                    // isn't found falls through to the plain text below.
                    Spannable spannable = new SpannableStringBuilder(text);
                    TypefaceSpan matchedSpan = new TypefaceSpan(textView.getContext(), mMatchedFont);
                    ForegroundColorSpan matchedColor = new ForegroundColorSpan(mMatchedColor);

                    // Both sides are lowercased so the match ignores case, and only the first
                    // occurrence is marked. For example, "oil" in "Engine Oil" starts at 7 and
                    // ends at 10.
                    int startIndex = text.toLowerCase().indexOf(mQuery.toLowerCase());

                    if (startIndex != -1) {
                        int endIndex = startIndex + mQuery.length();

                        // Font and color cover the same range. INCLUSIVE_INCLUSIVE lets the spans
                        // extend over text inserted at either edge.
                        spannable.setSpan(matchedSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        spannable.setSpan(matchedColor, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                        textView.setText(spannable);
                        return;
                    }
                }
            }

            // Without a query or a match the text is shown plain; without a text the row is
            // cleared.
            textView.setText(text);
        }
    }

    private static final int VIEW_TYPE_PRIMARY = 1;
    private static final int VIEW_TYPE_SECONDARY = 2;

    /**
     * Holds Primary and Secondary objects mixed together; getItemViewType tells them apart by
     * their class.
     */
    private List<Object> mData;
    private int mMatchedColor;
    private String mMatchedFont;
    @Nullable
    private String mQuery = null;

    @Nullable
    private Listener mListener;


    public interface Listener {
        void onPrimaryClick(SearchIndexStructure.Primary primary);

        void onSecondaryClick(SearchIndexStructure.Secondary secondary);
    }


    public SearchResultAdapter(int matchedColor, String matchedFont, @Nullable Listener listener) {
        mData = new ArrayList<>();
        mListener = listener;
        mMatchedColor = matchedColor;
        mMatchedFont = matchedFont;
    }

    /**
     * Rebuilds the list from scratch, each primary followed by its secondaries. For example, P1
     * with S1 and S2, then P2, gives [P1,S1,S2,P2].
     */
    public void setData(@Nullable String searchTerm, SearchIndexStructure searchIndex) {
        mQuery = searchTerm;
        mData.clear();

        for (SearchIndexStructure.Primary primary : searchIndex.primaries) {
            mData.add(primary);

            for (SearchIndexStructure.Secondary secondary : primary.secondaries) {
                mData.add(secondary);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that is not a Primary is treated as a secondary.
        if (mData.get(position) instanceof SearchIndexStructure.Primary) {
            return VIEW_TYPE_PRIMARY;
        } else {
            return VIEW_TYPE_SECONDARY;
        }
    }

    @Override
    public SearchResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        switch(viewType) {
            case VIEW_TYPE_PRIMARY:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_primary, parent, false);
                break;

            // Handles VIEW_TYPE_SECONDARY and any other view type.
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_secondary, parent, false);
                break;
        }


        return new ViewHolder(v);
    }

    private boolean isValid(int index) {
        // Guards the look-ahead in onBindViewHolder, which checks the row after the current one.
        return index >= 0 && index < mData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == VIEW_TYPE_PRIMARY) {
            final SearchIndexStructure.Primary primary = (SearchIndexStructure.Primary) mData.get(position);
            holder.setPrimary(primary);
        } else {
            final SearchIndexStructure.Secondary secondary = (SearchIndexStructure.Secondary) mData.get(position);
            holder.setSecondary(secondary);
        }

        // A row is last of its kind if it is the final row or the next row is of the other type.
        // In [P1,S1,S2,P2], P1, S2 and P2 lose their divider and S1 keeps it.
        int index = position + 1;
        boolean lastOfAKind = !isValid(index) || getItemViewType(position) != getItemViewType(index);

        holder.setLastOfAKind(lastOfAKind);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }
}
