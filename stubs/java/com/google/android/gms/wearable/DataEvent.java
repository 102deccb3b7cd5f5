/* Stand-in for Google Play services' DataEvent: one change of a data item (stubs/DataApi). */
package com.google.android.gms.wearable;

public class DataEvent {
    /**
     * The library also has TYPE_DELETED; nothing here ever deletes an item.
     */
    public static final int TYPE_CHANGED = 1;

    private final int mType;
    private final DataItem mDataItem;

    DataEvent(int type, DataItem dataItem) {
        mType = type;
        mDataItem = dataItem;
    }

    public int getType() {
        return mType;
    }

    public DataItem getDataItem() {
        return mDataItem;
    }
}
