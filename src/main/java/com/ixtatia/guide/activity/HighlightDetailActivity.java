/*
 * Hosts a HighlightDetailFragment under a toolbar. Callers build the launch Intent with
 * createIntent, which stores the fragment's argument Bundle under one extra. onCreate reads that
 * Bundle back to build the fragment. The fragment is added only when none is present yet, so a
 * recreated activity keeps its restored fragment rather than stacking a second one.
 */
package com.ixtatia.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.fragment.HighlightDetailFragment;

@Deprecated
public class HighlightDetailActivity extends ProjectBaseActivity {

    /**
     * createIntent and onCreate must use this same key, or getBundleExtra returns null and the
     * fragment is built without arguments.
     */
    private static final String EXTRA_BUNDLE = "bundle";

    public static Intent createIntent(Context context, Bundle highlightDetailFragmentBundle) {
        Intent intent = new Intent(context, HighlightDetailActivity.class);
        intent.putExtra(EXTRA_BUNDLE, highlightDetailFragmentBundle);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_highlight_detail);
        initToolBar(true);

        if (!hasFragment()) {
            addFragment(HighlightDetailFragment.newInstance(getIntent().getBundleExtra(EXTRA_BUNDLE)));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_model_guide_node, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
