/* Stand-in for Google Play services' DataItemBuffer: the items that a read found (stubs/DataApi). */
package com.google.android.gms.wearable;

import java.util.Iterator;
import java.util.List;

public class DataItemBuffer implements Iterable<DataItem> {
    private final List<DataItem> mItems;

    DataItemBuffer(List<DataItem> items) {
        mItems = items;
    }

    @Override
    public Iterator<DataItem> iterator() {
        return mItems.iterator();
    }

    /** Frees the buffer; on a watch it holds shared memory, here only a list. */
    public void release() {
    }
}
