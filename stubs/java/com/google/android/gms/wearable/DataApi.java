/*
 * Stand-in for Google Play services' Wearable Data Layer, which on a watch needs the Play services
 * app. Here the data items are kept in the app's own process, one store per application, so the
 * watch face and its settings screen share it. A write keeps a copy of the map and tells every
 * listener of that store.
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DataApi {
    private static final Map<Context, Store> STORES = new WeakHashMap<>();

    private static class Store {
        final Map<String, DataItem> items = new HashMap<>();
        final List<DataListener> listeners = new ArrayList<>();
    }

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    DataApi() {
    }

    private static Store store(GoogleApiClient client) {
        return STORES.computeIfAbsent(client.getContext().getApplicationContext(), k -> new Store());
    }

    public void addListener(GoogleApiClient client, DataListener listener) {
        store(client).listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, DataListener listener) {
        store(client).listeners.remove(listener);
    }

    /** The items whose path is the uri's path. */
    public PendingResult<DataItemBuffer> getDataItems(GoogleApiClient client, Uri uri) {
        List<DataItem> found = new ArrayList<>();
        // Matched by path alone, so the uri's scheme and host are ignored.
        DataItem item = store(client).items.get(uri.getPath());
        if (item != null) {
            found.add(item);
        }
        return new PendingResult<>(new DataItemBuffer(found));
    }

    /**
     * Returns nothing here, unlike the library's, which gives a pending DataItemResult; listeners
     * are called at once on the writer's thread, before this returns.
     */
    public void putDataItem(GoogleApiClient client, PutDataRequest request) {
        Store store = store(client);
        DataItem item = new DataItem(request.getUri(), request.mDataMap);
        store.items.put(request.getUri().getPath(), item);
        DataEventBuffer events = new DataEventBuffer(
                Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item)));
        for (DataListener listener : new ArrayList<>(store.listeners)) {
            listener.onDataChanged(events);
        }
    }
}
