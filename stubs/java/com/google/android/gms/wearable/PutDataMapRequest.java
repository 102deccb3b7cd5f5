/* Stand-in for Google Play services' PutDataMapRequest: a map to write at a path (stubs/DataApi). */
package com.google.android.gms.wearable;

public class PutDataMapRequest {
    private final String mPath;
    private final DataMap mDataMap = new DataMap();

    private PutDataMapRequest(String path) {
        mPath = path;
    }

    /**
     * Takes any path; the library rejects one that does not start with a single slash.
     */
    public static PutDataMapRequest create(String path) {
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return mDataMap;
    }

    /** Takes a copy of the map, so later changes to it are not written. */
    public PutDataRequest asPutDataRequest() {
        DataMap copy = new DataMap();
        copy.putAll(mDataMap);
        return new PutDataRequest(mPath, copy);
    }
}
