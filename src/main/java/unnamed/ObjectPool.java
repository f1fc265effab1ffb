package unnamed;

public final class ObjectPool {
    /** The maximum number of bytes to pool. */
    private static final long MAX_POOL_SIZE = 65536L;
    /** Number of bytes counted for each pooled segment. */
    private static final long SEGMENT_SIZE = 8192L;

    /** Singly-linked list of segments. */
    public static Segment poolHead;
    /** Total bytes in the pool. */
    public static long poolSize;
    /**
     * Recycles or frees a segment.
     */
    public static void recycle(Segment segment) {
        // Only a segment unlinked from any list may be pooled.
        if (segment.next != null || segment.prev != null) {
            throw new IllegalArgumentException();
        }
        if (segment.shared) {
            return; // This segment cannot be recycled.
        }
        synchronized (ObjectPool.class) {
            // Capacity is 65536 / 8192 = 8 segments. Beyond that the segment is simply not kept.
            if (poolSize + SEGMENT_SIZE > MAX_POOL_SIZE) return; // Pool is full.
            poolSize += SEGMENT_SIZE;
            segment.next = poolHead;
            // pos and limit are reset so a reused segment starts empty.
            segment.limit = 0;
            segment.pos = 0;
            poolHead = segment;
        }
    }
    /**
     * Returns a new segment. If there are segments in the pool, the segment is taken from there.
     * Otherwise, the segment is created.
     */
    public static Segment obtain() {
        synchronized (ObjectPool.class) {
            if (poolHead != null) {
                Segment result = poolHead;
                poolHead = result.next;
                // Unlinking the segment gives the caller one that recycle will accept again.
                result.next = null;
                poolSize -= SEGMENT_SIZE;
                return result;
            }
        }
        // Created outside the lock so allocation does not block other threads using the pool.
        return new Segment(); // Pool is empty.
    }
}
