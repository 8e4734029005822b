/*
 * Runs two kinds of background download. Asset batches pass through a set that keeps a path from
 * being fetched twice, then go to Assets.fetchApiFile one by one on an AsyncTask, reporting each
 * path and a running percentage. Guide downloads sit in a map keyed by language and guide code,
 * start at once or on a connection event, stream to a part file that is renamed or unzipped and
 * indexed, are recorded as a MyGuide, and are finally removed from the map and posted on the event
 * bus.
 */
package com.ixtatia.guide.data;

import android.os.AsyncTask;
import android.util.Log;

import com.ixtatia.guide.ConnectionManager;
import com.ixtatia.guide.data.event.ConnectionStateChangeEvent;
import com.ixtatia.guide.data.model.local.DownloadRequest;
import com.ixtatia.guide.data.model.local.MyGuide;
import com.ixtatia.guide.data.model.local.search.SearchIndexRecord;
import com.ixtatia.guide.util.FileUtil;
import com.ixtatia.guide.util.SL;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * Fetches API assets (such as campaign icons) into the API storage, each at most once until it is
 * removed from the lately dispatched set; and owns the guide downloads (DownloadRequest).
 */
public class AssetDownloader implements SL.IService {

    public interface Listener {
        void onProgress(int progress);

        void onFinished();

        void onAssetDownloaded(String path, boolean succeeded);
    }

