/*
 * Runs a substring search over the stored search-index records of one guide and builds a two-level
 * result tree in which primaries hold their secondaries. queryDatabase fetches the matching rows
 * and then runs a chain of private steps that fill the shared id-keyed maps. Those steps collect
 * direct type 1 and 2 hits, then queue the ids that type 3 and 4 rows point to, load those ids,
 * add every secondary of each primary, and add the primary of each secondary. The maps are then
 * turned into structure objects, synonym text is appended where it contains the query, and both
 * levels are sorted by text. The step order matters because each step reads the maps the earlier
 * ones filled.
 */
package com.ixtatia.guide.data.request;

import android.util.Log;

import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.SimpleDataRequest;
import com.ixtatia.guide.data.model.api.structure.SearchIndexStructure;
import com.ixtatia.guide.data.model.local.search.SearchIndexRecord;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import nl.qbusict.cupboard.DatabaseCompartment;

public class SearchRequest extends SimpleDataRequest<SearchIndexStructure> {
  private String mGuideLanguageCode;
  private String mGuideCode;
  private boolean mIsOnlineGuide;
  private String mQuery;

  private List<SearchIndexRecord> mFoundRecords;

  /**
   * Keyed by record _id, so repeated hits on one id collapse into a single entry, and the TreeMap
   * yields them in ascending id order when the structure is built.
   */
  private Map<Long, SearchIndexRecord> mPrimaries = new TreeMap<>();
  private Map<Long, SearchIndexRecord> mSecondaries = new TreeMap<>();
  /**
   * Keyed by the id a synonym row points to, with that synonym row as the value. Since put
   * replaces, only the last synonym seen for an id is kept and later shown.
   */
  private Map<Long, SearchIndexRecord> mPrimariesToLoadFurther = new TreeMap<>();
  private Map<Long, SearchIndexRecord> mSecondariesToLoadFurther = new TreeMap<>();

  public SearchRequest(
      String guideLanguageCode,
      String guideCode,
      boolean isOnlineGuide,
      String query,
      DataAccessProvider dataAccessProvider,
      Listener<SearchIndexStructure> listener) {
    super(dataAccessProvider, listener);
    mGuideLanguageCode = guideLanguageCode;
    mGuideCode = guideCode;
    mIsOnlineGuide = isOnlineGuide;
    mQuery = query;
  }

  /**
   * Splits the direct hits by record type: type 1 goes to primaries and type 2 to secondaries. Any
   * other type is left for the synonym pass.
   */
  private void loadPrimaryAndSecondaryMatches() {
    for (SearchIndexRecord r : mFoundRecords) {
      if (r.type == 1) {
        mPrimaries.put(r._id, r);
      } else if (r.type == 2) {
        mSecondaries.put(r._id, r);
      }
    }
  }

  /**
   * A type 3 row points to a primary through primaryId and a type 4 row points to a secondary
   * through secondaryId. An id is queued only if it was not hit directly, so a direct hit wins.
   * For example, if primary 7 matched on its own text and a type 3 row also points at 7, nothing
   * is queued and primary 7 keeps its plain text.
   */
  private void figureOutSynonymPrimariesAndSecondaries() {
    for (SearchIndexRecord r : mFoundRecords) {
      if (r.type == 3) {
        if (!mPrimaries.containsKey(r.primaryId)) {
          mPrimariesToLoadFurther.put(r.primaryId, r);
        }
      } else if (r.type == 4) {
        if (!mSecondaries.containsKey(r.secondaryId)) {
          mSecondariesToLoadFurther.put(r.secondaryId, r);
        }
      }
    }
    Log.e("kjsdksjds", "ssd" + mSecondariesToLoadFurther);
  }

  /**
   * Loads each queued id with a by-id selection and stores the single returned row under its own
   * _id, which is the queued key.
   */
  private void makePrimariesAndSecodariesComplete(DatabaseCompartment db) {
    for (Map.Entry<Long, SearchIndexRecord> entry : mPrimariesToLoadFurther.entrySet()) {
      if (!mPrimaries.containsKey(entry.getKey())) {
        SearchIndexRecord r =
            db.query(SearchIndexRecord.class)
                .withSelection(
                    SearchIndexRecord.selectionById(), String.valueOf(entry.getKey()))
                .get();
        Log.e("ghjgj", "jjh" + SearchIndexRecord.selectionById() + ":" + entry.getKey());
        mPrimaries.put(r._id, r);
      }
    }
    for (Map.Entry<Long, SearchIndexRecord> entry : mSecondariesToLoadFurther.entrySet()) {
      if (!mSecondaries.containsKey(entry.getKey())) {
        SearchIndexRecord r =
            db.query(SearchIndexRecord.class)
                .withSelection(
                    SearchIndexRecord.selectionById(), String.valueOf(entry.getKey()))
                .get();
        Log.e("ghjgj", "jjh:" + entry.getValue().targetId);
        mSecondaries.put(r._id, r);
      }
    }
  }

  /**
   * For each secondary, loads the row whose id is its primaryId, so that the later build can find
   * every secondary's parent in mPrimaries. Because this runs after
   * ensurePrimariesHaveAllSecondaries, a primary added only here shows just the secondaries
   * already collected.
   */
  private void ensureSecondariesHavePrimary(DatabaseCompartment db) {
    for (SearchIndexRecord r : mSecondaries.values()) {
      List<SearchIndexRecord> primaries =
          db.query(SearchIndexRecord.class)
              .withSelection(
                  SearchIndexRecord.selectionById(), String.valueOf(r.primaryId))
              .list();
      for (SearchIndexRecord primaryRecord : primaries) {
        mPrimaries.put(primaryRecord._id, primaryRecord);
      }
    }
  }

