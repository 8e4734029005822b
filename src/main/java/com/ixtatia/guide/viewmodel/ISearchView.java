/*
 * Screen contract for searching a guide: it receives the guide, a loading flag, each query
 * together with its result, and the guide's search history, newest entry first.
 */
package com.ixtatia.guide.viewmodel;

import com.ixtatia.guide.data.model.api.structure.SearchIndexStructure;
import com.ixtatia.guide.data.model.local.search.SearchHistory;
import com.ixtatia.guide.data.model.local.view.GuideView;

import eu.inloop.viewmodel.IView;

import java.util.List;

public interface ISearchView extends IView {
    void setGuide(GuideView guide);

    void setLoading(boolean loading);

    void setSearched(String query, SearchIndexStructure result);

    void setHistory(List<SearchHistory> searchHistory);
}
