/*
 * Covers the document screens against a local content server that each test starts and tearDown
 * stops. The tests cover imprint and disclaimer pages, links between documents, sharing the
 * documents as a generated PDF, PDF guides read from storage or online, and deep links entering
 * through OutsideLinkageActivity. A Robolectric shadow replaces the platform PDF processor and
 * takes the page count and page size from the file's text. Helpers start a screen, wait until its
 * WebView, list or dialog has content, and follow chains of started intents. mLast keeps the
 * activity last reached by follow so a test can read its dialog afterwards.
 */
package com.ixtatia.guide.activity;

import static android.os.Looper.getMainLooper;
import static com.ixtatia.guide.TestSupport.loadCatalog;
import static com.ixtatia.guide.TestSupport.next;
import static com.ixtatia.guide.TestSupport.putMyGuide;
import static com.ixtatia.guide.TestSupport.start;
import static com.ixtatia.guide.TestSupport.startContentServer;
import static com.ixtatia.guide.TestSupport.stopContentServer;
import static com.ixtatia.guide.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.RenderParams;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtatia.guide.R;
import com.ixtatia.guide.data.Assets;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.dialog.SimpleAlertDialog;
import com.ixtatia.guide.util.SL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The legal documents, sharing them, PDF guides and incoming links, with the content server running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DocumentsTest.ShadowPdfProcessor.class)
public class DocumentsTest {

    /**
     * The disclaimer's expected screen title. It is also text that the shared PDF must contain.
     */
    private static final String DISCLAIMER = "Country-specific disclaimer";

    /** Robolectric has no PDF engine: this reads the page count and size from the file. */
    @Implements(className = "android.graphics.pdf.PdfProcessor", isInAndroidSdk = false)
    public static class ShadowPdfProcessor {
        /**
         * The whole file as ISO-8859-1, one char per byte, so regexes can scan it. create sets it
         * and the page methods read it.
         */
        private String mPdf;

        @Implementation
        protected void __constructor__() {
        }

        @Implementation
        protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
            // Reads the descriptor in one read sized by getStatSize. A file whose header is not
            // %PDF- is refused with IOException.
            byte[] bytes = new byte[(int) input.getStatSize()];
            new FileInputStream(input.getFileDescriptor()).read(bytes);
            mPdf = new String(bytes, StandardCharsets.ISO_8859_1);
            if (!mPdf.startsWith("%PDF-")) {
                throw new IOException("not a PDF");
            }
        }

        @Implementation
        protected int getNumPages() {
            // Counts pieces after splitting. Each "/Type /Page" marker adds one piece, and \b
            // stops "/Type /Pages" from matching, since "s" leaves no word boundary. Limit -1
            // keeps trailing empty pieces, so a marker at the very end still counts. For example,
            // two markers give three pieces, which means 2 pages.
            return mPdf.split("/Type /Page\\b", -1).length - 1;
        }

        @Implementation
        protected int getPageWidth(int page) {
            // Every page reports the first /MediaBox found, whatever page index is asked for.
            return mediaBox(1);
        }

        @Implementation
        protected int getPageHeight(int page) {
            return mediaBox(2);
        }

