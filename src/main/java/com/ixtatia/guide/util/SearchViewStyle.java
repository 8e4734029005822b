package com.ixtatia.guide.util;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import com.ixtatia.guide.R;

/**
 * Restyles the inner views of a SearchView: SearchViewStyle.on(view).hideHintImage()...
 */
public class SearchViewStyle {

    private final SearchView mSearchView;

    private SearchViewStyle(SearchView searchView) {
        mSearchView = searchView;
    }

    public static SearchViewStyle on(SearchView searchView) {
        return new SearchViewStyle(searchView);
    }

    /**
     * Takes effect from API 29; older systems keep their default cursor.
     */
    public SearchViewStyle setCursorColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            cursor.setSize(Math.round(2 * mSearchView.getResources().getDisplayMetrics().density), 0);
            getSearchText().setTextCursorDrawable(cursor);
        }
        return this;
    }

    /**
     * SearchView puts a magnifier image into the hint each time the hint is set; this shows the
     * plain hint text instead.
     */
    public SearchViewStyle hideHintImage() {
        CharSequence hint = mSearchView.getQueryHint();
        getSearchText().setHint(hint == null ? null : hint.toString());
        return this;
    }

    /**
     * SearchView shows and hides its close button by itself, so the button is emptied and disabled.
     */
    public SearchViewStyle hideCloseButton() {
        ImageView close = mSearchView.findViewById(R.id.search_close_btn);
        close.setImageDrawable(null);
        close.setBackground(null);
        close.setEnabled(false);
        return this;
    }

    public SearchViewStyle hideSearchPlateBackground() {
        View plate = mSearchView.findViewById(R.id.search_plate);
        plate.setBackground(null);
        return this;
    }

    private EditText getSearchText() {
        return mSearchView.findViewById(R.id.search_src_text);
    }
}
