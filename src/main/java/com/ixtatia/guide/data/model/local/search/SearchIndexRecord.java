/*
 * Stores a guide's parsed search index as flat rows linked by generated ids, and supplies the
 * where-clauses used to read them back. importSearchIndex parses the JSON with the shared Gson and
 * deletes the guide's old rows for the same online flag. It then writes each primary, its
 * synonyms, its secondaries and their synonyms. Each record is put before its children, so that
 * its cupboard-assigned _id can be copied into them.
 */
package com.ixtatia.guide.data.model.local.search;

import com.ixtatia.guide.data.model.api.GsonService;
import com.ixtatia.guide.data.model.api.structure.SearchIndexStructure;
import com.ixtatia.guide.util.SL;

import java.io.Reader;
import java.util.List;

import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * One searchable text of a guide's search index. Type 1 is a primary, 2 a secondary (primaryId is
 * its primary's _id), 3 a synonym of the primary primaryId, 4 a synonym of the secondary
 * secondaryId. online is 1 for the index of a guide read online, 0 for a downloaded guide.
 */
public class SearchIndexRecord {
    public Long _id;
    public int type;
    public Long primaryId;
    public Long secondaryId;
    public String text;
    public String targetId;
    public String targetType;
    public String guideLanguageCode;
    public String guideCode;
    public int online;

    public static String selectionById() {
        return "_id = ?";
    }

    public static String selectionByTypeAndPrimaryId() {
        return "type = ? AND primaryId = ?";
    }

    public static String selectionByGuideAndTextLike() {
        return "guideLanguageCode = ? AND guideCode = ? AND online = ? AND text LIKE ?";
    }

    public static String selectionByGuide() {
        return "guideLanguageCode = ? AND guideCode = ? AND online = ?";
    }

    /**
     * Replaces the guide's rows (for this online flag) by the entries of the searchindex.json read
     * from json.
     */
    public static void importSearchIndex(DatabaseCompartment db, Reader json, String guideLanguageCode, String guideCode, int online) {
        // Parsing comes before the delete, so if Gson throws on malformed JSON the delete is never
        // reached and the old rows remain.
        SearchIndexStructure index = SL.get(GsonService.class).getGson().fromJson(json, SearchIndexStructure.class);
        // This runs before the null check, so an index that parses to null still leaves the guide
        // with no rows; online binds as the string "0" or "1".
        db.delete(SearchIndexRecord.class, selectionByGuide(), guideLanguageCode, guideCode, String.valueOf(online));
        if (index == null || index.primaries == null) {
            return;
        }
        for (SearchIndexStructure.Primary p : index.primaries) {
            SearchIndexRecord primary = new SearchIndexRecord(1, null, null, p.text, p.targetId, p.targetType, guideLanguageCode, guideCode, online);
            // put assigns the generated key to primary._id, which the synonyms and secondaries
            // below depend on.
            db.put(primary);
            putSynonyms(db, p.synonyms, 3, primary._id, null, primary);
            if (p.secondaries == null) {
                continue;
            }
            for (SearchIndexStructure.Secondary s : p.secondaries) {
                SearchIndexRecord secondary = new SearchIndexRecord(2, primary._id, null, s.text, s.targetId, s.targetType, guideLanguageCode, guideCode, online);
                db.put(secondary);
                // Type 4 rows keep both the primary's _id and the secondary's _id.
                putSynonyms(db, s.synonyms, 4, primary._id, secondary._id, secondary);
            }
        }
    }

    private static void putSynonyms(DatabaseCompartment db, List<String> synonyms, int type, Long primaryId, Long secondaryId, SearchIndexRecord of) {
        if (synonyms == null) {
            return;
        }
        for (String synonym : synonyms) {
            // Each synonym copies the target, guide codes and online flag of the record it belongs
            // to, so a matching synonym points to that record's target.
            db.put(new SearchIndexRecord(type, primaryId, secondaryId, synonym, of.targetId, of.targetType, of.guideLanguageCode, of.guideCode, of.online));
        }
    }

    public SearchIndexRecord() {
    }

    private SearchIndexRecord(int type, Long primaryId, Long secondaryId, String text, String targetId, String targetType, String guideLanguageCode, String guideCode, int online) {
        this.type = type;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.text = text;
        this.targetId = targetId;
        this.targetType = targetType;
        this.guideLanguageCode = guideLanguageCode;
        this.guideCode = guideCode;
        this.online = online;
    }
}
