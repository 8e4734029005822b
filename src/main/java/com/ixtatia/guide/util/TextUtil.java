/*
 * Font and size helpers. Typefaces are loaded from the "fonts/" asset folder and cached by file
 * name in a static map that is locked on itself. The span, tab-strip and search-view helpers all
 * go through that cache. bytesText turns byte counts into readable sizes.
 */
package com.ixtatia.guide.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.astuetz.PagerSlidingTabStrip;
import com.ixtatia.guide.Font;
import com.ixtatia.guide.TypefaceSpan;

import java.util.HashMap;
import java.util.Map;

public final class TextUtil {

    private static final String FONTS_FOLDER = "fonts/";
    private static final String[] SIZE_UNITS = {"KB", "MB", "GB", "TB"};

    /**
     * Each font file is read once per process.
     */
    private static final Map<String, Typeface> sTypefaces = new HashMap<>();

    private TextUtil() {
    }

    public static Typeface getTypeface(Context context, String fontAsset) {
        // The lock keeps two threads from creating and storing the same typeface at once; the key
        // is the asset name without the folder.
        synchronized (sTypefaces) {
            Typeface typeface = sTypefaces.get(fontAsset);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), FONTS_FOLDER + fontAsset);
                sTypefaces.put(fontAsset, typeface);
            }
            return typeface;
        }
    }

    /**
     * The whole text in the given font; null stays null.
     */
    public static SpannableString getSpannableString(Context context, CharSequence text, String fontAsset) {
        if (text == null) {
            return null;
        }
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new TypefaceSpan(context, fontAsset), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static void setCorrectTypefaceToTabStrip(PagerSlidingTabStrip tabStrip) {
        tabStrip.setTypeface(getTypeface(tabStrip.getContext(), Font.getTabStripFont()), Typeface.NORMAL);
    }

    public static void setCorrectTypefaceToSearchView(SearchView searchView) {
        // If the SearchView has no such inner text view, the call leaves it unchanged.
        TextView textView = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (textView != null) {
            textView.setTypeface(getTypeface(searchView.getContext(), Font.getSearchFont()));
        }
    }

    /**
     * A size for people, in steps of 1024: 512 gives "512 B", 1536 gives "1.5 KB",
     * 52428800 gives "50.0 MB".
     */
    public static String bytesText(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double value = bytes;
        // Starting at -1 makes the first division land on KB.
        int unit = -1;
        // Division stops at TB, so 1024^5 bytes gives "1024.0 TB" rather than a larger unit.
        while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Without a Locale, String.format uses the default locale, so the decimal separator can be
        // a comma.
        return String.format("%.1f %s", value, SIZE_UNITS[unit]);
    }
}
