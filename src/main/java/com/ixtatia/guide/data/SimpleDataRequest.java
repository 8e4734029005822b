package com.ixtatia.guide.data;

import android.os.AsyncTask;

import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * A database query that runs off the main thread; its listener gets the result on the main thread.
 */
public abstract class SimpleDataRequest<T> {

    public interface Listener<T> {
        void onResult(T result);
    }

    private final DataAccessProvider mDataAccessProvider;
    private final Listener<T> mListener;

    public SimpleDataRequest(DataAccessProvider dataAccessProvider, Listener<T> listener) {
        mDataAccessProvider = dataAccessProvider;
        mListener = listener;
    }

    /**
     * Runs on a background thread.
     */
    public abstract T queryDatabase(DatabaseCompartment db);

    public void dispatch() {
        new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... voids) {
                return queryDatabase(mDataAccessProvider.getDatabase());
            }

            @Override
            protected void onPostExecute(T result) {
                if (mListener != null) {
                    mListener.onResult(result);
                }
            }
        }.execute();
    }
}
