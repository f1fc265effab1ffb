/*
 * Compresses bytes written to it with a Deflater and writes the output into the segments of a
 * buffered sink. write hands each source segment to the deflater in turn, flush forces a sync
 * flush, finish ends the stream, and close runs finish, ends the deflater and closes the sink.
 */
package unnamed;

import java.io.IOException;
import java.util.zip.Deflater;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

public final class DeflaterSink implements Sink {
    public final ByteSink sink;
    public final Deflater deflater;

    public boolean closed;

    /**
     * Wraps a plain Sink in a buffered one so deflateInto can write into its buffer's segments.
     */
    public DeflaterSink(Sink sink, Deflater deflater) {
        this(Sinks.buffer(sink), deflater);
    }

    public DeflaterSink(ByteSink sink, Deflater deflater) {
        if (sink == null) throw new IllegalArgumentException("source == null");
        if (deflater == null) throw new IllegalArgumentException("inflater == null");
        this.sink = sink;
        this.deflater = deflater;
    }

    /**
     * Called during write, flush, and finish to deflate everything it can.
     */
    @IgnoreJRERequirement
    public void deflateInto(boolean syncFlush) throws IOException {
        Buffer buffer = sink.buffer();
        while (true) {
            // Gets a tail segment with at least one free byte. Segments hold 8192 bytes, so with
            // limit 8000 the deflater may write up to 192 bytes.
            Segment allocated = buffer.writableSegment(1);
            int outputFilled;
            // 8192 - limit is the free space left in the segment
            if (syncFlush) {
                outputFilled = deflater.deflate(allocated.data, allocated.limit,
                        8192 - allocated.limit, Deflater.SYNC_FLUSH);
            } else {
                outputFilled = deflater.deflate(allocated.data, allocated.limit, 8192 - allocated.limit);
            }

            if (outputFilled > 0) {
                // Output goes straight into the segment, so both the segment limit and the buffer
                // size must be advanced by hand before full segments are emitted downstream.
                allocated.limit += outputFilled;
                buffer.size += outputFilled;
                sink.emitCompleteSegments();
            } else if (deflater.needsInput()) {
                // A segment that received no bytes is unlinked and returned to the pool, so no
                // empty segment is left behind in the buffer.
                if (allocated.pos == allocated.limit) {
                    buffer.head = allocated.pop();
                    ObjectPool.recycle(allocated);
                }

                return;
            }
        }
    }

    @Override public void write(Buffer source, long byteCount) throws IOException {
        IoUtils.checkOffsetAndCount(source.size, 0, byteCount);
        while (byteCount > 0) {
            // Share bytes from the head segment of 'source' with the deflater.
            Segment head = source.head;
            // Feeds at most one segment at a time. For example, 10000 bytes over an 8192-byte head
            // segment go in as 8192 and then 1808.
            int toDeflate = (int) Math.min(byteCount, head.limit - head.pos);
            // setInput uses the segment's own array, so the segment must not be recycled until
            // deflateInto has consumed it; that call returns only once the deflater needs input.
            deflater.setInput(head.data, head.pos, toDeflate);

            // Deflate those bytes into sink.
            deflateInto(false);

            // Mark those bytes as read.
            source.size -= toDeflate;
            // The head moves only after deflating, and a fully read segment is unlinked and
            // recycled.
            head.pos += toDeflate;
            if (head.pos == head.limit) {
                source.head = head.pop();
                ObjectPool.recycle(head);
            }

            byteCount -= toDeflate;
        }
    }

    @Override public void flush() throws IOException {
        // SYNC_FLUSH makes the deflater emit all pending output so far before the sink itself is
        // flushed.
        deflateInto(true);
        sink.flush();
    }

    /**
     * Once finish is called, deflateInto writes the end of the compressed stream; no more writes
     * should follow.
     */
    public void finish() throws IOException {
        deflater.finish();
        deflateInto(false);
    }

    @Override public Timeout timeout() {
        return sink.timeout();
    }

    @Override public void close() throws IOException {
        // A second close does nothing, because closed is set even when a step fails.
        if (closed) return;

        // Emit deflated data to the underlying sink. If this fails, we'll still need
        // to close the deflater and the sink; otherwise we risk leaking resources.
        Throwable thrown = null;
        // All three steps always run; only the first failure is kept, and it is rethrown after the
        // sink is closed.
        try {
            finish();
        } catch (Throwable e) {
            thrown = e;
        }

        try {
            deflater.end();
        } catch (Throwable e) {
            if (thrown == null) thrown = e;
        }

        try {
            sink.close();
        } catch (Throwable e) {
            if (thrown == null) thrown = e;
        }
        closed = true;

        if (thrown != null) IoUtils.sneakyRethrow(thrown);
    }

    @Override public String toString() {
        return "DeflaterSink(" + sink + ")";
    }
}
