package unnamed;

import com.google.zxing.LuminanceSource;

/**
 * A wrapper implementation of {@link LuminanceSource} which inverts the luminances it returns -- black becomes
 * white and vice versa, and each value becomes (255-value).
 */
public final class InvertedLuminanceSource extends LuminanceSource {

    public final LuminanceSource source;

    public InvertedLuminanceSource(LuminanceSource source) {
        super(source.getWidth(), source.getHeight());
        this.source = source;
    }

    @Override
    public byte[] getMatrix() {
        byte[] matrix = source.getMatrix();
        int length = getWidth() * getHeight();
        byte[] invertedMatrix = new byte[length];
        for (int i = 0; i < length; i++) {
            // Masking with 0xFF treats the signed byte as 0..255, so byte -1 (255) becomes 0 and
            // 10 becomes 245.
            invertedMatrix[i] = (byte) (0xFF - (matrix[i] & 0xFF));
        }
        return invertedMatrix;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // The row is inverted in place in whatever array the source returns, which may be the
        // caller's buffer.
        byte[] sourceRow = source.getRow(y, row);
        int width = getWidth();
        for (int i = 0; i < width; i++) {
            sourceRow[i] = (byte) (0xFF - (sourceRow[i] & 0xFF));
        }
        return sourceRow;
    }

    @Override
    public boolean isRotateSupported() {
        return source.isRotateSupported();
    }

    @Override
    public LuminanceSource invert() {
        // Inverting twice returns the wrapped source instead of stacking wrappers.
        return source;
    }

    @Override
    public LuminanceSource rotateCounterClockwise() {
        // The inversion is kept on top of whatever source.rotateCounterClockwise() returns.
        return new InvertedLuminanceSource(source.rotateCounterClockwise());
    }
}