  /**
   * Loads every type 2 row whose primaryId is one of the current primaries, so a matching primary
   * lists all of its children and not only the ones that matched.
   */
  private void ensurePrimariesHaveAllSecondaries(DatabaseCompartment db) {
    for (Long id : mPrimaries.keySet()) {
      List<SearchIndexRecord> secondaries =
          db.query(SearchIndexRecord.class)
              .withSelection(
                  SearchIndexRecord.selectionByTypeAndPrimaryId(),
                  String.valueOf(2),
                  String.valueOf(id))
              .list();
      for (SearchIndexRecord secondaryRecord : secondaries) {
        mSecondaries.put(secondaryRecord._id, secondaryRecord);
      }
    }
  }

  @Override
  public SearchIndexStructure queryDatabase(DatabaseCompartment db) {
    // The selection arguments are the guide language, the guide code, the online flag as "1" or
    // "0", and the query wrapped in % wildcards for a LIKE match. With these, "port" matches any
    // text containing "port".
    mFoundRecords =
        db.query(SearchIndexRecord.class)
            .withSelection(
                SearchIndexRecord.selectionByGuideAndTextLike(),
                mGuideLanguageCode,
                mGuideCode,
                String.valueOf(mIsOnlineGuide ? 1 : 0),
                "%" + mQuery + "%")
            .list();

    loadPrimaryAndSecondaryMatches();
    figureOutSynonymPrimariesAndSecondaries();
    makePrimariesAndSecodariesComplete(db);
    ensurePrimariesHaveAllSecondaries(db);
    ensureSecondariesHavePrimary(db);

    // if primary matches -> add all secondaries of them
    // if secondary matches -> ensure primary is in

    final Map<Long, SearchIndexStructure.Primary> apiPrimaries = new HashMap<>();
    final SearchIndexStructure structure = new SearchIndexStructure();

    // Builds one Primary per record and indexes it by record _id, so the secondaries loop below
    // can attach each child to its parent.
    for (SearchIndexRecord r : mPrimaries.values()) {
      SearchIndexStructure.Primary p = new SearchIndexStructure.Primary();
      p.text = r.text;
      // If this primary was reached through a synonym whose own text contains the query, ignoring
      // case, the synonym text is appended after " | ". For example, primary "Lisbon" with synonym
      // "Lisboa" and query "lisb" becomes "Lisbon | Lisboa".
      for (Map.Entry<Long, SearchIndexRecord> entry : mPrimariesToLoadFurther.entrySet()) {
        if (entry.getKey().equals(r._id)) {
          if (entry.getValue().text.toLowerCase().contains(mQuery.toLowerCase())) {
            p.text = r.text + " | " + entry.getValue().text;
            Log.e("hajkhsakj", "jskjsl" + p.text);
            break;
          }
        }
      }
      p.targetId = r.targetId;
      p.targetType = r.targetType;
      structure.primaries.add(p);
      apiPrimaries.put(r._id, p);
    }

    for (SearchIndexRecord r : mSecondaries.values()) {
      SearchIndexStructure.Secondary s = new SearchIndexStructure.Secondary();
      s.targetId = r.targetId;
      s.targetType = r.targetType;
      s.text = r.text;
      // Applies the same synonym merge as for primaries, using the queued secondary synonyms.
      for (Map.Entry<Long, SearchIndexRecord> entry : mSecondariesToLoadFurther.entrySet()) {

        Log.e("hajkhsakj", "secondaryRecord._id:  " + r._id);
        Log.e("hajkhsakj", "entry.getKey:  " + entry.getKey());
        Log.e("hajkhsakj", "secondary.targetId:  " + s.targetId);
        Log.e("hajkhsakj", "entry.getValue().targetId:  " + entry.getValue().targetId);
        Log.e("hajkhsakj", "secondary.text:  " + s.text);
        Log.e("hajkhsakj", "entry.getValue().text:  " + entry.getValue().text);

        if (entry.getKey().equals(r._id)) {

          if (entry.getValue().text.toLowerCase().contains(mQuery.toLowerCase())) {
            s.text = r.text + " | " + entry.getValue().text;
            Log.e("hajkhsakj", "jskjsl" + s.text);
            break;
          }
        }
      }

      // Finds the parent through the record's primaryId in apiPrimaries. This depends on
      // ensureSecondariesHavePrimary having loaded that parent first.
      s.setPrimary(apiPrimaries.get(r.primaryId));
      apiPrimaries.get(r.primaryId).secondaries.add(s);
    }

    // Sorts with String.compareTo, which compares char values, so "Zoo" sorts before "apple". It
    // runs after the synonym merge, so merged text such as "Lisbon | Lisboa" is what gets
    // compared.
    Collections.sort(structure.primaries, new Comparator<SearchIndexStructure.Primary>() {
      @Override
      public int compare(SearchIndexStructure.Primary o1, SearchIndexStructure.Primary o2) {
        Log.e("dskjds", "sdskl" + o1.text + ":" + o2.text);
        return o1.text.compareTo(o2.text);
      }
    });

    for (SearchIndexStructure.Primary primary : structure.primaries) {
      // Each primary's children are sorted by text in the same case-sensitive way.
      Collections.sort(primary.secondaries, new Comparator<SearchIndexStructure.Secondary>() {
        @Override
        public int compare(SearchIndexStructure.Secondary o1, SearchIndexStructure.Secondary o2) {
          Log.e("dskjds", "sdskl" + o1.text + ":" + o2.text);
          return o1.text.compareTo(o2.text);
        }
      });
    }

    // Only the synonym queues are emptied here. mPrimaries and mSecondaries keep their entries
    // after the call.
    mPrimariesToLoadFurther.clear();
    mSecondariesToLoadFurther.clear();
    return structure;
  }
}
