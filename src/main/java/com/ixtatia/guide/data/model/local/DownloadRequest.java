package com.ixtatia.guide.data.model.local;

import java.util.ArrayList;
import java.util.List;

/**
 * A queued or running download of a guide (AssetDownloader owns it). Progress is in percent and
 * reaches its listeners on the main thread; the bus gets the request when it starts and ends.
 */
public class DownloadRequest {

    public interface ProgressListener {
        void onProgress(int progress);

        void onFinished();
    }

    /** The optional that carries the guide. */
    public final Optional optional;
    public final String languageCode;
    /** Its guideCode, else its pdfUrl. */
    public final String guideCode;
    public final boolean pdf;
    /** The guide was downloaded before: its files stay when this one fails. */
    public final boolean update;
    public boolean started;
    public volatile boolean cancelled;
    /** Its MyGuide row is written: too late to cancel. */
    public boolean done;

    private final List<ProgressListener> mProgressListeners = new ArrayList<>();
    private int mProgress;

    public DownloadRequest(Optional optional, boolean pdf, boolean update) {
        this.optional = optional;
        this.languageCode = optional.languageCode;
        this.guideCode = optional.guideCode != null ? optional.guideCode : optional.pdfUrl;
        this.pdf = pdf;
        this.update = update;
    }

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

    public void finish() {
        for (ProgressListener listener : new ArrayList<>(mProgressListeners)) {
            listener.onFinished();
        }
    }
}
