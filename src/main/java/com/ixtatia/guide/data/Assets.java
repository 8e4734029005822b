package com.ixtatia.guide.data;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.ixtatia.guide.data.model.api.GsonService;
import com.ixtatia.guide.util.FileUtil;
import com.ixtatia.guide.util.SL;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Local storage of the API's files. The API storage (files/api) mirrors the server's paths, so
 * "language/en_GB/ui.json" is stored under files/api/language/en_GB/ui.json. The app also ships a
 * copy of the start-up files in its assets under api/.
 */
public class Assets implements SL.IService {

    private static final String TAG = "Assets";
    private static final String API_DIRECTORY = "api";

    private final Context mContext;

    public Assets(Context context) {
        mContext = context;
    }

    public Storage getApiStorage() {
        return new Storage(new File(mContext.getFilesDir(), API_DIRECTORY));
    }

    public Storage getGuideStorage(String languageCode, String guideCode) {
        return new Storage(getApiStorage().getPath("language/" + languageCode + "/guide/" + guideCode));
    }

    /**
     * Opens the API storage copy of the file when there is one, else the bundled copy. Throws
     * IOException when neither exists.
     */
    public InputStream openApiFile(String path) throws IOException {
        File file = getApiStorage().getPath(path);
        if (file.isFile()) {
            return new FileInputStream(file);
        }
        return mContext.getAssets().open(API_DIRECTORY + "/" + path);
    }

    /**
     * The JSON of openApiFile(path) as the given type; null (logged) when it cannot be read.
     */
    public <T> T readApiFile(String path, Type type) {
        try (Reader reader = new InputStreamReader(openApiFile(path), "UTF-8")) {
            return SL.get(GsonService.class).getGson().fromJson(reader, type);
        } catch (IOException | JsonParseException e) {
            Log.e(TAG, "Cannot read " + path, e);
            return null;
        }
    }

    /**
     * Fetches the url into the API storage copy of the path unless that copy is up to date. The
     * copy is replaced only once the whole file has arrived.
     */
    public void fetchApiFile(String url, String path) throws IOException {
        File file = getApiStorage().getPath(path);
        File download = new File(file.getPath() + ".download");
        if (!FileUtil.copyIfModified(url, download, file) && !download.renameTo(file)) {
            throw new IOException("Cannot store " + file);
        }
    }

    /**
     * A directory of local files.
     */
    public static class Storage {
        private final File mDirectory;

        Storage(File directory) {
            mDirectory = directory;
        }

        /**
         * The file at the relative path; its parent directories are created so it can be written.
         */
        public File getPath(String path) {
            File file = new File(mDirectory, path);
            file.getParentFile().mkdirs();
            return file;
        }

        /**
         * The directory as a file URL, so its files are read the same way as the server's.
         */
        public String getLocalBasePath() {
            return Uri.fromFile(mDirectory).toString();
        }
    }
}
