/*
 * Immutable pair of integers, set once in the constructor and read back through two getters.
 */
package unnamed;

/**
 * One step of the speed test's thread ramp: the rate threshold at which another transfer thread
 * is started, and the buffer size that thread uses.
 */
public class ThreadInfo {
    public final int threshold;
    public final int bufferSize;

    public ThreadInfo(int threshold, int bufferSize) {
        this.threshold = threshold;
        this.bufferSize = bufferSize;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getBufferSize() {
        return bufferSize;
    }
}
