/*
 * Holds a decoded code's bit matrix and corner points, which are passed to the superclass,
 * together with a mirrored flag, a rotation and a quality value. All three extra fields are final,
 * so the object does not change after construction.
 */
package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public final class CodeResult extends CellSignalHolder {

    public final boolean mirrored;
    public final int rotation;
    public final int quality;

    public CodeResult(BitMatrix bits, ResultPoint[] points, boolean mirrored, int rotation, int quality) {
        super(bits, points);
        this.mirrored = mirrored;
        this.rotation = rotation;
        this.quality = quality;
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getQuality() {
        return this.quality;
    }

    public boolean isMirrored() {
        return this.mirrored;
    }
}
