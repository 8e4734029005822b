/*
 * Checks that the start screen shows the focus message dialog once when now falls inside the focus
 * window, and never when the window lies wholly ahead or behind. Each test writes a changed copy
 * of the English UI texts into API storage, with window bounds set as offsets from now, and then
 * reloads the language. It then builds MyGuidesActivity and looks up the dialog fragment by
 * SimpleAlertDialog's tag. Confirming the dialog clears a user preference, and the next start
 * respects that preference.
 */
package com.ixtatia.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixtatia.guide.activity.MyGuidesActivity;
import com.ixtatia.guide.data.Assets;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.dialog.SimpleAlertDialog;
import com.ixtatia.guide.util.SL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Writer;
import java.util.Date;
import java.util.Map;

/**
 * ProjectBaseActivity's focus message: shown once while intro.projectFocusDate < now <=
 * intro.projectFocusEndDate, with the texts of the loaded ui.json.
 */
@RunWith(RobolectricTestRunner.class)
public class FocusMessageDialogTest {

    /**
     * One day in milliseconds. Window bounds are offsets from now in this unit, so -DAY and DAY
     * give a window from yesterday to tomorrow.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Stores a ui.json with the focus texts as the API storage copy and loads it. */
    private static void loadFocusTexts(long startOffset, long endOffset) throws Exception {
        Assets assets = SL.get(Assets.class);
        // Starts from the bundled ui.json so every other key the screen reads keeps its text. Only
        // the three focus keys are overwritten.
        Map<String, String> texts = new Gson().fromJson(new InputStreamReader(assets.openApiFile("language/en_GB/ui.json"), "UTF-8"),
                new TypeToken<Map<String, String>>() {}.getType());
        long now = System.currentTimeMillis();
        texts.put("intro.projectFocusDate", Const.TIMESTAMP_FORMAT_ISO_8601.format(new Date(now + startOffset)));
        texts.put("intro.projectFocusEndDate", Const.TIMESTAMP_FORMAT_ISO_8601.format(new Date(now + endOffset)));
        texts.put("intro.focusMessage", "New guides are available.");
        // The copy is written to API storage before loadLanguage runs, so the reload sees the new
        // window bounds and message.
        try (Writer writer = new FileWriter(assets.getApiStorage().getPath("language/en_GB/ui.json"))) {
            new Gson().toJson(texts, writer);
        }
        SL.get(LanguageManager.class).loadLanguage("en_GB");
    }

    private static DialogFragment startScreen() {
        MyGuidesActivity activity = Robolectric.buildActivity(MyGuidesActivity.class).setup().get();
        // Drains posted main-thread work so a dialog shown after start is attached before the
        // lookup. A null result means no dialog was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SimpleAlertDialog.TAG);
    }

    @Test
    public void shownOnceInsideTheWindow() throws Exception {
        TestSupport.acceptTerms();
        loadFocusTexts(-DAY, DAY);

        DialogFragment dialog = startScreen();
        assertNotNull(dialog);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        assertEquals("New guides are available.", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Pressing OK and idling lets the click handler run. The preference then reads false, so a
        // second start must find no dialog.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SL.get(UserPreferences.class).isFocusMessageDialog());

        assertNull(startScreen());
    }

    @Test
    public void notShownBeforeOrAfterTheWindow() throws Exception {
        TestSupport.acceptTerms();
        // Tomorrow to two days ahead: now is before the start, so nothing shows. Two days ago to
        // yesterday: now is past the end, so again nothing shows.
        loadFocusTexts(DAY, 2 * DAY);
        assertNull(startScreen());
        loadFocusTexts(-2 * DAY, -DAY);
        assertNull(startScreen());
    }
}
