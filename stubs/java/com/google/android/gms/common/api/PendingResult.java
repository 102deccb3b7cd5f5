/*
 * Stand-in for Google Play services' PendingResult. The in-process Data Layer (stubs/) answers at
 * once, so the callback is called as soon as it is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(mResult);
    }
}
