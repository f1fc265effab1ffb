package unnamed;

import java.io.Closeable;

/**
 * Contract for a keyed store of cache entries: insert, list, update and delete entries per key,
 * record access times, report sizes and counts, and release it through close.
 */
public interface CacheStore extends Closeable {

    CacheEntry insert(CacheKey key, CacheRequest cacheRequest);

    boolean contains(CacheKey key);

    int size();

    void setLastAccess(CacheKey key, long lastAccess);

    void delete(Iterable<CacheEntry> entries);

    void update(Iterable<CacheEntry> entries);

    Iterable<CacheEntry> getEntries(CacheKey key);

    Iterable<CacheKey> getKeys();

    long getSize(CacheKey key);
}
