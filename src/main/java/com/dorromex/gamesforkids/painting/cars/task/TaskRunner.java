package com.dorromex.gamesforkids.painting.cars.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs a task off the main thread and hands its result back on the main thread, where callers
 * may touch views and LiveData.
 */
public class TaskRunner {
    // One shared thread, so tasks run in the order they were given and no runner leaks a thread.
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface Callback<R> {
        void onComplete(R result);
    }

    public <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
        EXECUTOR.execute(() -> {
            R result = null;
            try {
                result = callable.call();
            } catch (Exception e) {
                Log.e("error", e.toString());
            }
            // The callback comes even after a failure, so callers can clear their running flag.
            final R finalResult = result;
            mHandler.post(() -> callback.onComplete(finalResult));
        });
    }
}