        private int mediaBox(int group) {
            // Matches "/MediaBox [0 0 W H]". Group 1 is the width and group 2 the height, so [0 0
            // 612 792] gives 612 and 792.
            Matcher box = Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)]").matcher(mPdf);
            box.find();
            return Integer.parseInt(box.group(group));
        }

        /**
         * Retain, release and render do nothing, so rendered bitmaps stay blank. The tests check
         * only page counts and bitmap proportions.
         */
        @Implementation
        protected void retainPage(int page) {
        }

        @Implementation
        protected void releasePage(int page) {
        }

        @Implementation
        protected void renderPage(int page, Bitmap bitmap, Rect clip, Matrix transform, RenderParams params, boolean print) {
        }
    }

    /**
     * The activity last reached by follow. After follow returns null, the tests read the
     * broken-link dialog from it.
     */
    private Activity mLast;

    @Before
    public void setUp() throws Exception {
        // The server must be up before the catalog load, which fetches from it. The license is set
        // directly so screens skip the terms.
        startContentServer();
        SL.get(UserPreferences.class).setAcceptedLicense();
        loadCatalog(false);
    }

    @After
    public void tearDown() throws Exception {
        stopContentServer();
    }

    private static DialogFragment dialog(Activity activity) {
        // Dialogs here are child fragments of the fragment in fragment_container, so the lookup
        // goes through its child manager. It returns null when there is no fragment or no such
        // dialog.
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return fragment == null ? null : (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag(SimpleAlertDialog.TAG);
    }

    /** Clicks the summary's button, then the disclaimer dialog's button. */
    private static Activity summaryButton(String vehicle, String variant, String year, String optional, int button,
                                          int dialogButton) throws Exception {
        // Waits until the download button is visible, which is the point at which the summary has
        // loaded and its buttons can be clicked.
        Activity summary = start(SelectSummaryActivity.createIntent(RuntimeEnvironment.getApplication(), vehicle, variant, year, optional));
        waitFor(() -> summary.findViewById(R.id.btn_summary_download).getVisibility() == View.VISIBLE);
        summary.findViewById(button).performClick();
        shadowOf(getMainLooper()).idle();
        ((AlertDialog) dialog(summary).getDialog()).getButton(dialogButton).performClick();
        // Which dialog button is pressed decides the next screen. That intent is built and the new
        // screen returned.
        return start(next(summary));
    }

    private static WebView content(Activity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.documents);
        // Waits until the first list row exists and its WebView has received HTML through
        // loadDataWithBaseURL.
        waitFor(() -> list.getChildCount() > 0 && shadowOf((WebView) list.getChildAt(0).findViewById(R.id.content))
                .getLastLoadDataWithBaseURL() != null);
        return list.getChildAt(0).findViewById(R.id.content);
    }

    private static String html(Activity activity) throws Exception {
        return shadowOf(content(activity)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void imprintOpensFromTheMenu() throws Exception {
        Activity home = start(MyGuidesActivity.createIntent(RuntimeEnvironment.getApplication()));
        shadowOf(home).clickMenuItem(R.id.imprint);
        Activity imprint = start(next(home));
        // The imprint's HTML must carry the expected publisher text. Opening it must also have
        // stored documents.json in API storage.
        assertTrue(html(imprint).contains("Ixtatia Publishing"));
        assertEquals("Imprint", imprint.getTitle().toString());
        assertTrue(SL.get(Assets.class).getApiStorage().getPath("language/en_GB/documents.json").isFile());
    }

    @Test
    public void disclaimerOpensFromTheSummary() throws Exception {
        Activity disclaimer = summaryButton("sedan", "sedan-w1", "2021", "sedan-2021", R.id.btn_summary_online, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(html(disclaimer).contains("differ from the guide"));
        assertEquals(DISCLAIMER, disclaimer.getTitle().toString());
    }

    @Test
    public void linkAndItemInADocumentOpenTheOtherDocument() throws Exception {
        Activity imprint = start(DocumentActivity.createImprintIntent(RuntimeEnvironment.getApplication()));
        // Takes the first document: link in the imprint's HTML and hands it to the WebView client.
        // A true result means the app handled the link itself by starting another screen.
        Matcher link = Pattern.compile("href=\"(document:[^\"]+)\"").matcher(html(imprint));
        assertTrue(link.find());
        assertTrue(shadowOf(content(imprint)).getWebViewClient().shouldOverrideUrlLoading(content(imprint), link.group(1)));
        Activity linked = start(next(imprint));
        html(linked);
        assertEquals(DISCLAIMER, linked.getTitle().toString());

        ((RecyclerView) imprint.findViewById(R.id.documents)).getChildAt(1).performClick();
        // Clicking the second row of the imprint's list also opens the disclaimer.
        Activity item = start(next(imprint));
        html(item);
        assertEquals(DISCLAIMER, item.getTitle().toString());
    }

    @Test
    public void shareWritesAReadablePdfAndStartsTheChooser() throws Exception {
        Activity home = start(MyGuidesActivity.createIntent(RuntimeEnvironment.getApplication()));
        shadowOf(home).clickMenuItem(R.id.share_icon);
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        // The shared stream is a content URI for guides_imprint.pdf in the cache directory, served
        // by the app's provider authority.
        assertEquals(Uri.parse("content://com.ixtatia.guide.provider/cache/guides_imprint.pdf"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Reads the file as ISO-8859-1 so each byte maps to one char and string offsets equal byte
        // offsets. The xref checks below rely on that.
        String pdf = new String(Files.readAllBytes(new File(home.getCacheDir(), "guides_imprint.pdf").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-1.4\n"));
        assertTrue(pdf.contains("(Imprint - Guides) Tj"));
        assertTrue(pdf.contains("(" + DISCLAIMER + ") Tj"));
        // The file must end with startxref, the xref table's byte offset, and then %%EOF.
        Matcher startXref = Pattern.compile("startxref\n(\\d+)\n%%EOF\n$").matcher(pdf);
        assertTrue(startXref.find());
        int xref = Integer.parseInt(startXref.group(1));
        // Each in-use entry gives a 10-digit offset. The loop checks that objects 1, 2 and so on
        // begin at their listed offsets. For example, if entry one reads 0000000009, then "1 0
        // obj" must start at byte 9.
        Matcher entry = Pattern.compile("(\\d{10}) 00000 n ").matcher(pdf.substring(xref));
        int object = 0;
        while (entry.find()) {
            assertTrue(pdf.startsWith(++object + " 0 obj\n", Integer.parseInt(entry.group(1))));
        }
        // More than four objects are required, and the xref header must count them plus the free
        // object 0. For example, 6 objects give "0 7".
        assertTrue(object > 4 && pdf.startsWith("xref\n0 " + (object + 1) + "\n", xref));

        // a language that the app does not bundle has no documents to share
        SL.get(UserPreferences.class).setSelectedLanguage("fr_FR");
        // With no documents for that language, share shows the general error toast and starts
        // nothing.
        shadowOf(home).clickMenuItem(R.id.share_icon);
        assertEquals(SL.get(LanguageManager.class).getUiLocalization("general.error"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private static void assertFirstPageShown(Activity pdf, String title) throws Exception {
        RecyclerView pages = pdf.findViewById(R.id.pages);
        waitFor(() -> pages.getChildCount() > 0);
        // The guide PDF has one page marker, so the adapter holds exactly one item.
        assertEquals(1, pages.getAdapter().getItemCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // The page bitmap keeps the media box's proportions: 792/612 is about 1.294, and the check
        // allows a margin of 0.01.
        assertEquals(792f / 612f, (float) page.getHeight() / page.getWidth(), 0.01f);
        assertEquals(title, pdf.getTitle().toString());
    }

    @Test
    public void downloadedAndOnlinePdfGuidesShowTheirFirstPage() throws Exception {
        // Registers the guide in My Guides and copies the server's PDF into its storage as
        // guide.pdf, so the download path finds a local file.
        putMyGuide("en_GB", "coupe-2019-pdf");
        Files.copy(Paths.get("stubs/server/api/pdf/coupe-2019.pdf"),
                SL.get(Assets.class).getGuideStorage("en_GB", "coupe-2019-pdf").getPath("guide.pdf").toPath());
        // Coupé goes through the download button and Sedan through the online button; each must
        // show its single page and title.
        assertFirstPageShown(summaryButton("coupe", "coupe-c1", "2019", "coupe-2019-pdf", R.id.btn_summary_download,
                DialogInterface.BUTTON_POSITIVE), "Coupé");

        assertFirstPageShown(summaryButton("sedan", "sedan-w1", "2019", "sedan-2019-pdf", R.id.btn_summary_online,
                DialogInterface.BUTTON_POSITIVE), "Sedan");
    }

    @Test
    public void onlinePdfGuideWhoseFetchFailsShowsTheErrorAndCloses() throws Exception {
        Activity shown = summaryButton("sedan", "sedan-w1", "2019", "sedan-2019-pdf", R.id.btn_summary_online,
                DialogInterface.BUTTON_POSITIVE);
        assertFirstPageShown(shown, "Sedan");
        // Stopping the server and restarting the same intent makes the online fetch fail. The
        // screen then finishes with no page adapter and shows the general error toast.
        stopContentServer();

        Activity failed = start(shown.getIntent());
        waitFor(failed::isFinishing);
        assertNull(((RecyclerView) failed.findViewById(R.id.pages)).getAdapter());
        assertEquals(SL.get(LanguageManager.class).getUiLocalization("general.error"), ShadowToast.getTextOfLatestToast());
    }

    /** Follows the link through the splash screen (accepting the terms); null: the broken-link dialog. */
    private String follow(String link, boolean beforeTerms) throws Exception {
        // Clearing the preferences drops the accepted terms, so the link must pass through the
        // terms screen.
        if (beforeTerms) {
            SL.get(UserPreferences.class).clear();
        }
        // Links enter through OutsideLinkageActivity with ACTION_VIEW and the link as data.
        mLast = start(new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), OutsideLinkageActivity.class));
        while (true) {
            final Intent[] next = new Intent[1];
            // Waits until a screen is started or a dialog appears on the current one. The dialog
            // branch is how the broken-link case ends.
            waitFor(() -> (next[0] = shadowOf(mLast).getNextStartedActivity()) != null || dialog(mLast) != null);
            String name = next[0] == null ? null : next[0].getComponent().getShortClassName();
            // Any screen other than the splash or the link activity ends the chain, and its short
            // class name is returned. null means a dialog appeared instead.
            if (name == null || !name.endsWith("SplashActivity") && !name.endsWith("OutsideLinkageActivity")) {
                return name;
            }
            // Splash and link screens are built and passed through. Accept is pressed only when
            // the terms view is actually shown.
            mLast = start(next[0]);
            View accept = mLast.findViewById(R.id.button_accept);
            if (accept != null && accept.isShown()) {
                accept.performClick();
            }
        }
    }

    @Test
    public void eachKindOfLinkLandsWhereItShouldAlsoBeforeTheTermsAreAccepted() throws Exception {
        putMyGuide("en_GB", "sedan-2021");
        // Each link kind is tried twice: with the terms accepted, then with them cleared.
        for (boolean beforeTerms : new boolean[] {false, true}) {
            // A list link opens My Guides. A link to the stored guide opens its home. A link to a
            // guide not stored opens its summary.
            assertEquals(".activity.MyGuidesActivity", follow("ixtatiaguide://guides", beforeTerms));
            assertEquals(".activity.GuideHomeActivity", follow("ixtatiaguide://guide/sedan/sedan-w1/2021/sedan-2021", beforeTerms));
            assertEquals(".activity.SelectSummaryActivity", follow("ixtatiaguide://guide/van/van-v1/2022/van-2022-mbux-low", beforeTerms));

            // A link without year and code ends in the broken-link dialog. Dismissing the dialog
            // must finish the activity that showed it.
            assertNull(follow("ixtatiaguide://guide/van/van-v1", beforeTerms));
            AlertDialog broken = (AlertDialog) dialog(mLast).getDialog();
            assertEquals("This link cannot be opened. It is incomplete or names a guide that does not exist.",
                    ((TextView) broken.findViewById(android.R.id.message)).getText().toString());
            broken.dismiss();
            shadowOf(getMainLooper()).idle();
            assertTrue(mLast.isFinishing());
        }
    }
}
