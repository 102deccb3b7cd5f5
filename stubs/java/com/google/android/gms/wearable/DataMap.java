/* Stand-in for Google Play services' DataMap: the keys and values of a data item. */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataMap {
    private final Map<String, Object> mMap = new HashMap<>();

    public void putBoolean(String key, boolean value) {
        mMap.put(key, value);
    }

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    /** False where the key is missing or holds no boolean. */
    public boolean getBoolean(String key) {
        return mMap.get(key) instanceof Boolean && (Boolean) mMap.get(key);
    }

    /** Null where the key is missing or holds no string. */
    public String getString(String key) {
        return mMap.get(key) instanceof String ? (String) mMap.get(key) : null;
    }

    public boolean containsKey(String key) {
        return mMap.containsKey(key);
    }

    public Set<String> keySet() {
        return mMap.keySet();
    }

    public void putAll(DataMap dataMap) {
        mMap.putAll(dataMap.mMap);
    }
}
