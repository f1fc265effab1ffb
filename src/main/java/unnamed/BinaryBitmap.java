/*
 * Wraps a Binarizer and passes size and row queries straight to it, while computing the whole
 * black matrix only once and caching it. Cropping builds a fresh BinaryBitmap over a cropped
 * luminance source with a new binarizer from the same one, so the crop never shares this cache.
 */
package unnamed;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

public final class BinaryBitmap {

    public final Binarizer binarizer;
    /**
     * Null until the first successful getBlackMatrix call; after that the same matrix object is
     * handed to every caller.
     */
    public BitMatrix cachedMatrix;

    public BinaryBitmap(Binarizer binarizer) {
        if(binarizer == null) {
            throw new IllegalArgumentException("Binarizer must be non-null.");
        } else {
            this.binarizer = binarizer;
        }
    }

    public int getWidth() {
        return this.binarizer.getWidth();
    }

    public int getHeight() {
        return this.binarizer.getHeight();
    }

    /**
     * Rows are not cached; each call asks the binarizer again.
     */
    public BitArray getBlackRow(int y, BitArray row) throws NotFoundException {
        return this.binarizer.getBlackRow(y, row);
    }

    public BitMatrix getBlackMatrix() throws NotFoundException {
        if(this.cachedMatrix == null) {
            this.cachedMatrix = this.binarizer.getBlackMatrix();
        }

        return this.cachedMatrix;
    }

    public boolean isCropSupported() {
        return this.binarizer.getLuminanceSource().isCropSupported();
    }

    /**
     * Relies on the luminance source supporting crops, which isCropSupported reports.
     */
    public BinaryBitmap crop(int left, int top, int width, int height) {
        LuminanceSource newSource = this.binarizer.getLuminanceSource().crop(left, top, width, height);
        return new BinaryBitmap(this.binarizer.createBinarizer(newSource));
    }

    @Override
    public String toString() {
        try {
            return this.getBlackMatrix().toString();
        } catch (NotFoundException exception) {
            // When no matrix can be produced, the text form is empty instead of throwing.
            return "";
        }
    }
}
