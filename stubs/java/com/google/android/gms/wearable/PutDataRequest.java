/* Stand-in for Google Play services' PutDataRequest: a write of a data item (stubs/DataApi). */
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {
    private final Uri mUri;
    final DataMap mDataMap;

    PutDataRequest(String path, DataMap dataMap) {
        mUri = new Uri.Builder().scheme("wear").path(path).build();
        mDataMap = dataMap;
    }

    public Uri getUri() {
        return mUri;
    }
}
