package unnamed;

import java.util.Map;

public interface Reader {

    Result2 decode(BinaryBitmap binaryBitmap) throws NotFoundException, ChecksumException2, ChecksumException;

    /**
     * Same as the first form, plus optional hints keyed by DecodeHintType.
     */
    Result2 decode(BinaryBitmap binaryBitmap, Map<DecodeHintType, ?> map) throws NotFoundException, ChecksumException2, ChecksumException;

    void reset();
}
