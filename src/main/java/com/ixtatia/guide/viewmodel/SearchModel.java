/*
 * Loads the selected guide, named in the stored preferences, at creation. Searches run against
 * that guide's index, and a history for each guide is kept in the database. For an online guide, a
 * search first downloads and imports the index, then searches; other guides search at once.
 * onBindView replays the kept query and result only after setConfigurationChanging, so an ordinary
 * rebind starts without old results. The display timer supplies the time reported when a result is
 * opened.
 */
package com.ixtatia.guide.viewmodel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtatia.guide.ProjectApplication;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.URLTranslator;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.api.structure.SearchIndexStructure;
import com.ixtatia.guide.data.model.local.search.SearchHistory;
import com.ixtatia.guide.data.model.local.search.SearchIndexRecord;
import com.ixtatia.guide.data.model.local.view.GuideView;
import com.ixtatia.guide.data.request.SearchRequest;
import com.ixtatia.guide.tracking.OmnitureConst;
import com.ixtatia.guide.tracking.TrackingBundle;
import com.ixtatia.guide.tracking.TrackingManager;
import com.ixtatia.guide.util.SL;

import eu.inloop.viewmodel.AbstractViewModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.List;

import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * Searches the selected guide and keeps its search history. The last result is kept so that a view
 * recreated by a configuration change shows it again.
 */
public class SearchModel extends AbstractViewModel<ISearchView> {

    /**
     * Read once in onCreate. Every query and every history row is keyed by guide language and
     * guide code.
     */
    private String mGuideLanguageCode;
    private String mGuideCode;
    private boolean mOnline;
    /**
     * Belongs to this model instance, so a new model imports the index again.
     */
    private boolean mOnlineIndexImported = false;
    /**
     * Null until the loadGuide result arrives, and stays null if no guide matches.
     */
    @Nullable
    private GuideView mGuide;

    @Nullable
    private String mQuery;
    /**
     * Last search result, kept together with mQuery so that a rebind after a configuration change
     * can show it again.
     */
    @Nullable
    private SearchIndexStructure mResult;
    /**
     * When the shown results were last (re)displayed; the time until a result is opened is tracked.
     */
    private long mResultsDisplayedAt;
    /**
     * Set through setConfigurationChanging and cleared by the next bind, so only that one rebind
     * replays the result.
     */
    private boolean mConfigurationChanging = false;

    @Override
    public void onCreate(@Nullable Bundle arguments, @Nullable Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        UserPreferences preferences = SL.get(UserPreferences.class);
        mGuideLanguageCode = preferences.getSelectedGuideLanguageCode();
        mGuideCode = preferences.getSelectedGuideCode();
        mOnline = preferences.getSelectedGuideOnline();
        loadGuide();
    }

    @Override
    public void onBindView(@NonNull ISearchView view) {
        super.onBindView(view);
        // The guide may still be loading; in that case the loadGuide callback sets it on the view.
        if (mGuide != null) {
            view.setGuide(mGuide);
        }
        loadHistory();
        // mQuery is non-null whenever mResult is set, because search stores the query before any
        // result can arrive.
        if (mConfigurationChanging && mResult != null) {
            view.setSearched(mQuery, mResult);
        }
        mConfigurationChanging = false;
    }

    public void setConfigurationChanging() {
        mConfigurationChanging = true;
    }

    /**
     * Also called by runSearch for each new result, so the reported time counts from the latest
     * display.
     */
    public void refreshResultsDisplayTimer() {
        mResultsDisplayedAt = System.currentTimeMillis();
    }

    private void loadGuide() {
        new SimpleDataRequest<GuideView>(SL.get(DataAccessProvider.class), new SimpleDataRequest.Listener<GuideView>() {
            @Override
            public void onResult(GuideView guide) {
                mGuide = guide;
                if (guide != null && getView() != null) {
                    getView().setGuide(guide);
                }
            }
        }) {
            @Override
            public GuideView queryDatabase(DatabaseCompartment db) {
                return GuideView.findByGuideCode(db, mGuideLanguageCode, mGuideCode);
            }
        }.dispatch();
    }

    /**
     * The model never calls setLoading(false); setSearched is the only signal that a search has
     * ended.
     */
    public void search(final String query) {
        mQuery = query;
        if (getView() != null) {
            getView().setLoading(true);
        }
        // Only the first search of an online guide, or a search after a failed import, goes
        // through the import.
        if (mOnline && !mOnlineIndexImported) {
            importOnlineIndex(query);
        } else {
            runSearch(query);
        }
    }

