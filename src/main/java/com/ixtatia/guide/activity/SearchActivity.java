/*
 * Hosts SearchFragment in the search layout. The toolbar title is hidden, so the toolbar is left
 * to the search field.
 */
package com.ixtatia.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.parcelable.Breadcrumb;
import com.ixtatia.guide.fragment.SearchFragment;

/**
 * Searches the selected guide. The query is typed into the SearchView in this activity's toolbar.
 */
public class SearchActivity extends ProjectBaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, SearchActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        initToolBar(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        if (!hasFragment()) {
            // The search starts with no preset values and an empty breadcrumb array rather than
            // null.
            addFragment(SearchFragment.newInstance(SearchFragment.createBundle(null, null, false, new Breadcrumb[0], null, null)));
        }
    }
}
