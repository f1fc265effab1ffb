package unnamed;

public final class MatrixRegionDetector {
  public final int height;
  public final int width;
  public final m5 matrix;
  public final int minX;
  public final int maxX;
  public final int minY;
  public final int maxY;

  public MatrixRegionDetector(m5 matrix) throws bt {
    // Defaults to a 10-pixel window at the matrix centre. j() is width and g() is height, so a
    // 100x80 matrix starts at (50, 40).
    this(matrix, 10, matrix.j() / 2, matrix.g() / 2);
  }

  /**
   * This constructor allows specifying the start position and size of the scan.
   *
   * @param matrix The matrix to detect on
   * @param initSize The initial size of scanning.
   * @param x The X position of the center point of detection.
   * @param y The Y position of the center point of detection.
   * @throws bt Thrown when the initial scan window does not fit into the matrix.
   */
  public MatrixRegionDetector(m5 matrix, int initSize, int x, int y) throws bt {
    this.matrix = matrix;
    height = matrix.g();
    width = matrix.j();
    // The window spans 2 * halfsize + 1 pixels inclusive. For example, initSize 10 and x 50 give
    // minX 45 and maxX 55, which is 11 columns.
    int halfsize = initSize / 2;
    minX = x - halfsize;
    maxX = x + halfsize;
    minY = y - halfsize;
    maxY = y + halfsize;
    // Every bound must lie inside the matrix, and the max bounds must be strictly below height and
    // width.
    if (minY < 0 || minX < 0 || maxY >= height || maxX >= width) {
      throw bt.a();
    }
  }

  /**
   * Detects a QR Code-like data region within, and
   * returns the four corners of the rectangle in the order {top-left, bottom-left, top-right, bottom-right}.
   * @return an {@link o00}[] describing the corners of the QR Code-like data region.
   * @throws bt if {@link MatrixRegionDetector} fails to find a suitable QR Code-like data region.
   */
  public o00[] detect() throws bt {
    int left = minX;
    int right = maxX;
    int top = minY;
    int bottom = maxY;
    boolean sizeExceeded = false;
    boolean foundOnBorder = true;
    boolean isnotEmpty = false;
    boolean leftat = false;
    boolean rightat = false;
    boolean topat = false;
    boolean bottomat = false;
    // grow the rectangle until none of its borders touches a black pixel
    while (foundOnBorder) {
      foundOnBorder = false;
      // go right
      boolean next = true;
      // Until this side first meets a black pixel it keeps stepping out over white. After that it
      // stops at the first all-white column.
      while ((next || !rightat) && right < width) {
        next = hasBlackPixelInRange(top, bottom, right, false);
        if (next) {
          right++;
          foundOnBorder = true;
          rightat = true;
        } else if (!rightat) {
          right++;
        }
      }
      // Reaching the edge means the region has no white margin on this side, so detection fails.
      if (right >= width) {
        sizeExceeded = true;
        break;
      }
      // go down
      next = true;
      while ((next || !bottomat) && bottom < height) {
        next = hasBlackPixelInRange(left, right, bottom, true);
        if (next) {
          bottom++;
          foundOnBorder = true;
          bottomat = true;
        } else if (!bottomat) {
          bottom++;
        }
      }
      if (bottom >= height) {
        sizeExceeded = true;
        break;
      }
      // go left
      next = true;
      while ((next || !leftat) && left >= 0) {
        next = hasBlackPixelInRange(top, bottom, left, false);
        if (next) {
          left--;
          foundOnBorder = true;
          leftat = true;
        } else if (!leftat) {
          left--;
        }
      }
      if (left < 0) {
        sizeExceeded = true;
        break;
      }
      // go up
      next = true;
      while ((next || !topat) && top >= 0) {
        next = hasBlackPixelInRange(left, right, top, true);
        if (next) {
          top--;
          foundOnBorder = true;
          topat = true;
        } else if (!topat) {
          top--;
        }
      }
      if (top < 0) {
        sizeExceeded = true;
        break;
      }
      if (foundOnBorder) {
        isnotEmpty = true;
      }
    }
    // This fails if any side ran off the matrix or no pass ever found black on a border.
    if (sizeExceeded || !isnotEmpty) {
      throw bt.a();
    }

    // search each corner diagonally for the nearest black pixel
    int maxSize = right - left;
    o00 bottomRight = null;
    o00 bottomLeft = null;
    for (int i = 1; bottomLeft == null && i < maxSize; i++) {
      // Step i tests a 45-degree segment cutting off the corner at distance i, so the first hit is
      // the black pixel nearest that corner.
      bottomLeft = findBlackPointOnLine(left, bottom - i, left + i, bottom);
    }
    if (bottomLeft == null) {
      throw bt.a();
    }
    o00 topLeft = null;
    for (int i = 1; topLeft == null && i < maxSize; i++) {
      topLeft = findBlackPointOnLine(left, top + i, left + i, top);
    }
    if (topLeft == null) {
      throw bt.a();
    }
    o00 topRight = null;
    for (int i = 1; topRight == null && i < maxSize; i++) {
      topRight = findBlackPointOnLine(right, top + i, right - i, top);
    }
    if (topRight == null) {
      throw bt.a();
    }
    for (int i = 1; bottomRight == null && i < maxSize; i++) {
      bottomRight = findBlackPointOnLine(right, bottom - i, right - i, bottom);
    }
    if (bottomRight == null) {
      throw bt.a();
    }
    // The argument order differs from the returned order {top-left, bottom-left, top-right,
    // bottom-right}.
    return expandQuad(bottomRight, bottomLeft, topRight, topLeft);
  }

