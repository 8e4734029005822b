/*
 * Drives SearchActivity under Robolectric against the local database, which holds the sedan-2021
 * search index. It checks the history list, the hint, highlighted matches, empty results, opening
 * a result with tracking, deleting history, an index fetched from the server, and rotation. setUp
 * stores the preferences and imports the index before any activity exists, and every test then
 * calls open() first, because the helpers read the activity from mController. type() sets the
 * query, advances the paused main looper and settles. list() and rows() lay a RecyclerView out at
 * a fixed size so its rows can be read back as one semicolon-joined string.
 */
package com.ixtatia.guide.activity;

import static android.os.Looper.getMainLooper;
import static com.ixtatia.guide.TestSupport.loadCatalog;
import static com.ixtatia.guide.TestSupport.startContentServer;
import static com.ixtatia.guide.TestSupport.stopContentServer;
import static com.ixtatia.guide.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtatia.guide.GuideBaseFragment;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.search.SearchHistory;
import com.ixtatia.guide.data.request.SearchRequestTest;
import com.ixtatia.guide.tracking.OmnitureConst;
import com.ixtatia.guide.tracking.TrackingBundle;
import com.ixtatia.guide.tracking.TrackingManager;
import com.ixtatia.guide.util.SL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import nl.qbusict.cupboard.DatabaseCompartment;

