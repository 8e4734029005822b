/*
 * A RecyclerView adapter over a list that setHistory replaces as a whole; each row shows the
 * stored query. A holder is made for each inflated row, and binding records the item so the click
 * listeners attached once in the holder's constructor report that row's current entry to the
 * Listener.
 */
package com.ixtatia.guide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtatia.guide.R;
import com.ixtatia.guide.data.model.local.search.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The past queries of a guide: a tap on a row searches it again, the delete button asks the
 * listener to delete it.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {

    public interface Listener {
        void onClicked(SearchHistory item);

        void onClickedSearchDelete(SearchHistory item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.search_text)
        TextView textView;

        @BindView(R.id.search_history_delete)
        ImageView deleteView;

        /**
         * Set on each bind, so a recycled holder reports the item it shows now.
         */
        private SearchHistory boundItem;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClicked(boundItem);
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickedSearchDelete(boundItem);
                }
            });
        }
    }

    private final Listener mListener;
    private List<SearchHistory> mHistory = new ArrayList<>();

    public SearchHistoryAdapter(Listener listener) {
        mListener = listener;
    }

    public void setHistory(List<SearchHistory> history) {
        // The list is kept as given, not copied, and every row is redrawn.
        mHistory = history;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions index mHistory directly; there are no header rows.
        holder.boundItem = mHistory.get(position);
        holder.textView.setText(holder.boundItem.query);
    }

    @Override
    public int getItemCount() {
        return mHistory.size();
    }
}
