/*
 * Robolectric tests of guide downloads and My Guides, with the content server running and the
 * terms accepted before each test. A helper starts the sedan-2021 download while the network is
 * off and then puts the network back, and callers send the connectivity broadcast that lets the
 * queued download run. Other helpers download through GuideView and wait until AssetDownloader has
 * no requests left, raise the stored Optional version to stand for a newer guide, and confirm the
 * SimpleAlertDialog. assertDownloaded checks three things together: the MyGuide row, the guide's
 * storage directory and its search-index records.
 */
package com.ixtatia.guide.activity;

import static android.os.Looper.getMainLooper;
import static com.ixtatia.guide.TestSupport.acceptTerms;
import static com.ixtatia.guide.TestSupport.start;
import static com.ixtatia.guide.TestSupport.startContentServer;
import static com.ixtatia.guide.TestSupport.stopContentServer;
import static com.ixtatia.guide.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.ixtatia.guide.R;
import com.ixtatia.guide.adapter.MyGuidesAdapter;
import com.ixtatia.guide.data.AssetDownloader;
import com.ixtatia.guide.data.Assets;
import com.ixtatia.guide.data.DataAccessProvider;
import com.ixtatia.guide.data.EventBusService;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.event.SettingAutoUpdateChangeEvent;
import com.ixtatia.guide.data.model.local.DownloadRequest;
import com.ixtatia.guide.data.model.local.MyGuide;
import com.ixtatia.guide.data.model.local.Optional;
import com.ixtatia.guide.data.model.local.search.SearchIndexRecord;
import com.ixtatia.guide.data.model.local.view.GuideView;
import com.ixtatia.guide.dialog.SimpleAlertDialog;
import com.ixtatia.guide.util.SL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import nl.qbusict.cupboard.DatabaseCompartment;

/** Downloading, opening, ordering, updating, cancelling and removing guides, with the content server running. */
@RunWith(RobolectricTestRunner.class)
public class MyGuidesTest {

    private final Context mApp = RuntimeEnvironment.getApplication();
    private final ConnectivityManager mConnectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The network active when the test is constructed; it is kept so it can be restored after the
     * device is set offline with null.
     */
    private final NetworkInfo mMobile = mConnectivity.getActiveNetworkInfo();

    @Before
    public void setUp() throws Exception {
        startContentServer();
        acceptTerms();
    }

    @After
    public void tearDown() throws Exception {
        stopContentServer();
    }

    @Test
    public void downloadQueuedOfflineRunsOnlineAndOpensFromMyGuides() throws Exception {
        FragmentActivity summary = summaryDownloadClickedOffline();
        View progress = summary.findViewById(R.id.btn_custom_progress_bar);
        assertTrue(progress.isShown());
        // The request is read while it is still queued; the same object later reports progress
        // 100.
        DownloadRequest request = SL.get(AssetDownloader.class).getGuideRequest("en_GB", "sedan-2021");
        // The network was restored in the helper; this broadcast tells the app that connectivity
        // changed, so the queued download can run.
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The download button changes to "Open guide" once the download completes.
        waitFor(() -> text(summary, R.id.btn_summary_download).equals("Open guide"));
        assertEquals(100, request.getProgress());
        assertFalse(progress.isShown());
        assertDownloaded(true);

        FragmentActivity myGuides = start(MyGuidesActivity.createIntent(mApp));
        // Tapping the single row shows a disclaimer, and confirming it starts the guide home
        // screen.
        guides(myGuides, 1).getChildAt(0).performClick();
        clickOk(myGuides); // the disclaimer
        Intent open = shadowOf(myGuides).getNextStartedActivity();
        assertEquals(GuideHomeActivity.class.getName(), open.getComponent().getClassName());
        // The default of true makes a missing extra fail the assertion, so the guide must be
        // opened explicitly as offline.
        assertFalse(open.getBooleanExtra("online", true));
        RecyclerView tiles = start(open).findViewById(R.id.guide_menu_tiles);
        waitFor(() -> tiles.getChildCount() > 0);
    }