    /**
     * An online guide's index is fetched and imported once per model; the search runs after it,
     * also when the fetch fails (it then finds nothing).
     */
    private void importOnlineIndex(final String query) {
        final String url = SL.get(URLTranslator.class).guideSearchIndex(mGuideLanguageCode, mGuideCode, true);
        new SimpleDataRequest<Boolean>(SL.get(DataAccessProvider.class), new SimpleDataRequest.Listener<Boolean>() {
            @Override
            public void onResult(Boolean imported) {
                // A failed import keeps the flag false, so the next search downloads again; the
                // search still runs now, against whatever index is stored.
                mOnlineIndexImported = imported;
                runSearch(query);
            }
        }) {
            @Override
            public Boolean queryDatabase(DatabaseCompartment db) {
                // Reads the stream as UTF-8, and try-with-resources closes it even when the import
                // throws. Only an IOException is caught, and it turns into false.
                try (Reader json = new InputStreamReader(new URL(url).openStream(), "UTF-8")) {
                    SearchIndexRecord.importSearchIndex(db, json, mGuideLanguageCode, mGuideCode, 1);
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }.dispatch();
    }

    private void runSearch(final String query) {
        new SearchRequest(mGuideLanguageCode, mGuideCode, mOnline, query, SL.get(DataAccessProvider.class), new SimpleDataRequest.Listener<SearchIndexStructure>() {
            @Override
            public void onResult(SearchIndexStructure result) {
                // The result is stored before the view is notified, so a later rebind can replay
                // it; restarting the timer marks when these results appeared.
                mResult = result;
                refreshResultsDisplayTimer();
                if (getView() != null) {
                    getView().setSearched(query, result);
                }
            }
        }).dispatch();
    }

    /**
     * Keeps the last searched query as the guide's newest history entry and shows the new history.
     */
    public void saveHistory() {
        // Nothing to save before the first search.
        if (mQuery == null) {
            return;
        }
        DatabaseCompartment db = SL.get(DataAccessProvider.class).getDatabase();
        // Deleting any row with the same guide and query before inserting keeps each query in the
        // history only once; loadHistory orders rows by _id, descending.
        db.delete(SearchHistory.class, SearchHistory.selectionByGuideAndQuery(), mGuideLanguageCode, mGuideCode, mQuery);
        db.put(new SearchHistory(mGuideLanguageCode, mGuideCode, mQuery));
        loadHistory();
    }

    /**
     * Reloads the whole history of the guide and pushes it only when a view is bound.
     */
    public void loadHistory() {
        new SimpleDataRequest<List<SearchHistory>>(SL.get(DataAccessProvider.class), new SimpleDataRequest.Listener<List<SearchHistory>>() {
            @Override
            public void onResult(List<SearchHistory> history) {
                if (getView() != null) {
                    getView().setHistory(history);
                }
            }
        }) {
            @Override
            public List<SearchHistory> queryDatabase(DatabaseCompartment db) {
                return db.query(SearchHistory.class)
                        .withSelection(SearchHistory.selectionByGuide(), mGuideLanguageCode, mGuideCode)
                        .orderBy("_id DESC")
                        .list();
            }
        }.dispatch();
    }

    /**
     * Deletes only the database row; the shown history is not reloaded here, and a call to
     * loadHistory afterwards refreshes it.
     */
    public void delete(SearchHistory searchHistory) {
        SL.get(DataAccessProvider.class).getDatabase().delete(searchHistory);
    }

    /**
     * Tracks the opening of a result with the query, the clicked text and the whole seconds since
     * the results were last displayed. Example: results shown at 10000 ms and clicked at 13700 ms
     * give 3700 / 1000 = "3".
     */
    public void searchResultClicked(String text) {
        TrackingBundle bundle = new TrackingBundle(OmnitureConst.Action.openSearchItem, ProjectApplication.getAppContext());
        bundle.setAppInfo();
        bundle.autofigurePreviousAppState();
        // Guide details are added only after loadGuide has found the guide.
        if (mGuide != null) {
            bundle.setGuideInformation(mGuide);
        }
        bundle.put(OmnitureConst.search.keyword, mQuery);
        bundle.put(OmnitureConst.search.suggestion, text);
        bundle.put(OmnitureConst.search.time, String.valueOf((System.currentTimeMillis() - mResultsDisplayedAt) / 1000));
        SL.get(TrackingManager.class).trackAppAction(bundle);
    }
}
