/*
 * Robolectric tests of the guide-selection screens, run against the content server, which is
 * started before each test and stopped after it. Each test accepts the terms first. It then opens
 * each following screen by passing the previous activity to next(...) and starting the result.
 * waitFor polls until data that arrives asynchronously shows up in a view. The tests cover the
 * full path from My Guides to the summary, the handling of unknown vehicle or variant codes, and
 * whether browsing online is tracked depending on the user's tracking preference.
 */
package com.ixtatia.guide.activity;

import static com.ixtatia.guide.TestSupport.acceptTerms;
import static com.ixtatia.guide.TestSupport.next;
import static com.ixtatia.guide.TestSupport.start;
import static com.ixtatia.guide.TestSupport.startContentServer;
import static com.ixtatia.guide.TestSupport.stopContentServer;
import static com.ixtatia.guide.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.local.VehicleVariant;
import com.ixtatia.guide.dialog.SimpleAlertDialog;
import com.ixtatia.guide.tracking.OmnitureConst;
import com.ixtatia.guide.tracking.TrackingBundle;
import com.ixtatia.guide.tracking.TrackingManager;
import com.ixtatia.guide.util.SL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Choosing a guide from the app's start, with the content server running.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideSelectionTest {

    @Before
    public void setUp() throws Exception {
        // Every screen in these tests reads its catalog from this server, so it has to be running
        // before the first activity is started.
        startContentServer();
    }

    @After
    public void tearDown() throws Exception {
        stopContentServer();
    }

    @Test
    public void myGuidesAddCategoryVehicleVariantOptionalShowsSummary() throws Exception {
        // The activity reached after accepting the terms is used as My Guides; its add button
        // leads on to vehicle selection.
        Activity myGuides = start(acceptTerms());
        myGuides.findViewById(R.id.button_add).performClick();
        final Activity vehicleSelect = start(next(myGuides));

        // the second tab (vans)
        final PagerSlidingTabStrip tabs = vehicleSelect.findViewById(R.id.model_select_tabs);
        // The tab views are created asynchronously. The strip's first child holds one view per
        // tab, so a count of 2 means the vans tab (index 1) can be clicked.
        waitFor(() -> ((ViewGroup) tabs.getChildAt(0)).getChildCount() == 2);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        // The vans page fragment and its view exist only after the tab switch, so gridOf returns
        // null until then; exactly one van is expected.
        waitFor(() -> gridOf(vehicleSelect, 1) != null && gridOf(vehicleSelect, 1).getCount() == 1);
        clickItem(gridOf(vehicleSelect, 1), 0);

        // The chosen van leads to the variant list, the first variant to the optional list, and
        // the first optional to the summary.
        Activity variants = start(next(vehicleSelect));
        clickItem(waitForList(variants), 0);
        Activity optionals = start(next(variants));
        AdapterView<?> optionalList = waitForList(optionals);
        assertEquals("Choose the guide that matches the infotainment system of your van.",
                text(optionals, R.id.radio_message_txt));
        clickItem(optionalList, 0);

        final Activity summary = start(next(optionals));
        // The summary fields fill in asynchronously; waiting for a non-empty guide name keeps the
        // assertions below from reading empty text.
        waitFor(() -> text(summary, R.id.catalog_selected_summary_guide).length() > 0);
        assertEquals("Van", text(summary, R.id.catalog_selected_summary_vehicle));
        assertEquals("Van V1 (2022)", text(summary, R.id.catalog_selected_summary_variant));
        assertEquals("Model year 2022", text(summary, R.id.catalog_selected_summary_build_year));
        assertEquals("Owner's Manual MBUX Low", text(summary, R.id.catalog_selected_summary_guide));
        // The size in the label comes from the guide file served by the content server.
        assertEquals("Download (2.3 KB)", text(summary, R.id.btn_summary_download));
        assertEquals("Browse online", text(summary, R.id.btn_summary_online));
    }

    @Test
    public void unknownVehicleOrVariantCodeIsInvalid() throws Exception {
        // Each intent below holds one code the server doesn't know; the activity is expected to
        // finish itself instead of showing content.
        start(acceptTerms());
        VehicleVariant variant = new VehicleVariant();
        variant.code = "sedan-w1";
        variant.buildYearCode = "2021";
        // The vehicle "bus" is unknown here, while the variant sedan-w1 is the one used as valid
        // elsewhere in these tests.
        final Activity unknownVehicle = start(HistorizationActivity.createIntent(RuntimeEnvironment.getApplication(), "bus", "Bus", variant));
        waitFor(unknownVehicle::isFinishing);

        // The same variant object is reused; only its code changes, so the known sedan vehicle is
        // paired with the unknown variant sedan-w9.
        variant.code = "sedan-w9";
        final Activity unknownVariant = start(HistorizationActivity.createIntent(RuntimeEnvironment.getApplication(), "sedan", "Sedan", variant));
        waitFor(unknownVariant::isFinishing);

        // The summary gets the same unknown variant, with the guide code that is valid elsewhere.
        final Activity unknownSummary = start(SelectSummaryActivity.createIntent(RuntimeEnvironment.getApplication(),
                "sedan", "sedan-w9", "2021", "sedan-2021"));
        waitFor(unknownSummary::isFinishing);
    }

    @Test
    public void browsingOnlineIsTrackedOnlyWhileAllowed() throws Exception {
        start(acceptTerms());
        browseOnline();
        // The tracked actions build up across calls, which is why the count is checked again after
        // the second browse.
        List<TrackingBundle> tracked = SL.get(TrackingManager.class).getTrackedActions();
        assertEquals(1, tracked.size());
        assertEquals(OmnitureConst.Action.browseGuideOnline, tracked.get(0).get(OmnitureConst.a.action));
        assertEquals("sedan-2021", tracked.get(0).get(OmnitureConst.guide.modelcode));
        assertEquals("en_GB", tracked.get(0).get(OmnitureConst.guide.language));

        // With tracking turned off, a second browse must not add an action, so the count stays at
        // 1.
        SL.get(UserPreferences.class).setUserTrackingAllowed(false);
        browseOnline();
        assertEquals(1, SL.get(TrackingManager.class).getTrackedActions().size());
    }

    /**
     * Opens the sedan-w1 summary, taps Browse online, and confirms the disclaimer; the summary
     * then has to finish.
     */
    private void browseOnline() throws Exception {
        final FragmentActivity summary = start(SelectSummaryActivity.createIntent(RuntimeEnvironment.getApplication(),
                "sedan", "sedan-w1", "2021", "sedan-2021"));
        waitFor(() -> summary.findViewById(R.id.btn_summary_online).getVisibility() == View.VISIBLE);
        summary.findViewById(R.id.btn_summary_online).performClick();
        // Idling the main looper commits the pending transaction that adds the disclaimer
        // fragment; without it, findFragmentByTag would return null.
        shadowOf(Looper.getMainLooper()).idle();
        // The disclaimer lives in the child fragment manager of the activity's first fragment, not
        // at the activity level.
        DialogFragment disclaimer = (DialogFragment) summary.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag(SimpleAlertDialog.TAG);
        ((AlertDialog) disclaimer.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This second idle runs the work queued by the positive click, and the finish check
        // depends on it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(summary.isFinishing());
    }

    /** The grid page at the position of the vehicle selection's pager, when its view is there. */
    private static AdapterView<?> gridOf(Activity activity, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<item id>"; rebuilding
        // that tag finds the fragment for the given position.
        ViewPager pager = activity.findViewById(R.id.model_select_page);
        Fragment page = ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + ((FragmentPagerAdapter) pager.getAdapter()).getItemId(position));
        // Returns null while the page fragment isn't added yet or its view isn't created, so
        // waitFor can keep polling.
        return page != null && page.getView() != null ? (AdapterView<?>) page.getView() : null;
    }

    private static AdapterView<?> waitForList(final Activity activity) throws Exception {
        // The list is filled asynchronously; at least one item must be present before an item can
        // be clicked.
        waitFor(() -> ((AdapterView<?>) activity.findViewById(R.id.listView)).getCount() > 0);
        return activity.findViewById(R.id.listView);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // Uses the child view at the same index as the adapter position, which matches only while
        // the list shows its first rows.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    private static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the id isn't a TextView, and with a
        // NullPointerException if the id is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
