/*
 * Feeds a list with two sections that share one position range: the general news rows first, then,
 * only if there is leaseplan news, one header row followed by those items. swapItems replaces both
 * lists together, and the count, item lookup and view type all follow from the two list sizes.
 * Item rows keep an ItemHolder in their tag, and taps on a row or its delete text go to the
 * CallbackListener with the item the row last showed.
 */
package com.ixtatia.guide.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtatia.guide.R;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.model.local.NewsItem;
import com.ixtatia.guide.util.SL;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The news rows, then, when there are any, a header and the leaseplan news rows.
 */
public class NewsAdapter extends BaseAdapter {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int COLLAPSED_LINES = 2;

    private final Context mContext;
    private final CallbackListener mListener;
    /**
     * Owned lists refilled by swapItems; the caller's lists are copied, not kept.
     */
    private final List<NewsItem> mNews = new ArrayList<>();
    private final List<NewsItem> mLeaseplanNews = new ArrayList<>();

    public interface CallbackListener {
        void onNewsItemDelete(NewsItem item);

        void onNewsItemClick(NewsItem item);
    }

    public NewsAdapter(Context context, CallbackListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void swapItems(List<NewsItem> news, List<NewsItem> leaseplanNews) {
        mNews.clear();
        mNews.addAll(news);
        mLeaseplanNews.clear();
        mLeaseplanNews.addAll(leaseplanNews);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 3 news and 2 leaseplan items give 3 + 1 + 2 = 6 rows; with no leaseplan news
        // the header is dropped too, giving 3.
        return mNews.size() + (mLeaseplanNews.isEmpty() ? 0 : 1 + mLeaseplanNews.size());
    }

    @Override
    public NewsItem getItem(int position) {
        if (position < mNews.size()) {
            return mNews.get(position);
        }
        // Position mNews.size() is the header and has no item; later positions skip it, so with 3
        // news, position 4 maps to leaseplan index 0.
        return position == mNews.size() ? null : mLeaseplanNews.get(position - mNews.size() - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the header position gets the header type; when leaseplan news is empty that
        // position equals getCount and lies outside the list.
        return position == mNews.size() ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // The header is the only disabled row, and it exists only when there is leaseplan news.
        return mLeaseplanNews.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == VIEW_TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == VIEW_TYPE_HEADER) {
            // With two view types, header and item rows are recycled in separate pools, so a
            // convertView passed here is a header TextView.
            TextView header = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.item_news_header, parent, false));
            header.setText(SL.get(LanguageManager.class).getUiLocalization("news.leaseplanNews"));
            return header;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false);
            // The holder is built once per inflated row and found again through the tag when the
            // row is recycled.
            convertView.setTag(new ItemHolder(convertView));
        }
        ((ItemHolder) convertView.getTag()).bind(getItem(position));
        return convertView;
    }

    class ItemHolder {
        @BindView(R.id.news_unread)
        View unreadView;
        @BindView(R.id.news_date)
        TextView dateView;
        @BindView(R.id.news_message)
        TextView messageView;
        @BindView(R.id.news_delete)
        TextView deleteView;

        /**
         * Replaced on each bind, so the listeners set once in the constructor report the item the
         * row shows now.
         */
        private NewsItem bound;

        ItemHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            deleteView.setText(SL.get(LanguageManager.class).getUiLocalization("news.delete"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onNewsItemClick(bound);
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onNewsItemDelete(bound);
                }
            });
        }

        void bind(NewsItem item) {
            bound = item;
            unreadView.setVisibility(item.unread ? View.VISIBLE : View.INVISIBLE);
            dateView.setText(DateFormat.getDateFormat(mContext).format(new Date(item.timestamp)));
            messageView.setText(item.message);
            // Collapsed rows show at most 2 lines of the message; expanded ones show all of it.
            messageView.setMaxLines(item.expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        }
    }
}
