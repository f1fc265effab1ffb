package unnamed;

import java.io.IOException;

import okio.Buffer;
import okio.ByteString;
import okio.Source;

/**
 * A {@link Sink} with chainable write methods.
 */
public interface ByteSink extends Sink {

    /**
     * Returns this sink's internal buffer.
     */
    Buffer buffer();

    /**
     * Writes {@code byteString} to this.
     */
    ByteSink writeBytes(ByteString byteString) throws IOException;

    /**
     * Writes {@code string} to this.
     */
    ByteSink writeString(String string) throws IOException;

    /**
     * Writes {@code source} to this and returns the number of bytes read.
     */
    long writeAllFrom(Source source) throws IOException;

    /**
     * Writes {@code source} to this.
     */
    ByteSink write(byte[] source) throws IOException;

    /**
     * Writes {@code byteCount} bytes from {@code source} to this, starting at {@code offset} in
     * {@code source}.
     */
    ByteSink write(byte[] source, int offset, int byteCount) throws IOException;

    /**
     * Writes a byte to this.
     */
    ByteSink writeByte(int b) throws IOException;

    /**
     * Writes a 32-bit integer to this.
     */
    ByteSink writeInt(int i) throws IOException;

    /**
     * Writes a 16-bit integer to this.
     */
    ByteSink writeShort(int s) throws IOException;

    /**
     * Writes a long integer to this.
     */
    ByteSink writeLong(long v) throws IOException;

    /**
     * Writes a decimal long to this.
     */
    ByteSink writeDecimalLong(long v) throws IOException;

    /**
     * Emits buffered data.
     *
     * @return this sink.
     */
    ByteSink emit() throws IOException;

    /**
     * Flushes buffered data.
     */
    @Override void flush() throws IOException;
}
