package com.ixtatia.guide.data;

import android.os.AsyncTask;

import com.ixtatia.guide.util.FileUtil;
import com.ixtatia.guide.util.SL;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fetches API assets (such as campaign icons) into the API storage, each at most once until it is
 * removed from the lately dispatched set.
 */
public class AssetDownloader implements SL.IService {

    public interface Listener {
        void onProgress(int progress);

        void onFinished();

        void onAssetDownloaded(String path, boolean succeeded);
    }

    private final Set<String> mLatelyDispatched = new HashSet<>();

    /**
     * Lets the next download call fetch the path again.
     */
    public void removeFromLatelyDispatched(String path) {
        mLatelyDispatched.remove(path);
    }

    /**
     * Downloads the paths not dispatched lately, in the background. Listener calls arrive on the
     * main thread: onAssetDownloaded for each path, onProgress in percent, then onFinished.
     */
    public void download(List<String> paths, final Listener listener) {
        final List<String> pending = new ArrayList<>();
        for (String path : paths) {
            if (path != null && mLatelyDispatched.add(path)) {
                pending.add(path);
            }
        }
        new AsyncTask<Void, Object, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (int i = 0; i < pending.size(); i++) {
                    String path = pending.get(i);
                    File file = SL.get(Assets.class).getApiStorage().getPath(path);
                    boolean succeeded;
                    try {
                        FileUtil.copyIfModified(SL.get(URLTranslator.class).asApiResource(path), file,
                                file.exists() ? file : null);
                        succeeded = true;
                    } catch (IOException e) {
                        succeeded = false;
                    }
                    publishProgress(path, succeeded, (i + 1) * 100 / pending.size());
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Object... values) {
                listener.onAssetDownloaded((String) values[0], (Boolean) values[1]);
                listener.onProgress((Integer) values[2]);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                listener.onFinished();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
