package com.ixtatia.guide.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixtatia.guide.R;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.util.SL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class DocumentActivityTest {

    private static final String DISCLAIMER_TITLE = "Country-specific disclaimer";

    @Before
    public void acceptTerms() {
        SL.get(UserPreferences.class).setAcceptedLicense();
    }

    /** Waits for background work to start the next screen. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no activity started");
    }

    /** Starts the document screen of the intent and waits until its document is shown. */
    private static DocumentActivity open(Intent intent) throws InterruptedException {
        assertEquals(DocumentActivity.class.getName(), intent.getComponent().getClassName());
        DocumentActivity activity = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && content(activity) == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.documents);
    }

    private static String content(Activity activity) {
        WebView contentView = list(activity).getChildCount() == 0 ? null : list(activity).getChildAt(0).findViewById(R.id.content);
        return contentView == null || shadowOf(contentView).getLastLoadDataWithBaseURL() == null
                ? null : shadowOf(contentView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void imprintOpensFromTheMenu() throws Exception {
        Activity home = Robolectric.buildActivity(MyGuidesActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.imprint);

        DocumentActivity imprint = open(shadowOf(home).getNextStartedActivity());
        assertEquals("Imprint", imprint.getTitle().toString());
        assertTrue(content(imprint).contains("Ixtatia Publishing"));
    }

    @Test
    public void linkAndItemInADocumentOpenTheLinkedDocument() throws Exception {
        DocumentActivity imprint = open(DocumentActivity.createImprintIntent(RuntimeEnvironment.getApplication()));
        Matcher link = Pattern.compile("href=\"(document:[^\"]+)\"").matcher(content(imprint));
        assertTrue(link.find());

        WebView contentView = list(imprint).getChildAt(0).findViewById(R.id.content);
        assertTrue(shadowOf(contentView).getWebViewClient().shouldOverrideUrlLoading(contentView, link.group(1)));
        assertEquals(DISCLAIMER_TITLE, open(shadowOf(imprint).getNextStartedActivity()).getTitle().toString());

        list(imprint).getChildAt(1).performClick();
        assertEquals(DISCLAIMER_TITLE, open(shadowOf(imprint).getNextStartedActivity()).getTitle().toString());
    }

    @Test
    public void shareWritesAReadablePdfAndStartsTheChooser() throws Exception {
        Activity home = Robolectric.buildActivity(MyGuidesActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.share_icon);

        Intent chooser = nextStarted(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        assertEquals(Uri.parse("content://com.ixtatia.guide.provider/cache/guides_imprint.pdf"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        String pdf = new String(Files.readAllBytes(new File(home.getCacheDir(), "guides_imprint.pdf").toPath()),
                StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-1.4\n"));
        assertTrue(pdf.contains("(Imprint - Guides) Tj"));
        assertTrue(pdf.contains("Ixtatia Publishing"));
        assertTrue(pdf.contains("(" + DISCLAIMER_TITLE + ") Tj"));
        // the cross-reference table points at each object
        Matcher startXref = Pattern.compile("startxref\n(\\d+)\n%%EOF\n$").matcher(pdf);
        assertTrue(startXref.find());
        int xref = Integer.parseInt(startXref.group(1));
        assertTrue(pdf.startsWith("xref\n0 ", xref));
        Matcher entry = Pattern.compile("(\\d{10}) 00000 n ").matcher(pdf.substring(xref));
        int object = 0;
        while (entry.find()) {
            assertTrue(pdf.startsWith(++object + " 0 obj\n", Integer.parseInt(entry.group(1))));
        }
        assertTrue(pdf.contains("/Size " + (object + 1) + " "));
    }
}
