package com.ixtatia.guide.data.model.local;

import java.util.ArrayList;
import java.util.List;

/**
 * A running download of a guide, held by its GuideView while it runs. Progress is in percent and
 * reaches its listeners on the main thread.
 */
public class DownloadRequest {

    public interface ProgressListener {
        void onProgress(int progress);
    }

    private final List<ProgressListener> mProgressListeners = new ArrayList<>();
    private int mProgress;

    public int getProgress() {
        return mProgress;
    }

    public void addProgressListener(ProgressListener listener) {
        mProgressListeners.add(listener);
        listener.onProgress(mProgress);
    }

    public void removeProgressListener(ProgressListener listener) {
        mProgressListeners.remove(listener);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        for (ProgressListener listener : new ArrayList<>(mProgressListeners)) {
            listener.onProgress(progress);
        }
    }
}
