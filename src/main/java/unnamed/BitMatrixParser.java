/*
 * Reads a square bit grid by fixed coordinates and turns it into byte codewords.
 * readFormatInformation and readVersion each gather bits one at a time through readBit and cache
 * their decoded results. readCodewords calls both first, applies the data mask, and then walks
 * column pairs in a zigzag to pack the data bits into bytes. mirrored, which reset sets, decides
 * whether readBit swaps its coordinates. mirror swaps values across the diagonal in place.
 */
package unnamed;

public final class BitMatrixParser {
  public final BitMatrix bitMatrix;
  public Version version;
  public FormatInformation formatInfo;
  public boolean mirrored;

  public BitMatrixParser(BitMatrix bitMatrix) throws ChecksumException {
    int dimension = bitMatrix.g();
    // The value from g() must be at least 21 and leave remainder 1 when divided by 4. For example,
    // 25 passes (25 & 3 = 1), while 24 and 17 are rejected.
    if (dimension < 21 || (dimension & 0x03) != 1) {
      throw ChecksumException.a();
    }
    this.bitMatrix = bitMatrix;
  }

  public FormatInformation readFormatInformation() throws ChecksumException {
    if (formatInfo != null) {
      return formatInfo;
    }

    // first copy of the format bits, around the top-left finder pattern
    int formatInfoBits1 = 0;
    // Each readBit shifts the earlier bits left, so the first bit read ends up most significant.
    // This copy gets 6 + 3 + 6 = 15 bits, and index 6 is never read.
    for (int i = 0; i < 6; i++) {
      formatInfoBits1 = readBit(i, 8, formatInfoBits1);
    }

    // The calls run from the innermost outward, so the reads are (7,8), then (8,8), then (8,7).
    formatInfoBits1 = readBit(8, 7, readBit(8, 8, readBit(7, 8, formatInfoBits1)));
    for (int j = 5; j >= 0; j--) {
      formatInfoBits1 = readBit(8, j, formatInfoBits1);
    }

    // second copy, split between the top-right and bottom-left finder patterns
    int dimension = bitMatrix.g();
    int formatInfoBits2 = 0;
    int jMin = dimension - 7;
    // The loop reads 7 bits from the far end, and the loop below it adds 8 more, giving 15 bits,
    // as in the first copy.
    for (int j = dimension - 1; j >= jMin; j--) {
      formatInfoBits2 = readBit(8, j, formatInfoBits2);
    }
    for (int i = dimension - 8; i < dimension; i++) {
      formatInfoBits2 = readBit(i, 8, formatInfoBits2);
    }

    // The result is stored before the null check. A null result leaves the cache empty, so the
    // next call reads the bits again.
    formatInfo = FormatInformation.a(formatInfoBits1, formatInfoBits2);

    if (formatInfo != null) {
      return formatInfo;
    }

    throw ChecksumException.a();
  }

 public Version readVersion() throws ChecksumException {

    if (version != null) {
      return version;
    }

    int dimension = bitMatrix.g();

    // small symbols carry no version block; the version follows from the size
    int provisionalVersion = (dimension - 17) / 4;
    if (provisionalVersion <= 6) {
      return Version.i(provisionalVersion);
    }

    int versionBits = 0;
    int ijMin = dimension - 11;
    // The loops read 6 × 3 = 18 bits, with the inner index running from dimension - 9 down to
    // dimension - 11.
    for (int j = 5; j >= 0; j--) {
      for (int i = dimension - 9; i >= ijMin; i--) {
        versionBits = readBit(i, j, versionBits);
      }
    }

    Version theParsedVersion = Version.c(versionBits);
    // A decoded version is kept only when its e() equals dimension; otherwise the second block is
    // tried.
    if (theParsedVersion != null && theParsedVersion.e() == dimension) {
      version = theParsedVersion;
      return version;
    }

    // fall back to the second version block
    versionBits = 0;
    // The second block uses the same loops with i and j swapped.
    for (int i = 5; i >= 0; i--) {
      for (int j = dimension - 9; j >= ijMin; j--) {
        versionBits = readBit(i, j, versionBits);
      }
    }

    theParsedVersion = Version.c(versionBits);
    if (theParsedVersion != null && theParsedVersion.e() == dimension) {
      version = theParsedVersion;
      return version;
    }
    throw ChecksumException.a();
  }

  // appends the module at (i, j), or at (j, i) when mirrored, as the lowest bit
  public final int readBit(int i, int j, int bitIndex) {
    return (mirrored ? bitMatrix.d(j, i) : bitMatrix.d(i, j))
        ? bitIndex << 1 | 0x1 : bitIndex << 1;
  }

  public byte[] readCodewords() throws ChecksumException {

    FormatInformation formatInfo = readFormatInformation();
    Version version = readVersion();

    DataMask dataMask = DataMask.values()[formatInfo.c()];
    int dimension = bitMatrix.g();
    // The mask is applied before any data bit is read. remaskData makes the same call again.
    dataMask.c(bitMatrix, dimension);

    BitMatrix functionPattern = version.a();

    boolean readingUp = true;
    byte[] result = new byte[version.h()];
    int resultOffset = 0;
    int currentByte = 0;
    int bitsRead = 0;
    // read column pairs from right to left, alternating direction, skipping the timing column
    for (int j = dimension - 1; j > 0; j -= 2) {
      if (j == 6) {
        j--;
      }
      for (int count = 0; count < dimension; count++) {
        // When reading up, rows are read from the bottom row to the top. The direction flips after
        // each column pair.
        int i = readingUp ? dimension - 1 - count : count;
        for (int col = 0; col < 2; col++) {
          // Positions where functionPattern.d is true are skipped and add no bit.
          if (!functionPattern.d(j - col, i)) {
            bitsRead++;
            currentByte <<= 1;
            if (bitMatrix.d(j - col, i)) {
              currentByte |= 1;
            }

            // Every eighth kept bit closes a byte, with the most significant bit first. A final
            // run of fewer than 8 bits is never stored.
            if (bitsRead == 8) {
              result[resultOffset++] = (byte) currentByte;
              bitsRead = 0;
              currentByte = 0;
            }
          }
        }
      }
      readingUp = !readingUp; 
    }
    // Throws unless exactly h() bytes were filled.
    if (resultOffset != version.h()) {
      throw ChecksumException.a();
    }
    return result;
  }

  public void remaskData() {
    // Does nothing until format information has been decoded.
    if (formatInfo == null) {
      return;
    }
    DataMask dataMask = DataMask.values()[formatInfo.c()];
    int dimension = bitMatrix.g();
    dataMask.c(bitMatrix, dimension);
  }

  public void mirror() {
    // Each pair with x < y is visited once. Where the two values differ, c is called on both
    // positions.
    for (int x = 0; x < bitMatrix.j(); x++) {
      for (int y = x + 1; y < bitMatrix.g(); y++) {
        if (bitMatrix.d(x, y) != bitMatrix.d(y, x)) {
          bitMatrix.c(y, x);
          bitMatrix.c(x, y);
        }
      }
    }
  }

  /**
   * Clears both caches so that the next reads decode the grid again under the new mirrored
   * setting.
   */
  public void reset(boolean mirror) {
    version = null;
    formatInfo = null;
    mirrored = mirror;
  }
}
