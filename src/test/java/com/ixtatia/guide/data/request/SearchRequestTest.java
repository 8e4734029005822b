package com.ixtatia.guide.data.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.model.api.structure.SearchIndexStructure;
import com.ixtatia.guide.data.model.local.search.SearchIndexRecord;
import com.ixtatia.guide.util.SL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * SearchRequest's rules on the sedan-2021 index of the content server's data.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchRequestTest {

    private DatabaseCompartment mDb;

    /** Imports a guide's searchindex.json of stubs/server as the download does. */
    public static void importIndex(DatabaseCompartment db, String guideCode, int online) throws IOException {
        String path = "stubs/server/api/language/en_GB/guide/" + guideCode + "/searchindex.json";
        try (Reader json = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            SearchIndexRecord.importSearchIndex(db, json, "en_GB", guideCode, online);
        }
    }

    @Before
    public void setUp() throws IOException {
        mDb = SL.get(DataAccessProvider.class).getDatabase();
        importIndex(mDb, "sedan-2021", 0);
    }

    private String search(String guideCode, boolean online, String query) {
        SearchIndexStructure result = new SearchRequest("en_GB", guideCode, online, query, null, null).queryDatabase(mDb);
        StringBuilder text = new StringBuilder();
        for (SearchIndexStructure.Primary p : result.primaries) {
            text.append(p.text).append(p.secondaries.isEmpty() ? "" : " >");
            for (SearchIndexStructure.Secondary s : p.secondaries) {
                assertSame(p, s.getPrimary());
                text.append(" ").append(s.text).append(";");
            }
            text.append("\n");
        }
        return text.toString();
    }

    /**
     * "Highlights" matches itself and brings all its secondaries; "Warning lights" (a synonym of a
     * primary) and "Instrument lighting" (of a secondary) are joined to the text they stand for.
     * Primaries and secondaries are sorted by their shown text, the match ignores case.
     */
    @Test
    public void synonymsAreJoinedAndResultsSorted() {
        assertEquals("Highlights > Ambient lighting; Digital cockpit | Instrument lighting; Voice control;\n"
                + "Safety | Warning lights > Seat belt;\n", search("sedan-2021", false, "LIGHT"));
    }

    /** A matched secondary brings its primary, but not the primary's other secondaries. */
    @Test
    public void secondaryIsListedUnderItsPrimary() {
        assertEquals("Highlights > Digital cockpit;\n", search("sedan-2021", false, "cockpit"));
        assertEquals("Highlights > Voice control | Speech;\n", search("sedan-2021", false, "speech"));
    }

    /** An import replaces the guide's earlier rows; other guides and the online copy stay apart. */
    @Test
    public void importKeepsEachGuideAndModeApart() throws IOException {
        importIndex(mDb, "sedan-2021", 0);
        importIndex(mDb, "sedan-2021", 1);
        importIndex(mDb, "van-2022-mbux-low", 0);
        assertEquals("Highlights > Digital cockpit;\n", search("sedan-2021", false, "cockpit"));
        assertEquals("Highlights > Digital cockpit;\n", search("sedan-2021", true, "cockpit"));
        assertEquals("", search("coupe-2019-pdf", false, "cockpit"));
    }
}
