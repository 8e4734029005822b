/*
 * onCreate first stores the guide from the intent as the selected model. It then builds a
 * two-column tile grid and loads the guide's home file on an AsyncTask: the URL comes from
 * URLTranslator, the text from GuideBaseFragment.readGuideFile and the parsing from the shared
 * Gson. A tile tap starts the guide's navigation with an empty path. The options menu adds search
 * to the menu shared with content pages.
 */
package com.ixtatia.guide.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtatia.guide.GuideBaseActivity;
import com.ixtatia.guide.GuideBaseFragment;
import com.ixtatia.guide.R;
import com.ixtatia.guide.adapter.GuideMenuTilesAdapter;
import com.ixtatia.guide.data.URLTranslator;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.api.GsonService;
import com.ixtatia.guide.data.model.api.structure.GuideMenuTilesStructure;
import com.ixtatia.guide.data.parcelable.Breadcrumb;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.UiUtil;

import java.io.IOException;

/**
 * The home page of a guide: the tiles of its guide.json, from its download or, online, from the
 * server. Opening it makes it the selected guide, which the guide's other screens show.
 */
public class GuideHomeActivity extends GuideBaseActivity implements GuideMenuTilesAdapter.GuideMenuListener {

    private static final String EXTRA_LANGUAGE_CODE = "languageCode";
    private static final String EXTRA_GUIDE_CODE = "guideCode";
    private static final String EXTRA_ONLINE = "online";

    private GuideMenuTilesAdapter mAdapter;

    public static Intent createIntent(Context context, String languageCode, String guideCode, boolean online) {
        Intent intent = new Intent(context, GuideHomeActivity.class);
        intent.putExtra(EXTRA_LANGUAGE_CODE, languageCode);
        intent.putExtra(EXTRA_GUIDE_CODE, guideCode);
        intent.putExtra(EXTRA_ONLINE, online);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String languageCode = getIntent().getStringExtra(EXTRA_LANGUAGE_CODE);
        String guideCode = getIntent().getStringExtra(EXTRA_GUIDE_CODE);
        boolean online = getIntent().getBooleanExtra(EXTRA_ONLINE, false);
        // Done before anything else, so every screen opened from here, such as a tile's page or
        // search, reads this guide as the selected one; openGuideNode, for instance, builds video
        // URLs from the selected guide and language.
        SL.get(UserPreferences.class).setSelectedModel(languageCode, guideCode, online);

        setContentView(R.layout.activity_guide_home);
        initToolBar(true);

        mAdapter = new GuideMenuTilesAdapter(languageCode, guideCode, online, this);
        RecyclerView tiles = findViewById(R.id.guide_menu_tiles);
        tiles.setLayoutManager(new GridLayoutManager(this, 2));
        tiles.setAdapter(mAdapter);

        // The online flag chooses between the server's file and the downloaded one; readGuideFile
        // opens either kind of URL.
        loadTiles(SL.get(URLTranslator.class).guideHome(languageCode, guideCode, online));
    }

    private void loadTiles(final String url) {
        new AsyncTask<Void, Void, GuideMenuTilesStructure>() {
            @Override
            protected GuideMenuTilesStructure doInBackground(Void... voids) {
                // Runs on the AsyncTask's background thread, which keeps the blocking read off the
                // main thread as readGuideFile requires.
                try {
                    return SL.get(GsonService.class).getGson()
                            .fromJson(GuideBaseFragment.readGuideFile(url), GuideMenuTilesStructure.class);
                } catch (IOException e) {
                    // A read failure yields null, which onPostExecute reports through
                    // UiUtil.showGeneralError.
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(GuideMenuTilesStructure guide) {
                // On null the title and tiles stay as they were; only the error is shown.
                if (guide == null) {
                    UiUtil.showGeneralError(GuideHomeActivity.this);
                    return;
                }
                setTitle(guide.title);
                mAdapter.setItems(guide.items);
            }
        }.execute();
    }

    @Override
    public void onMenuItemClick(@Nullable String type, @Nullable String targetId, @Nullable String name, @Nullable String structureId) {
        // The empty path makes the opened page a top page: openGuideNode sets isTop from
        // parentPath.length == 0, and the new page's path holds only that page.
        GuideBaseFragment.openGuideNode(this, new Breadcrumb[0], targetId, type, name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_guide_home, menu);
        // Both menus are inflated into the same Menu, the home's own items first, followed by the
        // items shared with content pages.
        getMenuInflater().inflate(R.menu.menu_model_guide_node, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the search item is handled here; every other item goes to the base class.
        if (item.getItemId() == R.id.guide_search) {
            startActivity(SearchActivity.createIntent(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
