/*
 * Shows a Document as a RecyclerView list: the first row renders the document's content in a
 * DocumentWebView, and the rows after it are its sub-items. setData replaces both the document and
 * the item list, then refreshes every row. Because position 0 is always the content row, each item
 * row is offset by one. Taps on item rows and document links opened from the web content both go
 * to the one Listener given to the constructor, which may be null.
 */
package com.ixtatia.guide.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtatia.guide.Const;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.model.local.Document;
import com.ixtatia.guide.data.model.local.DocumentItem;
import com.ixtatia.guide.util.UiUtil;
import com.ixtatia.guide.view.DocumentWebView;

import java.util.ArrayList;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_CONTENT = 1;
    private static final int VIEW_TYPE_ITEM = 2;

    /**
     * setData copies the caller's entries into this list, so later changes to the caller's list
     * don't alter what the adapter shows.
     */
    private List<DocumentItem> mItems = new ArrayList<>();
    /**
     * Null until the first setData call. Until then the content row binds without loading
     * anything.
     */
    private Document mDocument;

    private Listener mListener = null;

    public DocumentAdapter(Listener listener) {
        mListener = listener;
    }

    public void setData(Document document, List<DocumentItem> items) {
        mDocument = document;

        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is content. For example, position 3 is an item row that shows
        // mItems.get(2).
        return position == 0
                ? VIEW_TYPE_CONTENT
                : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return viewType == VIEW_TYPE_CONTENT
                ? new ContentViewHolder(inflater.inflate(R.layout.item_document_content, parent, false))
                : new ItemViewHolder(inflater.inflate(R.layout.item_document_subitem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The content row receives whether the list is empty, so the separator is hidden when no
        // item rows follow it.
        if (getItemViewType(position) == VIEW_TYPE_CONTENT) {
            ((ContentViewHolder) holder).bind(mItems.size() == 0);
        } else {
            ((ItemViewHolder) holder).bind(mItems.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the content row. An empty item list still yields one row.
        return mItems.size() + 1;
    }

    public interface Listener {
        void onDocumentItemClicked(DocumentItem documentItem);

        void onDocumentIdClicked(String id);
    }

    protected class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.guide_menu_arrow)
        ImageView arrowView;
        @BindView(R.id.document_name)
        TextView nameView;

        /**
         * Holds the item shown by this recycled holder. Before the first bind it is null, and
         * clicks are ignored.
         */
        private DocumentItem bound = null;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bound != null) {
                        if (mListener != null) {
                            mListener.onDocumentItemClicked(bound);
                        }
                    }
                }
            });
        }

        private void bind(DocumentItem item) {
            bound = item;
            nameView.setText(item.title);
            // Runs after setText, so the alignment is computed from the new title rather than from
            // the recycled holder's previous text.
            UiUtil.figureTextViewArrowAlignment(nameView, arrowView);
        }
    }

    protected class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.content)
        DocumentWebView contentView;

        @BindView(R.id.separator)
        View separatorView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Makes the web view's background transparent, so the row's own background shows
            // behind the document content.
            contentView.setBackgroundColor(Const.WEBVIEW_TRANSPARENT_COLOR);
            contentView.setListener(new DocumentWebView.Listener() {
                @Override
                public void onOpenDocument(String id) {
                    if (mListener != null) {
                        mListener.onDocumentIdClicked(id);
                    }
                }
            });
        }

        /**
         * The separator is set on every bind, because a recycled holder may still carry the
         * previous visibility.
         */
        public void bind(boolean noItems) {
            separatorView.setVisibility(noItems
                    ? View.GONE
                    : View.VISIBLE);

            if (mDocument != null) {
                contentView.loadDocument(mDocument);
            }
        }
    }

}