    /**
     * Paths handed to a download; a path stays here after a failed fetch too, so it is fetched
     * again only after removeFromLatelyDispatched.
     */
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
            // Set.add returns false for a path already present, so duplicates in the list and
            // paths from earlier calls are skipped; nulls are dropped.
            if (path != null && mLatelyDispatched.add(path)) {
                pending.add(path);
            }
        }
        new AsyncTask<Void, Object, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                for (int i = 0; i < pending.size(); i++) {
                    String path = pending.get(i);
                    boolean succeeded;
                    try {
                        SL.get(Assets.class).fetchApiFile(SL.get(URLTranslator.class).asApiResource(path), path);
                        succeeded = true;
                    } catch (IOException e) {
                        succeeded = false;
                    }
                    // Percent of the batch done after this path: with 3 pending paths, 33, 66,
                    // then 100. With no pending paths the loop is skipped and only onFinished is
                    // called.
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

    /**
     * Insertion order keeps getGuideRequests in queue order; every access holds the lock on this.
     */
    private final Map<String, DownloadRequest> mGuideRequests = new LinkedHashMap<>();

    public AssetDownloader() {
        SL.get(EventBusService.class).register(this);
    }

    public synchronized DownloadRequest getGuideRequest(String languageCode, String guideCode) {
        // The key joins the codes with a slash: language en_GB and guide X give en_GB/X.
        return mGuideRequests.get(languageCode + "/" + guideCode);
    }

    public synchronized List<DownloadRequest> getGuideRequests() {
        return new ArrayList<>(mGuideRequests.values());
    }

    /**
     * Queues the download (or answers the guide's running one); it starts now when asked and
     * online, else when the connection comes back.
     */
    public DownloadRequest downloadGuide(DownloadRequest request, boolean startNow) {
        synchronized (this) {
            // Lookup and put share one lock, so two calls for the same guide cannot both queue a
            // request; the second gets the first.
            DownloadRequest running = getGuideRequest(request.languageCode, request.guideCode);
            if (running != null) {
                return running;
            }
            mGuideRequests.put(request.languageCode + "/" + request.guideCode, request);
        }
        // A request not started here waits in the map for a connected event.
        if (startNow && SL.get(ConnectionManager.class).isOnline()) {
            start(request);
        }
        SL.get(EventBusService.class).post(request);
        return request;
    }

    /** Stops the download; a running one cleans up in the background. */
    public void cancel(DownloadRequest request) {
        synchronized (request) {
            // Under the same lock the download uses to set done: a finished download stays
            // uncancelled, and a running one reads the flag before its next chunk.
            request.cancelled = !request.done;
        }
        // An unstarted request has no task that would finish it, so it is finished here.
        if (!request.started) {
            finish(request);
        }
    }

    @Subscribe
    public void onConnectionStateChanged(ConnectionStateChangeEvent event) {
        // Iterates a copy, as finish may remove entries from the map meanwhile.
        for (DownloadRequest request : getGuideRequests()) {
            if (event.isConnected() && !request.started) {
                start(request);
            }
        }
    }

    private void start(final DownloadRequest request) {
        // Set on the calling thread before the task runs, so a later connection event does not
        // start it a second time.
        request.started = true;
        new AsyncTask<Void, Integer, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                DatabaseCompartment db = SL.get(DataAccessProvider.class).getDatabase();
                File dir = SL.get(Assets.class).getGuideStorage(request.languageCode, request.guideCode).getPath("");
                File file = new File(dir, "download.part");
                URLTranslator urls = SL.get(URLTranslator.class);
                try {
                    dir.mkdirs();
                    URLConnection connection = new URL(request.pdf ? urls.asApiResource(request.optional.pdfUrl)
                            : urls.guideZip(request.languageCode, request.guideCode)).openConnection();
                    long length = connection.getContentLength(), done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int count; !request.cancelled && (count = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, count);
                            done += count;
                            // Percent is bytes read over the larger of the reported length and
                            // bytes read: 250 of 1000 gives 25, and when the length is unknown
                            // (-1) or too small it shows 100.
                            publishProgress((int) (done * 100 / Math.max(length, done)));
                        }
                    }
                    // A PDF only needs renaming; any other download is a zip unpacked into the
                    // guide directory, whose searchindex.json is then imported.
                    if (request.pdf && !request.cancelled) {
                        file.renameTo(new File(dir, "guide.pdf"));
                    } else if (!request.cancelled) {
                        FileUtil.unzip(file, dir);
                        try (Reader index = new InputStreamReader(new FileInputStream(new File(dir, "searchindex.json")), "UTF-8")) {
                            SearchIndexRecord.importSearchIndex(db, index, request.languageCode, request.guideCode, 0);
                        }
                    }
                    // Checked and set under the same lock as cancel, so a cancel either stops the
                    // download before it is marked done or finds it done and changes nothing.
                    synchronized (request) {
                        request.done = !request.cancelled;
                        if (request.done) {
                            putMyGuide(db, request);
                        }
                    }
                } catch (IOException e) {
                    Log.e("AssetDownloader", "guide not downloaded", e);
                }
                file.delete();
                // A failed or cancelled first download removes the guide's files and search index
                // rows; for an update the directory and rows are kept.
                if (!request.done && !request.update) {
                    FileUtil.deleteRecursive(dir);
                    db.delete(SearchIndexRecord.class, SearchIndexRecord.selectionByGuide(), request.languageCode, request.guideCode, "0");
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                request.setProgress(values[0]);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finish(request);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static void putMyGuide(DatabaseCompartment db, DownloadRequest request) {
        MyGuide guide = db.query(MyGuide.class).withSelection("guideLanguageCode = ? AND guideCode = ?",
                request.languageCode, request.guideCode).get();
        // An existing guide keeps its position and codes; only its version changes.
        if (guide == null) {
            guide = new MyGuide();
            guide.guideLanguageCode = request.languageCode;
            guide.guideCode = request.guideCode;
            guide.vehicleCode = request.optional.vehicleCode;
            guide.variantCode = request.optional.variantCode;
            guide.buildYearCode = request.optional.buildYearCode;
            guide.optionalCode = request.optional.code;
            // A new guide goes after the highest position: with positions 0, 1 and 4 it gets 5,
            // and the first guide gets 0.
            MyGuide last = db.query(MyGuide.class).orderBy("position DESC").get();
            guide.position = last == null ? 0 : last.position + 1;
        }
        guide.version = request.optional.version;
        db.put(guide);
    }

    private void finish(DownloadRequest request) {
        synchronized (this) {
            // Removing the entry lets a later downloadGuide for the same guide queue a new
            // request.
            mGuideRequests.remove(request.languageCode + "/" + request.guideCode);
        }
        request.finish();
        // Posted again so subscribers learn the request has ended.
        SL.get(EventBusService.class).post(request);
    }
}
