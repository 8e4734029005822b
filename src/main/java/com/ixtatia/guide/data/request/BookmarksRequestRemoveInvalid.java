package com.ixtatia.guide.data.request;


import com.ixtatia.guide.data.Assets;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.model.local.Bookmark;
import com.ixtatia.guide.util.SL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * Returns the bookmarks of a guide. When the guide is downloaded, bookmarks whose page is no
 * longer in it (for example after an update) are deleted and left out.
 */
public class BookmarksRequestRemoveInvalid extends SimpleDataRequest<List<Bookmark>> {
  private String mGuideLanguageCode;
  private String mGuideCode;

  public BookmarksRequestRemoveInvalid(String guideLanguageCode, String guideCode,
      DataAccessProvider dataAccessProvider, Listener<List<Bookmark>> listener) {
    super(dataAccessProvider, listener);
    mGuideLanguageCode = guideLanguageCode;
    mGuideCode = guideCode;
  }

  @Override
  public List<Bookmark> queryDatabase(DatabaseCompartment db) {
    List<Bookmark> bookmarks = db.query(Bookmark.class)
        .withSelection("guideLanguageCode = ? AND guideCode = ?", mGuideLanguageCode, mGuideCode)
        .list();
    // An online guide has no local copy to check against; its bookmarks are all kept.
    File guideDirectory = SL.get(Assets.class).getGuideStorage(mGuideLanguageCode, mGuideCode).getPath("");
    if (!new File(guideDirectory, "guide.json").isFile()) {
      return bookmarks;
    }
    List<Bookmark> valid = new ArrayList<>();
    for (Bookmark bookmark : bookmarks) {
      if (new File(guideDirectory, "id/" + bookmark.nodeId + ".json").isFile()) {
        valid.add(bookmark);
      } else {
        db.delete(bookmark);
      }
    }
    return valid;
  }
}
