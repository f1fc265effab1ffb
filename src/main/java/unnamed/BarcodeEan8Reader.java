/*
 * Decodes the eight-digit middle of one scanned row. Four digits are matched against the L
 * patterns, the middle guard is located, and four more digits are read the same way. Each digit is
 * appended to result as an ASCII character, and the offset after the last digit is returned.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;

/**
 * <p>Implements decoding of the EAN-8 UPC/EAN format.</p>
 *
 */
public final class BarcodeEan8Reader extends UpcEanReader {

  public final int[] counters = new int[4];

  @Override
  public int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws NotFoundException {
    int[] counters = this.counters;
    counters[0] = 0;
    counters[1] = 0;
    counters[2] = 0;
    counters[3] = 0;
    int end = row.getSize();
    int rowOffset = startRange[1];

    // Read four digits.
    for (int i = 0; i < 4 && rowOffset < end; i++) {
      int bestMatch = UpcEanReader.decodeDigit(row, counters, rowOffset, UpcEanReader.L_PATTERNS);
      result.append((char) ('0' + bestMatch));
      // Moves past the digit by its total width, so widths 3, 2, 1, 1 advance rowOffset by 7.
      for (int counter : counters) {
        rowOffset += counter;
      }
    }

    int[] middleRange = UpcEanReader.findGuardPattern(row, rowOffset, true, UpcEanReader.MIDDLE_PATTERN);
    rowOffset = middleRange[1];

    // Stopping when rowOffset reaches the row end can leave fewer than eight digits in result.
    for (int i = 0; i < 4 && rowOffset < end; i++) {
      int bestMatch = UpcEanReader.decodeDigit(row, counters, rowOffset, UpcEanReader.L_PATTERNS);
      result.append((char) ('0' + bestMatch));
      for (int counter : counters) {
        rowOffset += counter;
      }
    }

    return rowOffset;
  }

  @Override
  public BarcodeFormat getBarcodeFormat() {
    return BarcodeFormat.EAN_8;
  }

}
