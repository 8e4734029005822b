package com.ixtatia.guide;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.ixtatia.guide.activity.GuideContentActivity;
import com.ixtatia.guide.activity.HighlightDetailActivity;
import com.ixtatia.guide.data.URLTranslator;
import com.ixtatia.guide.data.UserPreferences;
import com.ixtatia.guide.data.model.api.structure.GuideMenuTilesStructure;
import com.ixtatia.guide.data.parcelable.Breadcrumb;
import com.ixtatia.guide.util.FileUtil;
import com.ixtatia.guide.util.SL;

import eu.inloop.viewmodel.AbstractViewModel;
import eu.inloop.viewmodel.IView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

/**
 * Base class of the fragments of an open guide (the one selected in UserPreferences). Their
 * arguments come from createBundle.
 */
public abstract class GuideBaseFragment<T extends IView, R extends AbstractViewModel<T>> extends ProjectBaseFragment<T, R> {

    public static final String ARG_NODE_TITLE = "nodeTitle";
    public static final String ARG_IS_TOP = "isTop";
    public static final String ARG_BREADCRUMBS = "breadcrumbs";
    public static final String ARG_NODE_ID = "nodeId";
    public static final String ARG_TARGET_ID = "targetId";

    public static final String TARGET_TYPE_NODE = "node";
    public static final String TARGET_TYPE_HIGHLIGHTS = "highlights";

    /**
     * isTop marks a page opened from the guide's home or search, whose path is just itself.
     */
    public static Bundle createBundle(String nodeTitle, String nodeShortTitle, boolean isTop, Breadcrumb[] breadcrumbData, String nodeId, String targetId) {
        Bundle args = new Bundle();
        args.putString(ARG_NODE_TITLE, nodeTitle);
        args.putBoolean(ARG_IS_TOP, isTop);
        args.putParcelableArray(ARG_BREADCRUMBS, breadcrumbData);
        args.putString(ARG_NODE_ID, nodeId);
        args.putString(ARG_TARGET_ID, targetId);
        return args;
    }

    /**
     * Shows the page's title (createBundle's nodeTitle, if any) in the activity.
     */
    protected void initActivityTitle() {
        String title = getArguments() != null ? getArguments().getString(ARG_NODE_TITLE) : null;
        if (title != null) {
            getActivity().setTitle(title);
        }
    }

    /**
     * The path of this fragment's page; empty for a fragment that is no guide page.
     */
    public Breadcrumb[] getBreadcrumbs() {
        return getBreadcrumbs(getArguments());
    }

    public static Breadcrumb[] getBreadcrumbs(@Nullable Bundle args) {
        Parcelable[] parcelables = args != null ? args.getParcelableArray(ARG_BREADCRUMBS) : null;
        if (parcelables == null) {
            return new Breadcrumb[0];
        }
        return Arrays.copyOf(parcelables, parcelables.length, Breadcrumb[].class);
    }

    /**
     * Opens a target of the guide below this fragment's page.
     */
    public void openGuideNodeWithTitle(String targetId, String targetType, String title) {
        openGuideNode(getActivity(), getBreadcrumbs(), targetId, targetType, title);
    }

    /**
     * Opens a target of the selected guide by its type: highlights in HighlightDetailActivity, a
     * video outside the app, anything else as a content page in GuideContentActivity, whose path is
     * the parent's path plus the new page.
     */
    public static void openGuideNode(Activity activity, Breadcrumb[] parentPath, String targetId, String targetType, String title) {
        if (GuideMenuTilesStructure.TARGET_TYPE_VIDEO.equals(targetType)) {
            UserPreferences preferences = SL.get(UserPreferences.class);
            // Videos are streamed, so they come from the server even for a downloaded guide.
            String url = SL.get(URLTranslator.class).asGuideResource(targetId,
                    preferences.getSelectedGuideLanguageCode(), preferences.getSelectedGuideCode(), true);
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }
        Breadcrumb[] path = Arrays.copyOf(parentPath, parentPath.length + 1);
        path[parentPath.length] = new Breadcrumb(title, targetId);
        Bundle bundle = createBundle(title, title, parentPath.length == 0, path, targetId, targetId);
        if (TARGET_TYPE_HIGHLIGHTS.equals(targetType)) {
            activity.startActivity(HighlightDetailActivity.createIntent(activity, bundle));
        } else {
            activity.startActivity(GuideContentActivity.createIntent(activity, bundle));
        }
    }

    /**
     * Reads a file of a guide, from the server (http) or from its download (file), as UTF-8 text.
     * Call it off the main thread.
     */
    public static String readGuideFile(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtil.copy(in, out);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
