package com.ixtatia.guide.activity;

import android.os.Bundle;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.fragment.OutsideLinkageFragment;

/**
 * Receives the app's links (VIEW intents of its scheme) and hands them to OutsideLinkageFragment.
 */
public class OutsideLinkageActivity extends ProjectBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        if (!hasFragment()) {
            addFragment(new OutsideLinkageFragment());
        }
    }
}
