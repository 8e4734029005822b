/*
 * Hosts the settings screen: a toolbar with an up button, a localized title, and SettingsFragment
 * added only when the container is still empty.
 */
package com.ixtatia.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.fragment.SettingsFragment;

/**
 * Hosts SettingsFragment: language, guide auto-update, user tracking and notifications.
 */
public class SettingsOperationsActivity extends ProjectBaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsOperationsActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        initToolBar(true);
        setLocalizedTitle("settings.title");

        // A restored activity already has its fragment back, so adding one here would stack a
        // second copy.
        if (!hasFragment()) {
            addFragment(SettingsFragment.newInstance());
        }
    }
}