  /**
   * Moves each corner point by one pixel, in directions chosen by which half of the
   * matrix the bottom-right point lies in, and returns them as
   * {top-left, bottom-left, top-right, bottom-right}.
   */
  public final o00[] expandQuad(o00 bottomRight, o00 bottomLeft,
      o00 topRight, o00 topLeft) {
    float bx = bottomRight.c(), by = bottomRight.d(), blx = bottomLeft.c(), bly = bottomLeft.d(), trx = topRight.c(), tryy = topRight.d(), tx = topLeft.c(), ty = topLeft.d();

    // Whether the bottom-right x lies in the left half of the matrix decides which way each point
    // moves by one pixel.
    if (bx < width / 2.0F) {
      return new o00[]{
              new o00(tx - 1.0F, ty + 1.0F),
              new o00(blx + 1.0F, bly + 1.0F),
              new o00(trx - 1.0F, tryy - 1.0F),
              new o00(bx + 1.0F, by - 1.0F)
      };
    }

    return new o00[]{
            new o00(tx + 1.0F, ty + 1.0F),
            new o00(blx + 1.0F, bly - 1.0F),
            new o00(trx - 1.0F, tryy + 1.0F),
            new o00(bx - 1.0F, by - 1.0F)
    };
  }

  /**
   * Both from and to are inclusive. When horizontal it scans x along row pose, otherwise y along
   * column pose.
   */
  public final boolean hasBlackPixelInRange(int from, int to, int pose, boolean isHorizontal) {
    if (isHorizontal) {
      for (int x = from; x <= to; x++) {
        if (matrix.d(x, pose)) {
          return true;
        }
      }
    } else {
      for (int y = from; y <= to; y++) {
        if (matrix.d(pose, y)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Finds a candidate point on a line segment.
   *
   * @param startX start x
   * @param startY start y
   * @param endX end x
   * @param endY end y
   * @return a {@link o00} encapsulating the first black pixel found in the line, or null
   */
  public final o00 findBlackPointOnLine(float startX, float startY, float endX, float endY) {
	    // Samples dist points from the start, and the end point itself is never tested. If dist is
	    // 0 the float division gives no exception and the loop is skipped, so null is returned.
	    int dist = oq.c(oq.a(startX, startY, endX, endY));
	    float xStep = (endX - startX) / dist;
	    float yStep = (endY - startY) / dist;
	    for (int i = 0;i < dist; i++) {
	      int x = oq.c(startX + i * xStep);
	      int y = oq.c(startY + i * yStep);
	      if (matrix.d(x, y)) {
	        return new o00(x, y);
	      }
	    }
	    return null;
  }
  
}
