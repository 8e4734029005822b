/*
 * Hosts the first step of choosing a guide. It uses the same historization toolbar as the
 * generation list, sets the localized title and adds VehicleSelectFragment once.
 */
package com.ixtatia.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.fragment.VehicleSelectFragment;

/**
 * Choosing a guide, step one: the vehicles of the catalog, one tab per category.
 */
public class VehicleSelectActivity extends ProjectBaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, VehicleSelectActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        initHistorizationToolBar(true);
        setLocalizedTitle("historization.selectModel");

        // A recreated activity keeps its restored fragment, so a fragment is added only on first
        // creation.
        if (!hasFragment()) {
            addFragment(VehicleSelectFragment.newInstance());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The main menu items are inflated first, then the base class's result decides the return
        // value.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
