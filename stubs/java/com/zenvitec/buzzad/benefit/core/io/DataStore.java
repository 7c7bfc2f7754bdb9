// Stand-in for the ad SDK's key-value store contract (part of the SDK not shipped in this tree).
package com.zenvitec.buzzad.benefit.core.io;

public interface DataStore {
    /** The stored value, or null when none is stored under the key. */
    <T> T get(String key, Class<T> type);

    void set(String key, Object value);

    void delete(String key);
}
