/*
 * Pairs a ZXing BitMatrix with an array of ResultPoint values. Both are set once in the
 * constructor and exposed as public final fields and through getters.
 */
package unnamed;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

public class CellSignalHolder {
    public CellSignalHolder(BitMatrix primary, ResultPoint[] neighbours) {
        this.primary = primary;
        this.neighbours = neighbours;
    }
    public final BitMatrix getPrimary() {
        return primary;
    }

    public final ResultPoint[] getNeighbours() {
        return neighbours;
    }

    public final BitMatrix primary;
    public final ResultPoint[] neighbours;
}
