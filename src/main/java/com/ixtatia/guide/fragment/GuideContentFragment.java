/*
 * Shows one guide node in a WebView and drives its bookmark action. onCreateView configures the
 * WebView, intercepts node links, exposes the image bridge and only then registers itself with its
 * view model. setNode renames the last breadcrumb, updates the activity's title and spinner, and
 * loads the node's wrapped HTML against the guide's base URL. setBookmark stores the page's
 * bookmark and refreshes the menu; the menu's icon and title, and the dialog a tap opens, follow
 * mBookmark.
 */
package com.ixtatia.guide.fragment;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.ixtatia.guide.GuideBaseActivity;
import com.ixtatia.guide.GuideBaseFragment;
import com.ixtatia.guide.R;
import com.ixtatia.guide.data.LanguageManager;
import com.ixtatia.guide.data.model.api.GsonService;
import com.ixtatia.guide.data.model.api.structure.GuideNodeStructure;
import com.ixtatia.guide.data.model.local.Bookmark;
import com.ixtatia.guide.data.parcelable.Breadcrumb;
import com.ixtatia.guide.dialog.BookmarkCreateDialog;
import com.ixtatia.guide.dialog.BookmarkMenuDialog;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.UiUtil;
import com.ixtatia.guide.viewmodel.GuideContentModel;
import com.ixtatia.guide.viewmodel.IGuideContentView;

/**
 * A content page of the guide: the node's HTML in a WebView based on the guide's folder or URL.
 * A link "node:&lt;nodeId&gt;" opens that node; a tapped image opens in the activity's
 * ImagesOverlay. Its bookmark action creates the page's bookmark or, once it has one, offers
 * rename and remove.
 */
public class GuideContentFragment extends GuideBaseFragment<IGuideContentView, GuideContentModel> implements IGuideContentView {

    /**
     * A link "node:42" opens node "42", taken from the URI's scheme-specific part.
     */
    private static final String NODE_LINK_SCHEME = "node";
    /**
     * Name under which the bridge object is visible to page JavaScript. IMAGE_TAP_SCRIPT is built
     * from it, so the two cannot drift apart.
     */
    private static final String IMAGES_INTERFACE = "GuideImages";
    /**
     * Hands a tapped image's address to IMAGES_INTERFACE.
     */
    private static final String IMAGE_TAP_SCRIPT = "<script>document.addEventListener('click', function(e) {"
            + " if (e.target.tagName == 'IMG') { " + IMAGES_INTERFACE + ".open(e.target.src); } });</script>";

    /**
     * Null until setNode parses a node; onBookmarkClicked then falls back to the ARG_NODE_TITLE
     * argument.
     */
    private WebView mWebView;
    @Nullable
    private GuideNodeStructure.Content mNode;
    @Nullable
    private Bookmark mBookmark;

    public static GuideContentFragment newInstance(Bundle args) {
        GuideContentFragment fragment = new GuideContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = (WebView) inflater.inflate(R.layout.fragment_guide_content, container, false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Lets the page load files relative to a file base URL, such as a downloaded guide's
        // folder.
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (NODE_LINK_SCHEME.equals(uri.getScheme())) {
                    // The page's title comes with its node.
                    openGuideNodeWithTitle(uri.getSchemeSpecificPart(), TARGET_TYPE_NODE, null);
                    return true;
                }
                // Any other URL is left for the WebView to load itself.
                return false;
            }
        });
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void open(final String imageUrl) {
                // Called on the WebView's thread.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        GuideBaseActivity activity = (GuideBaseActivity) getActivity();
                        if (activity != null && activity.hasImagesOverlay()) {
                            activity.getImagesOverlay().openImage(imageUrl);
                        }
                    }
                });
            }
        }, IMAGES_INTERFACE);
        initActivityTitle();
        // mWebView is already assigned at this point, so setNode can load into it whenever the
        // model calls it.
        setModelView(this);
        return mWebView;
    }

    @Override
    public void setNode(@Nullable String nodeJson) {
        // A null node shows a general error and leaves the current page, title and breadcrumbs
        // unchanged.
        if (nodeJson == null) {
            UiUtil.showGeneralError(getContext());
            return;
        }
        mNode = SL.get(GsonService.class).getGson().fromJson(nodeJson, GuideNodeStructure.Content.class);

        // The path ends with this page, now under its own (short) title.
        Breadcrumb[] path = getBreadcrumbs();
        if (path.length > 0) {
            // For example, the path [Home, Food, Restaurants] for a node with short title "Eat"
            // becomes [Home, Food, Eat], keeping the node id; without a short title the full title
            // is used. Writing the array back into the arguments keeps the renamed path when the
            // fragment is recreated.
            path[path.length - 1] = new Breadcrumb(mNode.shortTitle != null ? mNode.shortTitle : mNode.title, path[path.length - 1].nodeId);
            getArguments().putParcelableArray(ARG_BREADCRUMBS, path);
        }
        GuideBaseActivity activity = (GuideBaseActivity) getActivity();
        activity.setTitle(mNode.title);
        activity.setSpinnerData(path);

        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img { max-width: 100%; }</style></head><body>"
                + mNode.content + IMAGE_TAP_SCRIPT + "</body></html>";
        // The trailing slash makes relative paths resolve inside the base. "img/a.png" under base
        // B resolves to B/img/a.png instead of replacing B's last segment.
        mWebView.loadDataWithBaseURL(getViewModel().getGuideBaseUrl() + "/", html, "text/html", "utf-8", null);
    }

    @Override
    public void setBookmark(@Nullable Bookmark bookmark) {
        mBookmark = bookmark;
        // When detached, the bookmark is still stored, and the menu reads it the next time it is
        // prepared.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_guide_content, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.bookmark);
        if (item != null) {
            item.setIcon(mBookmark != null ? R.drawable.ic_bookmark_set : R.drawable.ic_bookmark);
            item.setTitle(SL.get(LanguageManager.class).getUiLocalization(
                    mBookmark != null ? "bookmarks.editBookmark" : "bookmarks.addBookmark"));
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.bookmark) {
            onBookmarkClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onBookmarkClicked() {
        if (mBookmark == null) {
            // The title comes from the parsed node, then from the argument, then falls back to
            // empty. It is passed as both of the last two values of the bundle.
            String title = mNode != null ? mNode.title : getArguments().getString(ARG_NODE_TITLE);
            if (title == null) {
                title = "";
            }
            Bundle args = BookmarkCreateDialog.createBundle(getViewModel().getGuideLanguageCode(), getViewModel().getGuideCode(),
                    getArguments().getString(ARG_NODE_ID), getArguments().getString(ARG_TARGET_ID), TARGET_TYPE_NODE, title, title);
            BookmarkCreateDialog.newInstance(args).show(getChildFragmentManager(), BookmarkCreateDialog.TAG);
        } else {
            // The existing bookmark is passed along with its id, so the menu can show it without
            // loading it first.
            BookmarkMenuDialog.newInstance(BookmarkMenuDialog.createBundle(mBookmark._id), mBookmark)
                    .show(getChildFragmentManager(), BookmarkMenuDialog.TAG);
        }
    }

    @Override
    public Class<GuideContentModel> getViewModelClass() {
        return GuideContentModel.class;
    }
}
