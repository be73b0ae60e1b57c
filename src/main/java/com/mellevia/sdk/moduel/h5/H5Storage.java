/*
 * Keeps page key-value pairs in one static map, shared by every caller and created on the first
 * put.
 */
package com.mellevia.sdk.moduel.h5;

import java.util.HashMap;

/**
 * H5 页面键值缓存
 */
public  class H5Storage{
    public static HashMap<String, String> cache;
    public static void put(String key, String value) {
        if (cache == null) {
            cache = new HashMap<>();
        }
        cache.put(key, value);
    }

    public static String get(String key) {
        if (cache != null) {
            return cache.get(key);
        } else {
            return null;
        }
    }

    public static void clear() {
        if (cache != null) {
            cache.clear();
            // Nulling the map makes get return null until the next put builds a new one.
            cache = null;
        }
    }

}
