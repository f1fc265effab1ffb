/*
 * Defines barcode readers that decode a BinaryBitmap into a Result, optionally guided by decode
 * hints, and reset their state between images.
 */
package unnamed;

import com.google.zxing.NotFoundException;

import java.util.Map;
import com.google.zxing.Result;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.DecodeHintType;

public interface Reader {

    Result decode(BinaryBitmap binaryBitmap) throws NotFoundException, FormatException, ChecksumException;

    Result decode(BinaryBitmap binaryBitmap, Map<DecodeHintType, ?> map) throws NotFoundException, FormatException, ChecksumException;

    void reset();
}
