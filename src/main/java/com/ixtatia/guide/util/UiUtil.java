/*
 * Static helpers for screens and views: device-shape checks, size and position adjustments that
 * read sizes after layout, toasts whose texts come from the LanguageManager registered in SL, menu
 * flattening, and a badge drawn over an icon. The adjusting methods defer their work with
 * View.post, because widths and line layouts are only known once a layout pass has run.
 */
package com.ixtatia.guide.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtatia.guide.data.LanguageManager;

import java.util.ArrayList;
import java.util.List;

public final class UiUtil {

    /**
     * The gradient background covers at most this much of a screen's height.
     */
    private static final int BDS_BACKGROUND_PREFERRED_HEIGHT_DP = 480;

    private UiUtil() {
    }

    public static boolean isTablet(Context context) {
        // Uses the smallest width, so the answer does not change with orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * After layout, moves the arrow so that its centre is level with the centre of the text's
     * first line; a multi-line text keeps its arrow at the first line.
     */
    public static void figureTextViewArrowAlignment(final TextView textView, final ImageView arrowView) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = textView.getLayout();
                // Before the first layout there is no Layout object, and the arrow keeps its
                // current offset.
                if (layout == null || layout.getLineCount() == 0) {
                    return;
                }
                int[] textLocation = new int[2];
                int[] arrowLocation = new int[2];
                textView.getLocationInWindow(textLocation);
                arrowView.getLocationInWindow(arrowLocation);
                float lineCenter = textLocation[1] + textView.getTotalPaddingTop()
                        + (layout.getLineTop(0) + layout.getLineBottom(0)) / 2f;
                // The current translation is subtracted so the arrow's untranslated position is
                // used, and repeated calls do not add up. For example, a line centre of 300 and an
                // untranslated arrow centre of 290 give a translation of 10.
                float arrowCenter = arrowLocation[1] - arrowView.getTranslationY() + arrowView.getHeight() / 2f;
                arrowView.setTranslationY(lineCenter - arrowCenter);
            }
        });
    }

    public static void stretchViewToWindowHeightRatio(View view, float ratio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Takes a fraction of the display height in pixels and truncates it: 1920 * 0.4 = 768.
        params.height = (int) (view.getResources().getDisplayMetrics().heightPixels * ratio);
        view.setLayoutParams(params);
    }

    public static void showDeviceIsOnline(Activity activity) {
        // The key is looked up through getUiLocalization, so the toast shows the text in the
        // current UI language.
        showMessage(activity, "general.deviceOnline");
    }

    public static void showDeviceIsOffline(Activity activity) {
        showMessage(activity, "general.deviceOffline");
    }

    /**
     * Shows the general error text, long.
     */
    public static void showGeneralError(Context context) {
        // Unlike the online and offline messages, which are short toasts, this one stays on screen
        // for the long duration.
        Toast.makeText(context, SL.get(LanguageManager.class).getUiLocalization("general.error"), Toast.LENGTH_LONG).show();
    }

    private static void showMessage(Activity activity, String key) {
        Toast.makeText(activity, SL.get(LanguageManager.class).getUiLocalization(key), Toast.LENGTH_SHORT).show();
    }

    /**
     * After layout, gives every view the width of the widest one.
     */
    public static void setSameWidthToViews(ViewGroup container, final View... views) {
        container.post(new Runnable() {
            @Override
            public void run() {
                // Views that have not been laid out report width 0; with no views at all, nothing
                // changes.
                int maxWidth = 0;
                for (View view : views) {
                    maxWidth = Math.max(maxWidth, view.getWidth());
                }
                for (View view : views) {
                    // Each view must already have layout params, since they are changed in place.
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = maxWidth;
                    view.setLayoutParams(params);
                }
            }
        });
    }

    public static Point getWindowSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    public static int getBDSBackgroundPrefferedHeight(Context context) {
        return (int) (BDS_BACKGROUND_PREFERRED_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The items of the menu and of its sub-menus, depth first.
     */
    public static List<MenuItem> getAllMenuItems(Menu menu) {
        // Each item comes before the items of its sub-menu, and those come before the item's next
        // sibling.
        List<MenuItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            items.add(item);
            if (item.hasSubMenu()) {
                items.addAll(getAllMenuItems(item.getSubMenu()));
            }
        }
        return items;
    }

    /**
     * After layout, narrows the view to the other view's width when it is wider.
     */
    public static void ensureViewNotWiderThanOtherView(final View view, final View otherView) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // Only narrows; a view that is already narrower keeps its width.
                if (view.getWidth() > otherView.getWidth()) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = otherView.getWidth();
                    view.setLayoutParams(params);
                }
            }
        });
    }

    /**
     * The icon with a small round badge holding the text at its top end.
     */
    public static Drawable createBadgeDrawable(Context context, Drawable icon, String badgeText) {
        // The badge layer is drawn after the icon and covers the same bounds.
        return new LayerDrawable(new Drawable[]{icon, new BadgeDrawable(context, badgeText)});
    }

    /**
     * A red circle with centred white text.
     */
    private static class BadgeDrawable extends Drawable {

        private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String mText;

        BadgeDrawable(Context context, String text) {
            mText = text;
            mCirclePaint.setColor(Color.RED);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            // 9 sp, so the text follows the user's font-size setting.
            mTextPaint.setTextSize(9 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The radius is a quarter of the shorter side, so the circle touches the top and right
            // edges. With 48 x 48 bounds, the radius is 12 and the centre is 12 px in from both
            // edges.
            float radius = Math.min(bounds.width(), bounds.height()) / 4f;
            float cx = bounds.right - radius;
            float cy = bounds.top + radius;
            canvas.drawCircle(cx, cy, radius, mCirclePaint);
            // Ascent is negative, so subtracting half of descent + ascent centres the glyphs
            // vertically on cy.
            canvas.drawText(mText, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mCirclePaint.setAlpha(alpha);
            mTextPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mCirclePaint.setColorFilter(colorFilter);
            mTextPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the circle is painted; the rest of the bounds stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
