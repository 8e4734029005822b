/*
 * Hosts the home screen. It shows the toolbar without an up button, sets the localized title and
 * adds MyGuidesFragment once.
 */
package com.ixtatia.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.fragment.MyGuidesFragment;

/**
 * The home screen: the downloaded guides.
 */
public class MyGuidesActivity extends ProjectBaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, MyGuidesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        initToolBar(false);
        setLocalizedTitle("myGuides.title");

        // Skipped when the activity is recreated, because the restored fragment is already in the
        // container.
        if (!hasFragment()) {
            addFragment(MyGuidesFragment.newInstance());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The main menu is inflated first, then the base class's result decides whether the menu
        // is shown.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
