package com.ixtatia.guide.data.request;

import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.model.local.Bookmark;

import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * Loads one bookmark by its id; the result is null when there is none.
 */
public class BookmarkRequest extends SimpleDataRequest<Bookmark> {
  private long mBookmarkId;

  public BookmarkRequest(long bookmarkId, DataAccessProvider dataAccessProvider,
      Listener<Bookmark> listener) {
    super(dataAccessProvider, listener);
    mBookmarkId = bookmarkId;
  }

  @Override
  public Bookmark queryDatabase(DatabaseCompartment db) {
    return db.get(Bookmark.class, mBookmarkId);
  }
}
