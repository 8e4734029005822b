/*
 * Reads the news of the selected language once, at creation, and splits it into two lists by
 * whether the payload mentions leaseplan in any letter case. Both lists go to the view on every
 * bind and again after each change. When a notification opened the screen, the bind also scrolls
 * to that item's row. Removing, expanding and marking read all change the shared lists or their
 * items, then push the lists again.
 */
package com.ixtatia.guide.viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.NewsItem;
import com.ixtatia.guide.util.SL;

import eu.inloop.viewmodel.AbstractViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The stored news of the selected language, newest first. Items whose payload names leaseplan
 * form the second list.
 */
public class NewsModel extends AbstractViewModel<INewsView> {

    /**
     * Compared against the payload lowercased with Locale.US, so "LeasePlan" and "LEASEPLAN" also
     * match; an item with a null payload goes to the ordinary list.
     */
    private static final String LEASEPLAN = "leaseplan";

    /**
     * Filled once in onCreate and kept across rebinds of the view; the view is handed these same
     * list instances.
     */
    private final List<NewsItem> mNews = new ArrayList<>();
    private final List<NewsItem> mLeaseplanNews = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle arguments, @Nullable Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        String language = SL.get(UserPreferences.class).getSelectedLanguage();
        // Ordered newest first by timestamp; the split below keeps that order inside each list.
        List<NewsItem> items = SL.get(DataAccessProvider.class).getDatabase().query(NewsItem.class)
                .withSelection("language = ?", language).orderBy("timestamp DESC").list();
        for (NewsItem item : items) {
            if (item.payload != null && item.payload.toLowerCase(Locale.US).contains(LEASEPLAN)) {
                mLeaseplanNews.add(item);
            } else {
                mNews.add(item);
            }
        }
    }

    @Override
    public void onBindView(@NonNull INewsView view) {
        super.onBindView(view);
        view.setNews(mNews, mLeaseplanNews);

        Long notificationId = view.getNotificationId();
        if (notificationId != null) {
            int position = indexOf(mNews, notificationId);
            // An id found in neither list leaves position at -1, and nothing scrolls. Example:
            // with 3 news items and the id at index 1 of the leaseplan list, the position is 3 + 1
            // + 1 = 5.
            if (position < 0 && indexOf(mLeaseplanNews, notificationId) >= 0) {
                // The leaseplan rows follow the news rows and the header of their section.
                position = mNews.size() + 1 + indexOf(mLeaseplanNews, notificationId);
            }
            if (position >= 0) {
                view.scrollToElement(position);
            }
        }
    }

    /**
     * Deletes the database row, then removes the item from both lists, because it may sit in
     * either one, and shows the result.
     */
    public void removeNewsItem(NewsItem item) {
        SL.get(DataAccessProvider.class).getDatabase().delete(item);
        mNews.remove(item);
        mLeaseplanNews.remove(item);
        updateView();
    }

    /**
     * Flips only the in-memory flag; nothing is written to the database here.
     */
    public void newsItemPositionToogle(NewsItem item) {
        item.expanded = !item.expanded;
        updateView();
    }

    /**
     * Writes to the database only while the item is still unread, so repeated calls do nothing.
     */
    public void setItemRead(NewsItem item) {
        if (item.unread) {
            item.unread = false;
            SL.get(DataAccessProvider.class).getDatabase().put(item);
            updateView();
        }
    }

    /**
     * Does nothing when no view is bound; the next onBindView sends the lists anyway.
     */
    private void updateView() {
        if (getView() != null) {
            getView().setNews(mNews, mLeaseplanNews);
        }
    }

    /**
     * Linear search by _id. It returns -1 when the id is absent, and onBindView relies on that
     * value.
     */
    private static int indexOf(List<NewsItem> items, long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i)._id == id) {
                return i;
            }
        }
        return -1;
    }
}
