/*
 * Stand-in for the support library's LruCache (android.support.v4.util.LruCache, here under its
 * obfuscated name). It hands on to android.util.LruCache.
 */
package android.support.v4.g;

import android.util.LruCache;

public class g<K, V> {

    private final LruCache<K, V> cache;

    public g(int maxSize) {
        cache = new LruCache<K, V>(maxSize) {
            @Override
            protected int sizeOf(K key, V value) {
                return b(value);
            }
        };
    }

    /** sizeOf */
    protected int b(V value) {
        return 1;
    }

    /** put */
    public final V a(K key, V value) {
        return cache.put(key, value);
    }

    /** get */
    public final V a(K key) {
        return cache.get(key);
    }
}
