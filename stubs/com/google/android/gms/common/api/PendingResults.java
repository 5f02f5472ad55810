// Stand-in for gms common's PendingResults: a PendingResult whose result is known, handed to the callback on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResults {
    private PendingResults() {
    }

    public static <R extends Result> PendingResult<R> immediatePendingResult(final R result) {
        return new PendingResult<R>() {
            private boolean canceled;

            @Override
            public void cancel() {
                canceled = true;
            }

            @Override
            public void setResultCallback(final ResultCallback<? super R> callback) {
                // Like an answer from the device, the result arrives on a later turn of the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (!canceled) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        };
    }
}
