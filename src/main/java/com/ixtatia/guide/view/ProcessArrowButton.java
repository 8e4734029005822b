package com.ixtatia.guide.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixtatia.guide.R;
import com.ixtatia.guide.data.model.local.DownloadRequest;

/**
 * An arrow button that shows the progress of a running download in its text or in a custom
 * progress bar placed beside it.
 */
public class ProcessArrowButton extends ArrowButton {

    private BDSProgressBar mProgressBar;
    private DownloadObserver mDownloadObserver;

    public ProcessArrowButton(Context context) {
        super(context);
    }

    public ProcessArrowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The bar shows only while a download is followed. */
    public void setCustomProgressBar(BDSProgressBar progressBar) {
        mProgressBar = progressBar;
        progressBar.setVisibility(mDownloadObserver == null ? View.GONE : View.VISIBLE);
    }

    public void setArrowVisibility(boolean visible) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, visible ? R.drawable.ic_arrow_right : 0, 0);
    }

    /**
     * Follows the observer's download; a previous observer stops.
     */
    public void registerDownloadObserver(DownloadObserver observer) {
        stopDownloadObserver();
        mDownloadObserver = observer;
        observer.start();
    }

    public void stopDownloadObserver() {
        if (mDownloadObserver != null) {
            mDownloadObserver.stop();
            mDownloadObserver = null;
        }
    }

    /**
     * Hides the progress once the download is over.
     */
    public void finishProgress() {
        if (mProgressBar != null) {
            mProgressBar.setProgress(100);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    void showProgress(int progress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            setText(progress + " %");
        }
    }

    /**
     * Shows a download request's progress on the button while it runs.
     */
    public static class DownloadObserver implements DownloadRequest.ProgressListener {
        private final ProcessArrowButton mButton;
        private final DownloadRequest mDownloadRequest;

        public DownloadObserver(ProcessArrowButton button, DownloadRequest downloadRequest) {
            mButton = button;
            mDownloadRequest = downloadRequest;
        }

        void start() {
            mDownloadRequest.addProgressListener(this);
        }

        void stop() {
            mDownloadRequest.removeProgressListener(this);
        }

        @Override
        public void onProgress(int progress) {
            mButton.showProgress(progress);
        }

        @Override
        public void onFinished() {
            mButton.stopDownloadObserver();
            mButton.finishProgress();
        }
    }
}
