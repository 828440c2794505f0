package kd.fi.v2.fah.cache.common.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps the most recently used entries, up to its capacity.
 */
public class FahLRUCacheStorageImpl<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private final int capacity;

    public FahLRUCacheStorageImpl(int capacity) {
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}
