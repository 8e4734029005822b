/*
 * Builds the address strings the app fetches JSON data, images and guide archives from, all rooted
 * at the base_url string resource read in the constructor. Guide-level addresses hang off a guide
 * base that guideBaseUrl picks. When online it is a server path of the form
 * /language/{code}/guide/{guide}. When offline it is the local base path of the guide's storage,
 * taken from the Assets service. Each guide method also has an overload that takes an already
 * resolved guide base, so a caller can resolve it once and append several file names to it.
 */
package com.ixtatia.guide.data;

import android.content.Context;

import com.ixtatia.guide.R;
import com.ixtatia.guide.util.SL;
import com.ixtatia.guide.util.UrlUtil;

public class URLTranslator implements SL.IService {

    /**
     * Read only once, at construction, so a changed resource takes effect only in a new instance;
     * every server address below is this value plus a path.
     */
    private String baseUrl;

    public URLTranslator(Context context) {
        baseUrl = context.getResources().getString(R.string.base_url);
    }

    public String languages() {
        return baseUrl + "/languages.json";
    }

    public String assets() {
        return baseUrl + "/assets.json";
    }

    public String baseUrl() {
        return baseUrl;
    }

    public String catalog(String language) {
        return baseUrl + "/language/" + language + "/catalog.json";
    }

    public String catalogImage(String name) {
        return baseUrl + "/" + name;
    }

    public String uiLocalization(String languageCode) {
        return baseUrl + "/language/" + languageCode + "/ui.json";
    }

    public String guideOnlineBaseUrl(String languageCode, String guideCode) {
        return baseUrl + "/language/" + languageCode + "/guide/" + guideCode;
    }

    /**
     * Looks up the Assets service through SL on each call and returns that guide storage's local
     * base path instead of any server address.
     */
    public String guideOfflineBaseUrl(String languageCode, String guideCode) {
        return SL.get(Assets.class).getGuideStorage(languageCode, guideCode).getLocalBasePath();
    }

    public String guideBaseUrl(String languageCode, String guideCode, boolean isOnline) {
        return isOnline ? guideOnlineBaseUrl(languageCode, guideCode) : guideOfflineBaseUrl(languageCode, guideCode);
    }

    /**
     * Always uses the online base whatever the mode, e.g. languageCode de and guideCode g give
     * baseUrl/language/de/guide/g/guide.zip.
     */
    public String guideZip(String languageCode, String guideCode) {
        return guideOnlineBaseUrl(languageCode, guideCode) + "/guide.zip";
    }

    public String guideHome(String languageCode, String guideCode, boolean isOnline) {
        return guideHome(guideBaseUrl(languageCode, guideCode, isOnline));
    }

    public String guideHome(String guideBaseUrl) {
        return guideBaseUrl + "/guide.json";
    }

    public String guideSearchIndex(String languageCode, String guideCode, boolean isOnline) {
        return guideSearchIndex(guideBaseUrl(languageCode, guideCode, isOnline));
    }

    public String guideSearchIndex(String guideBaseUrl) {
        return guideBaseUrl + "/searchindex.json";
    }

    public String guideNode(String languageCode, String guideCode, boolean isOnline, String nodeId) {
        return guideNode(guideBaseUrl(languageCode, guideCode, isOnline), nodeId);
    }

    public String guideNode(String guideBaseUrl, String nodeId) {
        return guideBaseUrl + "/id/" + nodeId + ".json";
    }

    public String documents(String languageCode) {
        return baseUrl + "/language/" + languageCode + "/platform/v370/android/documents.json";
    }

    public String asApiResource(String path) {
        return asResource(path, baseUrl);
    }

    public String asGuideResource(String path, String languageCode, String guideCode, boolean isOnline) {
        return asResource(path, guideBaseUrl(languageCode, guideCode, isOnline));
    }

    /**
     * A path that UrlUtil reports as public is returned unchanged; anything else is joined to the
     * given base with one slash, e.g. img/a.png on base B becomes B/img/a.png.
     */
    private String asResource(String path, String baseUrl) {
        if (UrlUtil.isPublicUrl(path)) {
            return path;
        } else {
            return baseUrl + "/" + path;
        }
    }

    /**
     * Unlike the methods above, these four return relative paths with no base prepended.
     */
    public String documentCss() {
        return "assets/css/document.css";
    }

    public String guideCommonCss() {
        return "assets/css/common.css";
    }

    public String guideCommonJs() {
        return "assets/js/common.js";
    }

    public String guideJquery() {
        return "assets/js/jquery.js";
    }
}
