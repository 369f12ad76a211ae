/*
 * Runs doInBackground on a new single-thread executor and hands progress and the result back to
 * the main thread through a Handler, in the manner of AsyncTask.
 */
package ru.alsano.api.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Executer<Params, Progress, Result> {

    private Handler handler;
    private ExecutorService executor;

    /**
     * Runs on the worker thread, not the main thread.
     */
    protected abstract Result doInBackground(Params params);

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress progress) {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * Only valid from doInBackground, after execute has created the handler; before that the
     * handler is null.
     */
    protected final void publishProgress(final Progress values) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    public void execute() {
        // Passes null as params.
        execute(null);
    }

    public void execute(final Params params) {
        // Each execute call builds a new executor and handler and overwrites these fields.
        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        // Lets the submitted task finish, then the thread ends; it does not cancel the work.
        executor.shutdown();
    }
}
