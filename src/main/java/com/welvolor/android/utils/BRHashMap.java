/*
 * A HashMap of request parameters whose put returns the map itself, so values chain.
 */
package com.welvolor.android.utils;

import java.util.HashMap;

/**
 * Request parameters, put in a chain.
 */
public class BRHashMap extends HashMap<String, Object> {

    public BRHashMap() {
    }

    public BRHashMap(String key, Object value) {
        put(key, value);
    }

    /**
     * Returns the map instead of the replaced value; putting a key twice keeps the last value, so
     * put a 1 then put a 2 leaves a mapped to 2.
     */
    @Override
    public BRHashMap put(String key, Object value) {
        super.put(key, value);
        return this;
    }
}
