/*
 * Stores the watch face's settings as one Wearable data item at a fixed path, and provides helpers
 * to read it, fill in defaults, write it and merge changes into it. fetchConfigDataMap queries the
 * item asynchronously and passes a DataMap to a callback. overwriteKeysInConfigDataMap chains that
 * fetch into putConfigDataItem, so a change to some keys keeps the rest.
 * setDefaultValuesForMissingConfigKeys only fills gaps in the map it is given; to store the
 * result, the caller must then put it.
 */
package com.valdaro.dotswatchface;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Reads and writes the config data item that the watch face and its settings screen share.
 */
public final class DotsWatchFaceUtil {

    /** The path that DotsWatchFace.onDataChanged listens on. */
    private static final String PATH_WITH_FEATURE = "/watch_face_config/Dots";

    /**
     * Receives the fetched config, which is never null: an empty DataMap is passed when nothing is
     * stored.
     */
    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    /**
     * Hands the stored config to the callback, or an empty map when no config is stored yet.
     */
    public static void fetchConfigDataMap(GoogleApiClient client,
            final FetchConfigDataMapCallback callback) {
        // The wear URI has no host, so getDataItems matches this path on every node rather than on
        // one.
        Uri uri = new Uri.Builder().scheme("wear").path(PATH_WITH_FEATURE).build();
        Wearable.DataApi.getDataItems(client, uri).setResultCallback(
                new ResultCallback<DataItemBuffer>() {
                    @Override
                    public void onResult(DataItemBuffer dataItems) {
                        DataMap config = new DataMap();
                        // When several items match, the last one the buffer yields wins; when none
                        // match, config stays the empty map.
                        for (DataItem dataItem : dataItems) {
                            config = DataMapItem.fromDataItem(dataItem).getDataMap();
                        }
                        // The buffer is released before the callback runs, so the callback must
                        // not touch the buffer or its items.
                        dataItems.release();
                        callback.onConfigDataMapFetched(config);
                    }
                }
        );
    }

    /**
     * Puts each missing key with the default that the fields of both classes start with.
     */
    public static void setDefaultValuesForMissingConfigKeys(DataMap config) {
        // COLOR is the only string key; the other four are booleans, filled in by
        // addBooleanKeyIfMissing below.
        if (!config.containsKey("COLOR")) {
            config.putString("COLOR", "White");
        }
        addBooleanKeyIfMissing(config, "THEME", false);
        addBooleanKeyIfMissing(config, "AM", false);
        addBooleanKeyIfMissing(config, "DOTS", true);
        addBooleanKeyIfMissing(config, "DATE", false);
    }

    /**
     * Any existing value under the key is kept, whatever its type.
     */
    private static void addBooleanKeyIfMissing(DataMap config, String key, boolean value) {
        if (!config.containsKey(key)) {
            config.putBoolean(key, value);
        }
    }

    /**
     * Replaces the whole item at the path, so keys missing from newConfig are dropped;
     * overwriteKeysInConfigDataMap merges first for that reason. The put's result is not waited
     * for.
     */
    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(PATH_WITH_FEATURE);
        putDataMapRequest.getDataMap().putAll(newConfig);
        Wearable.DataApi.putDataItem(client, putDataMapRequest.asPutDataRequest());
    }

    /**
     * Puts the given keys over the stored config; the other keys keep their stored values.
     */
    public static void overwriteKeysInConfigDataMap(final GoogleApiClient client,
            final DataMap configKeysToOverwrite) {
        fetchConfigDataMap(client, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap currentConfig) {
                // Where both maps hold a key, the value from configKeysToOverwrite wins.
                currentConfig.putAll(configKeysToOverwrite);
                putConfigDataItem(client, currentConfig);
            }
        });
    }
}
