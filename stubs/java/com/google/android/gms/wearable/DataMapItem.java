/* Stand-in for Google Play services' DataMapItem: a data item's map, read as a copy (stubs/DataApi). */
package com.google.android.gms.wearable;

public class DataMapItem {
    private final DataMap mDataMap = new DataMap();

    private DataMapItem(DataItem dataItem) {
        mDataMap.putAll(dataItem.mDataMap);
    }

    public static DataMapItem fromDataItem(DataItem dataItem) {
        return new DataMapItem(dataItem);
    }

    public DataMap getDataMap() {
        return mDataMap;
    }
}
