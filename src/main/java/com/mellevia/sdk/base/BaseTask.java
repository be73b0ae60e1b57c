/*
 * Runs one three-step job on a new thread for each execute call. An exception thrown in
 * doInBackground ends that thread, and onPostExecute then never runs.
 */
package com.mellevia.sdk.base;

import android.os.Handler;
import android.os.Looper;

/**
 * onPreExecute runs on the calling thread, doInBackground on a worker thread and onPostExecute
 * with its result on the main thread.
 */
public abstract class BaseTask<T> {

    public void onPreExecute() {
    }

    public abstract T doInBackground();

    public void onPostExecute(T result) {
    }

    public void execute() {
        onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final T result = doInBackground();
                // Views may only be touched on the main thread, so posting through a main-looper
                // Handler lets onPostExecute update the UI.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }).start();
    }
}