/** Searching a downloaded guide: results, history, tracking, rotation. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Guide code shared by the index import, the selected model and the seeded history rows.
     */
    private static final String CODE = "sedan-2021";
    /**
     * The app's database, used directly to seed history rows and to count them in history().
     */
    private DatabaseCompartment mDb;
    /**
     * Set only by open(); every helper reads the current activity through it, so a helper called
     * before open() fails.
     */
    private ActivityController<SearchActivity> mController;

    @Before
    public void setUp() throws Exception {
        // Accepts the licence, imports the sedan-2021 index as offline rows (flag 0), then selects
        // that guide for en_GB with the online flag false, which most tests search against.
        SL.get(UserPreferences.class).setAcceptedLicense();
        mDb = SL.get(DataAccessProvider.class).getDatabase();
        SearchRequestTest.importIndex(mDb, CODE, 0);
        SL.get(UserPreferences.class).setSelectedModel("en_GB", CODE, false);
    }

    private SearchActivity open() throws InterruptedException {
        // setup() runs create, start and resume, and settle() then gives background loading time
        // to post its result.
        mController = Robolectric.buildActivity(SearchActivity.class).setup();
        settle();
        return mController.get();
    }

    /** Lets background requests finish and their results arrive. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of idling the main looper and sleeping 10 ms give background threads about
        // 300 ms to post back; a single idle could return before their results are queued.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Types the text and waits until typing has stopped long enough. */
    private void type(String text) throws InterruptedException {
        ((SearchView) mController.get().findViewById(R.id.action_search)).setQuery(text, false);
        // Moves the paused looper's clock 500 ms ahead so messages posted with a delay by setQuery
        // run, then settle() lets any search they start finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
    }

    private RecyclerView list(int id) {
        RecyclerView list = mController.get().findViewById(id);
        // Robolectric does no real layout pass here, so the list is measured at exactly 800 by
        // 2000 px and laid out; without this it would have no child rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        return list;
    }

    /**
     * Two rows "Safety" and "Seat belt" give "Safety;Seat belt;", and an empty list gives "". Only
     * rows created within the 2000 px height are counted.
     */
    private String rows(int id) {
        StringBuilder texts = new StringBuilder();
        RecyclerView list = list(id);
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.append(((TextView) list.getChildAt(i).findViewById(R.id.search_text)).getText()).append(";");
        }
        return texts.toString();
    }

    private boolean shows(int id) {
        return mController.get().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Every stored row, whatever its guide or language, so counts include entries that the screen
     * does not show.
     */
    private List<SearchHistory> history() {
        return mDb.query(SearchHistory.class).list();
    }

    @Test
    public void twoLettersShowTheGuidesHistory() throws Exception {
        // One entry for the selected guide and one for another guide. Only "belt" is expected
        // after typing "li", which "belt" does not contain, so the list is filtered by guide
        // rather than by the typed text.
        mDb.put(new SearchHistory("en_GB", CODE, "belt"));
        mDb.put(new SearchHistory("en_GB", "van-2022-mbux-low", "speech"));
        open();
        type("li");
        assertTrue(shows(R.id.history_items));
        assertEquals("belt;", rows(R.id.history_items));
    }

    @Test
    public void hintNamesTheGuidesVehicle() throws Exception {
        // The catalog is loaded before opening so that the hint can name the guide's vehicle.
        loadCatalog(false);
        open();
        assertEquals("Search the Sedan guide", ((SearchView) mController.get().findViewById(R.id.action_search)).getQueryHint().toString());
    }

    @Test
    public void wordShowsMatchesHighlighted() throws Exception {
        open();
        type("light");
        assertTrue(shows(R.id.searched_items));
        // Each primary comes before its own secondaries, and a row "A | B" joins a synonym to the
        // text it stands for.
        assertEquals("Highlights;Ambient lighting;Digital cockpit | Instrument lighting;Voice control;"
                + "Safety | Warning lights;Seat belt;", rows(R.id.searched_items));
        Spanned first = (Spanned) ((TextView) list(R.id.searched_items).getChildAt(0).findViewById(R.id.search_text)).getText();
        ForegroundColorSpan match = first.getSpans(0, first.length(), ForegroundColorSpan.class)[0];
        // In "Highlights", "light" runs from index 4 up to 9 (end exclusive), so the first colour
        // span covers exactly the case-insensitive match.
        assertEquals(4, first.getSpanStart(match));
        assertEquals(9, first.getSpanEnd(match));
    }

    @Test
    public void wordWithoutMatchShowsNoResults() throws Exception {
        open();
        type("xyzzy");
        assertTrue(shows(R.id.no_results));
    }

    @Test
    public void openedResultIsTrackedAndItsQueryKeptInHistory() throws Exception {
        SearchActivity activity = open();
        type("belt");
        // Child 1 is "Seat belt", listed under "Safety". The intent carries Safety's title and
        // target id, so the secondary opens its primary's page.
        list(R.id.searched_items).getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Safety", next.getBundleExtra("bundle").getString(GuideBaseFragment.ARG_NODE_TITLE));
        assertEquals("safety", next.getBundleExtra("bundle").getString(GuideBaseFragment.ARG_TARGET_ID));
        List<TrackingBundle> tracked = SL.get(TrackingManager.class).getTrackedActions();
        // The newest tracked action records the typed keyword and the text of the row that was
        // chosen.
        TrackingBundle last = tracked.get(tracked.size() - 1);
        assertEquals(OmnitureConst.Action.openSearchItem, last.get(OmnitureConst.a.action));
        assertEquals("belt", last.get(OmnitureConst.search.keyword));
        assertEquals("Seat belt", last.get(OmnitureConst.search.suggestion));

        // The activity is stopped and restarted without being recreated, and "be" then lists
        // "belt", so opening a result saved its query.
        mController.pause().stop().restart().start().resume();
        type("be");
        assertEquals("belt;", rows(R.id.history_items));
    }

    @Test
    public void historyEntrySearchesAgainWithoutBeingSavedTwice() throws Exception {
        mDb.put(new SearchHistory("en_GB", CODE, "belt"));
        open();
        // Tapping a history row searches again. Opening a result afterwards must still leave
        // exactly one history row.
        list(R.id.history_items).getChildAt(0).performClick();
        settle();
        assertTrue(shows(R.id.searched_items));
        assertEquals("Safety;Seat belt;", rows(R.id.searched_items));
        list(R.id.searched_items).getChildAt(0).performClick();
        assertEquals(1, history().size());
    }

    @Test
    public void deletingAHistoryEntryAsksFirst() throws Exception {
        mDb.put(new SearchHistory("en_GB", CODE, "belt"));
        open();
        list(R.id.history_items).getChildAt(0).findViewById(R.id.search_history_delete).performClick();
        settle();
        // The delete button asks first: the negative button keeps the row, and the positive one
        // removes it and empties the list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(1, history().size());
        list(R.id.history_items).getChildAt(0).findViewById(R.id.search_history_delete).performClick();
        settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, history().size());
        assertEquals("", rows(R.id.history_items));
    }

    @Test
    public void onlineGuideFetchesItsIndexFromTheServer() throws Exception {
        startContentServer();
        try {
            // This guide's index is not imported and the online flag is true, so results can only
            // come from the content server; waitFor polls because settle() does not cover network
            // time.
            SL.get(UserPreferences.class).setSelectedModel("en_GB", "van-2022-mbux-low", true);
            open();
            type("cockpit");
            waitFor(() -> shows(R.id.searched_items));
            assertEquals("Highlights;Digital cockpit;", rows(R.id.searched_items));
        } finally {
            stopContentServer();
        }
    }

    @Test
    public void resultsStayShownAcrossARotation() throws Exception {
        open();
        type("cockpit");
        // recreate() rebuilds the activity as a rotation does. Only one idle follows, so the rows
        // must reappear without waiting for a new background search.
        mController.recreate();
        shadowOf(getMainLooper()).idle();
        assertTrue(shows(R.id.searched_items));
        assertEquals("Highlights;Digital cockpit;", rows(R.id.searched_items));
    }
}
