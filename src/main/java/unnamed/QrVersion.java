/*
 * Holds a fixed table of 30 symbol versions, each with a width, a height, two margin values and an
 * error-correction block layout. The table is built once, when the class loads, by createVersions.
 * forDimensions looks up a version by exact size. Each constructor call derives totalCodewords
 * from its EcBlocks, which hold the per-block error-correction count, and from one or two EcBlock
 * groups, which hold a block count and the data codewords per block. Entries 1–24 are square;
 * entries 25–30 have a smaller width than height.
 */
package unnamed;

import com.google.zxing.FormatException;

public final class QrVersion {

  /**
   * Built during class initialization, so every lookup scans the same array, in version order.
   */
  public static final QrVersion[] VERSIONS = createVersions();

  public final int versionNumber;
  public final int width;
  public final int height;
  public final int marginLeft;
  public final int marginTop;
  public final EcBlocks ecBlocks;
  public final int totalCodewords;

  public QrVersion(int versionNumber,
                    int width, int height,
                    int marginLeft, int marginTop,
                    EcBlocks ecBlocks) {
    this.versionNumber = versionNumber;
    this.width = width;
    this.height = height;
    this.marginLeft = marginLeft;
    this.marginTop = marginTop;
    this.ecBlocks = ecBlocks;

    // Calculate total number of codewords
    int total = 0;
    // A single error-correction count applies to every block in every group of this version.
    int ecCodewords = ecBlocks.getEcCodewordsPerBlock();
    EcBlock[] ecbArray = ecBlocks.getBlocks();
    for (EcBlock ecBlock : ecbArray) {
      // Each group adds count × (data + ec). Version 1: 1×(3+5)=8. Version 24:
      // 8×(156+62)+2×(155+62)=1744+434=2178.
      total += ecBlock.getCount() * (ecBlock.getDataCodewords() + ecCodewords);
    }
    this.totalCodewords = total;
  }

