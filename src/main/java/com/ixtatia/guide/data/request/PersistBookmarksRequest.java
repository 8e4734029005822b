/*
 * Saves one bookmark and then reads back all bookmarks with the same guide language and guide
 * code, so the listener gets a list that includes the saved one.
 */
package com.ixtatia.guide.data.request;

import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.model.local.Bookmark;

import java.util.List;

import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * Stores a new or renamed bookmark (its _id is set once stored) and returns its guide's bookmarks.
 */
public class PersistBookmarksRequest extends SimpleDataRequest<List<Bookmark>> {
  private Bookmark mBookmark;

  public PersistBookmarksRequest(Bookmark bookmark, DataAccessProvider dataAccessProvider,
      Listener<List<Bookmark>> listener) {
    super(dataAccessProvider, listener);
    mBookmark = bookmark;
  }

  @Override
  public List<Bookmark> queryDatabase(DatabaseCompartment db) {
    // Runs before the query, so the returned list already holds the new row or the new name.
    db.put(mBookmark);
    return db.query(Bookmark.class)
        .withSelection("guideLanguageCode = ? AND guideCode = ?", mBookmark.guideLanguageCode,
            mBookmark.guideCode)
        .list();
  }
}
