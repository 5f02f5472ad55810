// Stand-in for gms common's ResultCallback: called with the result of a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