  public int getVersionNumber() {
    return versionNumber;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public int getMarginLeft() {
    return marginLeft;
  }

  public int getMarginTop() {
    return marginTop;
  }

  public EcBlocks getEcBlocksObject() {
    return ecBlocks;
  }

  public int getTotalCodewords() {
    return totalCodewords;
  }

  @Override
  public String toString() {
    return String.valueOf(versionNumber);
  }

  /**
   * Returns a new array each time it is called; VERSIONS keeps the one made at class load. Version
   * numbers run 1–30 in array order, and no two entries share the same width and height.
   */
  public static QrVersion[] createVersions() {
    return new QrVersion[] {
      new QrVersion(1, 10, 10, 8, 8,
          new EcBlocks(5, new EcBlock(1, 3))),
      new QrVersion(2, 12, 12, 10, 10,
          new EcBlocks(7, new EcBlock(1, 5))),
      new QrVersion(3, 14, 14, 12, 12,
          new EcBlocks(10, new EcBlock(1, 8))),
      new QrVersion(4, 16, 16, 14, 14,
          new EcBlocks(12, new EcBlock(1, 12))),
      new QrVersion(5, 18, 18, 16, 16,
          new EcBlocks(14, new EcBlock(1, 18))),
      new QrVersion(6, 20, 20, 18, 18,
          new EcBlocks(18, new EcBlock(1, 22))),
      new QrVersion(7, 22, 22, 20, 20,
          new EcBlocks(20, new EcBlock(1, 30))),
      new QrVersion(8, 24, 24, 22, 22,
          new EcBlocks(24, new EcBlock(1, 36))),
      new QrVersion(9, 26, 26, 24, 24,
          new EcBlocks(28, new EcBlock(1, 44))),
      new QrVersion(10, 32, 32, 14, 14,
          new EcBlocks(36, new EcBlock(1, 62))),
      new QrVersion(11, 36, 36, 16, 16,
          new EcBlocks(42, new EcBlock(1, 86))),
      new QrVersion(12, 40, 40, 18, 18,
          new EcBlocks(48, new EcBlock(1, 114))),
      new QrVersion(13, 44, 44, 20, 20,
          new EcBlocks(56, new EcBlock(1, 144))),
      new QrVersion(14, 48, 48, 22, 22,
          new EcBlocks(68, new EcBlock(1, 174))),
      new QrVersion(15, 52, 52, 24, 24,
          new EcBlocks(42, new EcBlock(2, 102))),
      new QrVersion(16, 64, 64, 14, 14,
          new EcBlocks(56, new EcBlock(2, 140))),
      new QrVersion(17, 72, 72, 16, 16,
          new EcBlocks(36, new EcBlock(4, 92))),
      new QrVersion(18, 80, 80, 18, 18,
          new EcBlocks(48, new EcBlock(4, 114))),
      new QrVersion(19, 88, 88, 20, 20,
          new EcBlocks(56, new EcBlock(4, 144))),
      new QrVersion(20, 96, 96, 22, 22,
          new EcBlocks(68, new EcBlock(4, 174))),
      new QrVersion(21, 104, 104, 24, 24,
          new EcBlocks(56, new EcBlock(6, 136))),
      new QrVersion(22, 120, 120, 18, 18,
          new EcBlocks(68, new EcBlock(6, 175))),
      new QrVersion(23, 132, 132, 20, 20,
          new EcBlocks(62, new EcBlock(8, 163))),
      new QrVersion(24, 144, 144, 22, 22,
          new EcBlocks(62,
              new EcBlock(8, 156), new EcBlock(2, 155))),

      new QrVersion(25,  8, 18, 6, 16, new EcBlocks(7, new EcBlock(1, 5))),
      new QrVersion(26,  8, 32, 6, 14, new EcBlocks(11, new EcBlock(1, 10))),
      new QrVersion(27, 12, 26, 10, 24, new EcBlocks(14, new EcBlock(1, 16))),
      new QrVersion(28, 12, 36, 10, 16, new EcBlocks(18, new EcBlock(1, 22))),
      new QrVersion(29, 16, 36, 14, 16, new EcBlocks(24, new EcBlock(1, 32))),
      new QrVersion(30, 16, 48, 14, 22, new EcBlocks(28, new EcBlock(1, 49)))
    };
  }

  /**
   * Throws FormatException for an odd width or height, or when no entry matches both. For example,
   * 8×18 returns version 25, 9×10 fails the parity check, and 10×12 fails the scan.
   */
  public static QrVersion forDimensions(int width, int height) throws FormatException {

    if ((width & 0x01) != 0 || // Width must be even
        (height & 0x01) != 0) { // Height must be even
      throw FormatException.getFormatInstance();
    }

    // Linear scan; the first entry whose width and height both match is returned.
    for (QrVersion version : VERSIONS) {
      if (version.width == width && version.height == height) {
        return version;
      }
    }

    throw FormatException.getFormatInstance();
  }

  /**
   * One or two EcBlock groups that share one error-correction codeword count per block; only
   * version 24 uses two groups.
   */
  public static final class EcBlocks {

    public final int ecCodewordsPerBlock;
    public final EcBlock[] blocks;

    public EcBlocks(int ecCodewordsPerBlock, EcBlock ecBlock) {
      this.ecCodewordsPerBlock = ecCodewordsPerBlock;
      this.blocks = new EcBlock[] { ecBlock };
    }

    public EcBlocks(int ecCodewordsPerBlock, EcBlock ecBlock1, EcBlock ecBlock2) {
      this.ecCodewordsPerBlock = ecCodewordsPerBlock;
      this.blocks = new EcBlock[] { ecBlock1, ecBlock2 };
    }

    public int getEcCodewordsPerBlock() {
      return ecCodewordsPerBlock;
    }

    /**
     * Returns the stored array itself, so writing to it alters the shared version table.
     */
    public EcBlock[] getBlocks() {
      return blocks;
    }
  }

  /**
   * Describes a group of count blocks that each carry dataCodewords data codewords.
   */
  public static final class EcBlock {

    public final int count;
    public final int dataCodewords;

    public EcBlock(int count, int dataCodewords) {
      this.count = count;
      this.dataCodewords = dataCodewords;
    }

    public int getCount() {
      return count;
    }

    public int getDataCodewords() {
      return dataCodewords;
    }
  }

}
