/*
 * Hosts the news list in its own layout, with an up button and a localized title. It passes along
 * an optional notification id.
 */
package com.ixtatia.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixtatia.guide.ProjectBaseActivity;
import com.ixtatia.guide.R;
import com.ixtatia.guide.fragment.NewsFragment;

/**
 * Hosts NewsFragment. Opened from a notification, it carries the id of that notification's news
 * item.
 */
public class NewsActivity extends ProjectBaseActivity {

    private static final String EXTRA_NOTIFICATION_ID = "notificationId";

    public static Intent createIntent(Context context) {
        return new Intent(context, NewsActivity.class);
    }

    /**
     * Opens the same screen with the news item of a tapped notification.
     */
    public static Intent createIntent(Context context, long notificationId) {
        return createIntent(context).putExtra(EXTRA_NOTIFICATION_ID, notificationId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news);
        initToolBar(true);
        setLocalizedTitle("news.title");

        if (!hasFragment()) {
            // hasExtra tells a real id apart from no id, because getLongExtra alone would return 0
            // in both cases. Without the extra, the fragment gets null.
            Long notificationId = getIntent().hasExtra(EXTRA_NOTIFICATION_ID)
                    ? getIntent().getLongExtra(EXTRA_NOTIFICATION_ID, 0) : null;
            addFragment(NewsFragment.newInstance(NewsFragment.createBundle(notificationId)));
        }
    }
}
