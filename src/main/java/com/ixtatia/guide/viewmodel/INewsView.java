package com.ixtatia.guide.viewmodel;

import com.ixtatia.guide.data.model.local.NewsItem;

import eu.inloop.viewmodel.IView;

import java.util.List;

public interface INewsView extends IView {

    /**
     * @return the id of the news item whose notification opened the screen, or null.
     */
    Long getNotificationId();

    void setNews(List<NewsItem> news, List<NewsItem> leaseplanNews);

    void scrollToElement(int position);
}
