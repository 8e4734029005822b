/*
 * When created, reads the selected guide from UserPreferences and the node id from the arguments,
 * then starts three independent loads: the node's JSON file, the guide's bookmarks and the guide's
 * catalog entry. Each result is stored in a field, so a view bound later, such as after a
 * configuration change, gets it in onBindView. The node and bookmark are also pushed at once to a
 * view that is already bound. The catalog entry is never pushed; it is only read through
 * getGuideView.
 */
package com.ixtatia.guide.viewmodel;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtatia.guide.GuideBaseFragment;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.URLTranslator;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.Bookmark;
import com.ixtatia.guide.data.model.local.view.GuideView;
import com.ixtatia.guide.data.request.BookmarksRequestRemoveInvalid;
import com.ixtatia.guide.util.SL;

import eu.inloop.viewmodel.AbstractViewModel;

import java.io.IOException;
import java.util.List;

import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * Loads a node of the selected guide, its bookmark (if the page has one) and the guide's catalog
 * entry, and keeps them across configuration changes.
 */
public class GuideContentModel extends AbstractViewModel<IGuideContentView> {

    private String mGuideLanguageCode;
    private String mGuideCode;
    private boolean mOnline;
    private String mNodeId;

    /**
     * Tells "still loading" apart from "loaded, but the JSON is null because reading failed", so
     * the view only gets setNode once the load has ended.
     */
    private boolean mNodeLoaded = false;
    @Nullable
    private String mNodeJson;
    @Nullable
    private Bookmark mBookmark;
    @Nullable
    private GuideView mGuideView;

    @Override
    public void onCreate(@Nullable Bundle arguments, @Nullable Bundle savedInstanceState) {
        super.onCreate(arguments, savedInstanceState);
        UserPreferences preferences = SL.get(UserPreferences.class);
        mGuideLanguageCode = preferences.getSelectedGuideLanguageCode();
        mGuideCode = preferences.getSelectedGuideCode();
        mOnline = preferences.getSelectedGuideOnline();
        // Without arguments the id is null and is still passed to guideNode.
        mNodeId = arguments != null ? arguments.getString(GuideBaseFragment.ARG_NODE_ID) : null;
        loadNode();
        loadBookmark();
        loadGuideView();
    }

    @Override
    public void onBindView(@NonNull IGuideContentView view) {
        super.onBindView(view);
        if (mNodeLoaded) {
            view.setNode(mNodeJson);
        }
        // Pushed even when null, so a freshly bound view also learns that the page has no
        // bookmark.
        view.setBookmark(mBookmark);
    }

    private void loadNode() {
        final String url = SL.get(URLTranslator.class).guideNode(mGuideLanguageCode, mGuideCode, mOnline, mNodeId);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // Runs on the AsyncTask background thread. An IOException turns into a null
                    // node, which the view still receives.
                    return GuideBaseFragment.readGuideFile(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String nodeJson) {
                // onPostExecute runs on the main thread; the result is stored before delivery so a
                // view bound later sees it.
                mNodeLoaded = true;
                mNodeJson = nodeJson;
                if (getView() != null) {
                    getView().setNode(nodeJson);
                }
            }
        }.execute();
    }

    private void loadBookmark() {
        new BookmarksRequestRemoveInvalid(mGuideLanguageCode, mGuideCode, SL.get(DataAccessProvider.class),
                new SimpleDataRequest.Listener<List<Bookmark>>() {
                    @Override
                    public void onResult(List<Bookmark> bookmarks) {
                        for (Bookmark bookmark : bookmarks) {
                            // Compares against mNodeId, so a null node id matches no bookmark. If
                            // several bookmarks match, the last one in the list is kept.
                            if (bookmark.nodeId.equals(mNodeId)) {
                                setBookmark(bookmark);
                            }
                        }
                    }
                }).dispatch();
    }

    private void loadGuideView() {
        new SimpleDataRequest<GuideView>(SL.get(DataAccessProvider.class), new SimpleDataRequest.Listener<GuideView>() {
            @Override
            public void onResult(GuideView guideView) {
                // Only stored; the view reads it when needed through getGuideView.
                mGuideView = guideView;
            }
        }) {
            @Override
            public GuideView queryDatabase(DatabaseCompartment db) {
                // Looks up the entry by the language code and the guide code taken in onCreate.
                return GuideView.findByGuideCode(db, mGuideLanguageCode, mGuideCode);
            }
        }.dispatch();
    }

    /**
     * The page's bookmark, or null once it has none.
     */
    public void setBookmark(@Nullable Bookmark bookmark) {
        mBookmark = bookmark;
        if (getView() != null) {
            getView().setBookmark(bookmark);
        }
    }

    @Nullable
    public Bookmark getBookmark() {
        return mBookmark;
    }

    /**
     * The open guide's catalog entry; null until loaded or when the catalog lacks it.
     */
    @Nullable
    public GuideView getGuideView() {
        return mGuideView;
    }

    public String getGuideLanguageCode() {
        return mGuideLanguageCode;
    }

    public String getGuideCode() {
        return mGuideCode;
    }

    public boolean isGuideOnline() {
        return mOnline;
    }

    public String getGuideBaseUrl() {
        // Built from the same three fields as the node URL in loadNode.
        return SL.get(URLTranslator.class).guideBaseUrl(mGuideLanguageCode, mGuideCode, mOnline);
    }
}
