/*
 * Tests reading a sedan guide copied into local storage as a download leaves it, with the terms
 * accepted and the catalog loaded first. Helpers build GuideHomeActivity and wait for its three
 * tiles, tap a tile to get the intent it starts, and build GuideContentActivity from it once its
 * WebView has HTML. The bookmark tests drive the dialogs that the content fragment adds to its
 * child fragment manager. They read outcomes from the database, the view model, toasts and the
 * tracking manager's last action. Only the online test starts the content server; tearDown stops
 * it after every test.
 */
package com.ixtatia.guide.activity;

import static android.os.Looper.getMainLooper;
import static com.ixtatia.guide.TestSupport.loadCatalog;
import static com.ixtatia.guide.TestSupport.startContentServer;
import static com.ixtatia.guide.TestSupport.stopContentServer;
import static com.ixtatia.guide.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.ixtatia.guide.R;
import com.ixtatia.guide.data.Assets;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.Bookmark;
import com.ixtatia.guide.data.request.BookmarksRequestRemoveInvalid;
import com.ixtatia.guide.dialog.BookmarkCreateDialog;
import com.ixtatia.guide.dialog.BookmarkMenuDialog;
import com.ixtatia.guide.dialog.BookmarkRemoveDialog;
import com.ixtatia.guide.dialog.BookmarkRenameDialog;
import com.ixtatia.guide.fragment.GuideContentFragment;
import com.ixtatia.guide.tracking.OmnitureConst;
import com.ixtatia.guide.tracking.TrackingBundle;
import com.ixtatia.guide.tracking.TrackingManager;
import com.ixtatia.guide.util.SL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/** Reading a guide: home tiles, pages, links, breadcrumbs, images, highlights, bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class GuideReadingTest {

    /**
     * Language and guide code of the copied guide; every helper and stored bookmark uses this
     * pair.
     */
    private static final String LANG = "en_GB", CODE = "sedan-2021";
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        SL.get(UserPreferences.class).setAcceptedLicense();
        // As the start leaves it: the catalog (the guides' tracking data) in the database.
        loadCatalog(false);
        // As the download leaves it: the server's guide folder in the guide's storage.
        Path from = Paths.get("stubs/server/api/language", LANG, "guide", CODE);
        // The target is the local base path of the guide's storage, given as a URI and turned into
        // a file path.
        Path to = Paths.get(Uri.parse(SL.get(Assets.class).getGuideStorage(LANG, CODE).getLocalBasePath()).getPath());
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk yields each directory before its contents, so folders are created before
            // their files are copied in. REPLACE_EXISTING keeps a copy over an existing file from
            // failing.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including the ones that never start the server.
        stopContentServer();
    }

    private GuideHomeActivity home(boolean online) throws Exception {
        final GuideHomeActivity home = Robolectric.buildActivity(GuideHomeActivity.class,
                GuideHomeActivity.createIntent(mApp, LANG, CODE, online)).setup().get();
        // The guide has three tiles. Tests tap them by index: 0 opens the intro page, 1 the
        // highlights and 2 the video.
        waitFor(() -> tiles(home).getChildCount() == 3);
        return home;
    }

    private static RecyclerView tiles(Activity home) {
        return home.findViewById(R.id.guide_menu_tiles);
    }

    /** Taps a tile and returns the intent it started. */
    private static Intent tap(GuideHomeActivity home, int tile) {
        tiles(home).getChildAt(tile).performClick();
        // Returns null if the tap started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    private static GuideContentActivity start(Intent intent) throws Exception {
        GuideContentActivity page = Robolectric.buildActivity(GuideContentActivity.class, intent).setup().get();
        // A page counts as loaded once its WebView has received HTML through loadDataWithBaseURL.
        waitFor(() -> shadowOf(webView(page)).getLastLoadDataWithBaseURL() != null);
        return page;
    }

    private static WebView webView(GuideContentActivity page) {
        // The content fragment's root view is the WebView itself, so a cast is enough.
        return (WebView) page(page).getView();
    }

    private static GuideContentFragment page(GuideContentActivity page) {
        return (GuideContentFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The first page (the intro tile) and the page its link opens. */
    private GuideContentActivity[] pageAndLinkedPage() throws Exception {
        GuideContentActivity intro = start(tap(home(false), 0));
        // Handing a node: link to the WebView client makes the intro page start the safety page.
        // That intent is then built as the second page, which gives a two-step chain.
        shadowOf(webView(intro)).getWebViewClient().shouldOverrideUrlLoading(webView(intro), "node:safety");
        Intent next = shadowOf(intro).getNextStartedActivity();
        return new GuideContentActivity[]{intro, start(next)};
    }

    private static <T extends Fragment> T dialog(Fragment parent, Class<T> type) {
        // Idles first so a dialog shown by the preceding click is attached. Returns the first
        // child fragment of the wanted type, or null.
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static List<Bookmark> bookmarks() {
        return SL.get(DataAccessProvider.class).getDatabase().query(Bookmark.class).list();
    }

    private static String lastTrackedAction() {
        List<TrackingBundle> actions = SL.get(TrackingManager.class).getTrackedActions();
        // Reads the action from the most recent tracked bundle. With nothing tracked, get(-1)
        // throws.
        return actions.get(actions.size() - 1).get(OmnitureConst.a.action);
    }

    private static void bookmark(String nodeId, String name) {
        // Stores a bookmark directly in the database, passing nodeId for both id arguments and
        // name for both name arguments.
        SL.get(DataAccessProvider.class).getDatabase().put(new Bookmark(LANG, CODE, nodeId, nodeId, "node", name, name));
    }

    @Test
    public void homeShowsTheTilesOfTheDownloadedGuide() throws Exception {
        GuideHomeActivity home = home(false);
        assertEquals("Sedan 2021", home.getTitle().toString());
        assertEquals("Getting started", ((TextView) tiles(home).getChildAt(0).findViewById(R.id.txt_document_topic)).getText().toString());
        // Only the third tile, the video, shows the video icon.
        assertEquals(View.GONE, tiles(home).getChildAt(0).findViewById(R.id.video_icon).getVisibility());
        assertEquals(View.VISIBLE, tiles(home).getChildAt(2).findViewById(R.id.video_icon).getVisibility());
        // Opening the home records this guide as selected and as read offline.
        assertEquals(CODE, SL.get(UserPreferences.class).getSelectedGuideCode());
        assertFalse(SL.get(UserPreferences.class).getSelectedGuideOnline());
    }

    @Test
    public void tilesOfAnOnlineGuideOpenPagesHighlightsAndVideos() throws Exception {
        startContentServer();
        GuideHomeActivity home = home(true);
        // In online mode, pages load with this base, so relative image and video paths resolve
        // against the server.
        String base = "http://127.0.0.1:8765/api/language/en_GB/guide/sedan-2021/";

        GuideContentActivity page = start(tap(home, 0));
        assertEquals(base, shadowOf(webView(page)).getLastLoadDataWithBaseURL().baseUrl);
        // The HTML keeps its relative image path; the base URL above makes it resolvable.
        assertTrue(shadowOf(webView(page)).getLastLoadDataWithBaseURL().data.contains("<img src=\"img/intro.png\""));
        assertEquals("Getting started", page.getTitle().toString());

        assertEquals(HighlightDetailActivity.class.getName(), tap(home, 1).getComponent().getClassName());
        Intent video = tap(home, 2);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The video tile starts an ACTION_VIEW intent whose data is the base plus the video's
        // relative path.
        assertEquals(base + "video/assistance.mp4", video.getDataString());
    }

    @Test
    public void linkOpensTheLinkedPageBelowThePage() throws Exception {
        GuideContentActivity linked = pageAndLinkedPage()[1];
        assertEquals("Safety", linked.getCustomTitle().toString());
        // The breadcrumb holds the page chain: two entries after one link, Start then Safety.
        Spinner spinner = linked.mBreadcrumbSpinner;
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(2, spinner.getCount());
        assertEquals("Start", ((TextView) spinner.getAdapter().getDropDownView(0, null, spinner)).getText().toString());
        assertEquals("Safety", ((TextView) spinner.getAdapter().getDropDownView(1, null, spinner)).getText().toString());
    }

    @Test
    public void breadcrumbGoesBackToThatPage() throws Exception {
        GuideContentActivity[] pages = pageAndLinkedPage();
        // Selecting the current entry, index 1, keeps the page open. Index 0 finishes it back to
        // the intro and is tracked as breadcrumb navigation.
        pages[1].mBreadcrumbSpinner.setSelection(1);
        shadowOf(getMainLooper()).idle();
        assertFalse(pages[1].isFinishing());

        pages[1].mBreadcrumbSpinner.setSelection(0);
        shadowOf(getMainLooper()).idle();
        assertTrue(pages[1].isFinishing());
        assertFalse(pages[0].isFinishing());
        assertEquals("breadcrumb_navigation", lastTrackedAction());
    }

    @Test
    public void tappedImageOpensOverThePageAndBackClosesItFirst() throws Exception {
        GuideContentActivity page = start(tap(home(false), 0));
        // The page registers a JavaScript interface named GuideImages. Calling its open method
        // through reflection does what a tap in the HTML would do.
        Object images = shadowOf(webView(page)).getJavascriptInterface("GuideImages");
        java.lang.reflect.Method open = images.getClass().getMethod("open", String.class);
        // setAccessible lets the reflective call succeed even when the interface's class is not
        // public.
        open.setAccessible(true);
        open.invoke(images, "file:///img/intro.png");
        shadowOf(getMainLooper()).idle();
        assertTrue(page.getImagesOverlay().isOpen());

        // The first back press only closes the image overlay. The second back press finishes the
        // page.
        page.onBackPressed();
        assertFalse(page.getImagesOverlay().isOpen());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void highlightsPageShowsTheHighlightsInItsColumns() throws Exception {
        Activity highlights = Robolectric.buildActivity(HighlightDetailActivity.class, tap(home(false), 1)).setup().get();
        GridLayout grid = highlights.findViewById(R.id.highlights);
        // Three highlight cells in a two-column grid; the second cell's topic and the screen title
        // are checked.
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals(2, grid.getColumnCount());
        assertEquals("Digital cockpit", ((TextView) grid.getChildAt(1).findViewById(R.id.txt_document_topic)).getText().toString());
        assertEquals("Highlights", highlights.getTitle().toString());
    }

    @Test
    public void bookmarkIsCreatedUnderAnUnusedName() throws Exception {
        GuideContentActivity[] pages = pageAndLinkedPage();
        shadowOf(pages[0]).clickMenuItem(R.id.bookmark);
        BookmarkCreateDialog create = dialog(page(pages[0]), BookmarkCreateDialog.class);
        // The create dialog proposes the page's title as the bookmark name.
        assertEquals("Getting started", create.mEditText.getText().toString());
        click(create, R.id.bookmark_rename_ok);
        // Saving happens in the background. Waiting on the view model avoids reading the database
        // before the row exists.
        waitFor(() -> page(pages[0]).getViewModel().getBookmark() != null);
        assertEquals("Getting started", bookmarks().get(0).name);
        assertEquals("intro", bookmarks().get(0).nodeId);
        assertEquals("set_bookmark", lastTrackedAction());

        // A name used in the guide, ignoring case, is refused.
        shadowOf(pages[1]).clickMenuItem(R.id.bookmark);
        create = dialog(page(pages[1]), BookmarkCreateDialog.class);
        // Names are compared within the guide while ignoring case. This one matches the first
        // bookmark, so a toast refuses it and no row is added.
        create.mEditText.setText("getting STARTED");
        click(create, R.id.bookmark_rename_ok);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Rename bookmark", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bookmarks().size());

        // So is an empty name where the page gave none.
        create.dismiss();
        // A dialog opened with empty names shows an empty field. Pressing OK only prompts for a
        // name and adds nothing.
        BookmarkCreateDialog.newInstance(BookmarkCreateDialog.createBundle(LANG, CODE, "safety", "safety", "node", "", ""))
                .show(page(pages[1]).getChildFragmentManager(), BookmarkCreateDialog.TAG);
        create = dialog(page(pages[1]), BookmarkCreateDialog.class);
        click(create, R.id.bookmark_rename_ok);
        assertEquals("Please enter a name for the bookmark.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, bookmarks().size());
    }

    @Test
    public void bookmarkIsRenamedFromItsMenu() throws Exception {
        // Belts is on the safety page and Mine on the intro page. The intro page must find Mine as
        // its bookmark.
        bookmark("safety", "Belts");
        bookmark("intro", "Mine");
        GuideContentActivity page = start(tap(home(false), 0));
        waitFor(() -> page(page).getViewModel().getBookmark() != null);
        shadowOf(page).clickMenuItem(R.id.bookmark);
        click(dialog(page(page), BookmarkMenuDialog.class), R.id.bookmark_menu_rename);
        BookmarkRenameDialog rename = dialog(page(page), BookmarkRenameDialog.class);
        assertEquals("Mine", rename.mEditText.getText().toString());

        // "belts" collides with Belts when case is ignored, so the rename is refused with a toast.
        rename.mEditText.setText("belts");
        click(rename, R.id.bookmark_rename_ok);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Rename bookmark", ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are trimmed before saving. get(1) expects the intro bookmark second
        // in the query result, as inserted.
        rename.mEditText.setText(" Start here ");
        click(rename, R.id.bookmark_rename_ok);
        waitFor(() -> "Start here".equals(bookmarks().get(1).name));
        assertEquals("Start here", page(page).getViewModel().getBookmark().name);
    }

    @Test
    public void bookmarkIsRemovedFromItsMenu() throws Exception {
        bookmark("intro", "Mine");
        GuideContentActivity page = start(tap(home(false), 0));
        waitFor(() -> page(page).getViewModel().getBookmark() != null);
        shadowOf(page).clickMenuItem(R.id.bookmark);
        click(dialog(page(page), BookmarkMenuDialog.class), R.id.bookmark_menu_remove);
        // Confirming the remove dialog deletes the only row and clears the view model's bookmark.
        AlertDialog remove = (AlertDialog) dialog(page(page), BookmarkRemoveDialog.class).getDialog();
        remove.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(bookmarks().isEmpty());
        assertNull(page(page).getViewModel().getBookmark());
    }

    @Test
    public void bookmarksOfPagesGoneFromADownloadedGuideAreRemoved() throws Exception {
        bookmark("intro", "Kept");
        bookmark("gone", "Gone");
        // A bookmark on a guide read online, with a page id that the local copy lacks.
        Bookmark online = new Bookmark(LANG, "van-2022-mbux-low", "gone", "gone", "node", "Online", "Online");
        SL.get(DataAccessProvider.class).getDatabase().put(online);
        List<List<Bookmark>> results = new ArrayList<>();
        // Each request reports the remaining bookmarks through results::add. Both run in the
        // background, so the test waits for two results.
        new BookmarksRequestRemoveInvalid(LANG, CODE, SL.get(DataAccessProvider.class), results::add).dispatch();
        // A guide read online has no copy to check its pages against: its bookmarks stay.
        new BookmarksRequestRemoveInvalid(LANG, online.guideCode, SL.get(DataAccessProvider.class), results::add).dispatch();
        waitFor(() -> results.size() == 2);
        // The downloaded guide keeps only its intro bookmark, because "gone" has no page in the
        // copy. The online guide keeps its bookmark, which leaves two rows.
        assertEquals(1, results.get(0).size());
        assertEquals("Kept", results.get(0).get(0).name);
        assertEquals("Online", results.get(1).get(0).name);
        assertEquals(2, bookmarks().size());
    }
}
