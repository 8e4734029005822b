/*
 * A WebView whose client catches links with the "document:" prefix and passes the id after the
 * prefix to the listener instead of loading it. loadDocument prepends a style sheet link to the
 * document's HTML and loads it with the bundled API asset folder as the base URL.
 */
package com.ixtatia.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtatia.guide.data.URLTranslator;
import com.ixtatia.guide.data.model.local.Document;
import com.ixtatia.guide.util.SL;

/**
 * Shows a document's HTML content. A link "document:<id>" in the content opens the document with
 * that id through the listener.
 */
public class DocumentWebView extends WebView {

    private static final String DOCUMENT_LINK_PREFIX = "document:";
    /** The bundled API files, where the document style sheet is. */
    private static final String BUNDLED_API_URL = "file:///android_asset/api/";

    public interface Listener {
        void onOpenDocument(String id);
    }

    private Listener mListener;

    public DocumentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true consumes the link. Other URLs return false, so the WebView loads
                // them itself.
                if (url.startsWith(DOCUMENT_LINK_PREFIX)) {
                    if (mListener != null) {
                        // "document:42" gives the id "42". Without a listener, such a link is
                        // swallowed and nothing opens.
                        mListener.onOpenDocument(url.substring(DOCUMENT_LINK_PREFIX.length()));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void loadDocument(Document document) {
        String styleSheet = "<link rel=\"stylesheet\" href=\"" + SL.get(URLTranslator.class).documentCss() + "\">";
        // With this base URL, relative paths in the content resolve against the bundled asset
        // folder.
        loadDataWithBaseURL(BUNDLED_API_URL, styleSheet + document.content, "text/html", "utf-8", null);
    }
}