    @Test
    public void cancelLeavesNothing() throws Exception {
        FragmentActivity summary = summaryDownloadClickedOffline();
        // The download is cancelled while still queued; after the broadcast, the queue must empty
        // without leaving a row, files or search records.
        summary.findViewById(R.id.btn_cancel_download).performClick();
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> SL.get(AssetDownloader.class).getGuideRequests().isEmpty());
        assertFalse(summary.findViewById(R.id.btn_cancel_download).isShown());
        assertDownloaded(false);
    }

    @Test
    public void movedGuidesKeepTheirOrderAndMbuxNoteShowsOnce() throws Exception {
        download("sedan", "sedan-w1", "2021", "sedan-2021");
        // The second guide is an MBUX low guide, which makes My Guides show its note on opening.
        download("van", "van-v1", "2022", "van-2022-mbux-low");
        FragmentActivity myGuides = start(MyGuidesActivity.createIntent(mApp));
        RecyclerView list = guides(myGuides, 2);
        clickOk(myGuides); // the MBUX note
        // Confirming the note clears this preference, so it isn't shown again.
        assertFalse(SL.get(UserPreferences.class).isMbux_Low_Mid_MessageDialog());
        // Moves the first row to the second position; reopening the screen then shows the stored
        // order, with Van at the top.
        WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), MyGuidesAdapter.class).onMoveItem(0, 1);
        myGuides.finish();
        list = guides(start(MyGuidesActivity.createIntent(mApp)), 2);
        assertEquals("Van", ((TextView) list.getChildAt(0).findViewById(R.id.vehicle_name)).getText());
    }

    @Test
    public void newerVersionShowsUpdateOnCellularAndUpdatesByItselfWhenAllowed() throws Exception {
        download("sedan", "sedan-w1", "2021", "sedan-2021");
        // A version above the downloaded one makes My Guides offer an update for sedan-2021.
        raiseVersion(2);
        FragmentActivity myGuides = start(MyGuidesActivity.createIntent(mApp));
        guides(myGuides, 1);
        assertEquals("Update", text(myGuides, R.id.my_guides_update));
        myGuides.findViewById(R.id.my_guides_update).performClick();
        // After the click the update runs; the stored MyGuide must reach version 2 and the update
        // button must disappear.
        waitFor(() -> myGuide().version == 2 && !myGuides.findViewById(R.id.my_guides_update).isShown());

        raiseVersion(3);
        // Allowing auto-update over cellular and posting the settings event must start the update
        // to version 3 without a click.
        SL.get(UserPreferences.class).setGuideAutoUpdateOverCellular(true);
        SL.get(EventBusService.class).post(new SettingAutoUpdateChangeEvent());
        waitFor(() -> myGuide().version == 3);
    }

    @Test
    public void removeDeletesFilesRowAndSearchRecords() throws Exception {
        download("sedan", "sedan-w1", "2021", "sedan-2021");
        FragmentActivity myGuides = start(MyGuidesActivity.createIntent(mApp));
        // The row's delete button asks for confirmation, and the empty view appears once the only
        // guide is removed.
        guides(myGuides, 1).getChildAt(0).findViewById(R.id.delete_guide).performClick();
        clickOk(myGuides);
        waitFor(() -> myGuides.findViewById(R.id.no_results).isShown());
        assertDownloaded(false);
    }

    /** sedan-2021's summary: download clicked offline ("queued" confirmed), then the network is back. */
    private FragmentActivity summaryDownloadClickedOffline() throws Exception {
        FragmentActivity summary = start(SelectSummaryActivity.createIntent(mApp, "sedan", "sedan-w1", "2021", "sedan-2021"));
        // The button is shown only after the summary has loaded.
        waitFor(() -> summary.findViewById(R.id.btn_summary_download).isShown());
        // With no active network, the click queues the download and shows the dialog that clickOk
        // confirms.
        shadowOf(mConnectivity).setActiveNetworkInfo(null);
        summary.findViewById(R.id.btn_summary_download).performClick();
        clickOk(summary);
        // Only the network state is restored here; callers send the connectivity broadcast
        // themselves.
        shadowOf(mConnectivity).setActiveNetworkInfo(mMobile);
        return summary;
    }

    private static void download(String... codes) throws Exception {
        // The codes are, in order, vehicle, variant, build year and guide code; the language is
        // fixed at en_GB.
        GuideView.find(db(), "en_GB", codes[0], codes[1], codes[2], codes[3]).triggerDownload(null, true);
        waitFor(() -> SL.get(AssetDownloader.class).getGuideRequests().isEmpty());
    }

    private static void raiseVersion(int version) {
        // The selection is hard-coded, so only the en_GB sedan-2021 optional changes.
        Optional optional = db().query(Optional.class).withSelection("languageCode = 'en_GB' AND code = 'sedan-2021'").get();
        optional.version = version;
        db().put(optional);
    }

    private static DatabaseCompartment db() {
        return SL.get(DataAccessProvider.class).getDatabase();
    }

    private static MyGuide myGuide() {
        return db().query(MyGuide.class).withSelection("guideCode = 'sedan-2021'").get();
    }

    private static void assertDownloaded(boolean downloaded) {
        assertEquals(downloaded, myGuide() != null);
        // getPath("") gives the guide's storage root, which must exist exactly when the guide is
        // downloaded.
        assertEquals(downloaded, SL.get(Assets.class).getGuideStorage("en_GB", "sedan-2021").getPath("").exists());
        assertEquals(downloaded, db().query(SearchIndexRecord.class).withSelection("guideCode = 'sedan-2021'").get() != null);
    }

    private static RecyclerView guides(Activity activity, int count) throws Exception {
        RecyclerView list = activity.findViewById(R.id.guides);
        // Counts row views that are laid out, not adapter items, and waits for the exact number.
        waitFor(() -> list.getChildCount() == count);
        return list;
    }

    private static void clickOk(FragmentActivity activity) {
        // The first idle commits the dialog fragment so the lookup finds it; the second runs
        // whatever the positive click queued.
        shadowOf(getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag(SimpleAlertDialog.TAG);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
