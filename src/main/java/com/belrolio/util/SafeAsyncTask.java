/*
 * Runs a subclass's call() on a shared background pool and posts its outcome to the main thread. A
 * result goes to onSuccess, and if onSuccess throws, that exception goes to onException. An
 * exception from call() goes straight to onException, and onFinally runs after either path. Every
 * callback runs on the main looper, so the hooks may touch views.
 */
package com.belrolio.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs {@link #call()} on a worker thread, then delivers {@link #onSuccess} or {@link #onException},
 * and always {@link #onFinally}, on the main thread.
 */
public abstract class SafeAsyncTask<T> implements Callable<T> {

    /**
     * The cached pool starts threads as needed and reuses idle ones, so concurrent tasks do not
     * queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SafeAsyncTask");
            // Daemon threads do not keep the process's JVM alive on exit.
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Bound to the main looper when the class loads, so posts reach the main thread whichever
     * thread calls execute().
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public abstract T call() throws Exception;

    protected void onSuccess(T result) throws Exception {
    }

    protected void onException(Exception e) throws RuntimeException {
    }

    protected void onFinally() throws RuntimeException {
    }

    /**
     * Each call submits a new run, so executing the same instance twice runs call() twice.
     */
    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker thread; only the result crosses back to the main thread.
                    final T result = call();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onSuccess(result);
                            } catch (Exception e) {
                                // A failure inside onSuccess is reported through the same
                                // onException hook as a failure of call().
                                onException(e);
                            } finally {
                                // The finally block makes onFinally run even if onException itself
                                // throws.
                                onFinally();
                            }
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onException(e);
                            } finally {
                                onFinally();
                            }
                        }
                    });
                }
            }
        });
    }
}
