/*
 * Runs a Callable on a supplied ExecutorService and reports its outcome to an optional
 * ResultCallback on the Android main thread. submit wraps the task: a normal result goes through
 * notifySuccess and a KSException goes through notifyError. Both hand off to runOnMainThread,
 * which posts to a main-looper Handler unless the caller is already on the main thread.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class CallbackExecutor {

    /**
     * Shared by all instances and resolved from Looper.getMainLooper() when the class loads.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Thread MAIN_THREAD = Looper.getMainLooper().getThread();

    private ExecutorService executor;

    public CallbackExecutor(@NonNull ExecutorService executor) {
        this.executor = executor;
    }

    public <T> Future<T> submit(@NonNull final Callable<T> task,
                                @Nullable final ResultCallback<T> callback) {
        // The returned Future yields the task's result, or null when the task threw KSException.
        // Any other exception escapes the wrapper, surfaces through Future.get() and never reaches
        // the callback.
        return executor.submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                try {
                    T result = task.call();
                    // The notification is usually posted rather than run, so Future.get() can
                    // return before onSuccess has run.
                    notifySuccess(result, callback);
                    return result;
                } catch (KSException e) {
                    notifyError(e, callback);
                }
                return null;
            }
        });
    }

    private <T> void notifyError(final KSException error, @Nullable final ResultCallback<T> callback) {
        if (callback != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(error);
                }
            });
        }
    }

    private <T> void notifySuccess(final T response, @Nullable final ResultCallback<T> callback) {
        if (callback != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(response);
                }
            });
        }
    }

    private void runOnMainThread(@NonNull Runnable runnable) {
        // From a worker thread, which is the usual case for submit, the runnable is queued on the
        // main looper. On the main thread it runs synchronously instead.
        if (Thread.currentThread() != MAIN_THREAD) {
            MAIN_HANDLER.post(runnable);
        } else {
            runnable.run();
        }
    }
}
