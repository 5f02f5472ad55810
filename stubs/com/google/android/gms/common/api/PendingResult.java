// Stand-in for gms common's PendingResult: a result that a callback receives later, unless cancelled.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    public abstract void cancel();

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
