/*
 * Finds vertical groups of start and stop patterns in a binarized image and returns their corner
 * points. detect runs findFinderGroups, which repeatedly calls findPatternPoints. That method
 * locates the top-profile pattern with findEdgePoints, then the bottom-profile pattern starting
 * from where the first ended. findEdgePoints tracks a pattern row by row using findPatternRange,
 * which matches pixel runs against a width profile scored by patternVariance. Each group is an
 * eight-slot ResultPoint array filled through TOP_SLOTS and BOTTOM_SLOTS.
 */
package unnamed;

import com.google.zxing.NotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import com.google.zxing.ResultPoint;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

/**
 * Locates groups of start and stop pattern corners in a bit matrix.
 */
public final class QrCodeDetector {

  /**
   * findEdgePoints returns first-row start, first-row end, last-row start and last-row end. These
   * maps put the top pattern's four points in slots 0, 4, 1, 5 and the bottom pattern's in slots
   * 6, 2, 7, 3.
   */
  public static final int[] TOP_SLOTS = {0, 4, 1, 5};
  public static final int[] BOTTOM_SLOTS = {6, 2, 7, 3};
  /**
   * Relative run widths, beginning with a black run, that findPatternRange must match; they sum to
   * 17 and 18 units.
   */
  public static final int[] TOP_PATTERN_PROFILE = {8, 1, 1, 1, 1, 1, 1, 3};
  public static final int[] BOTTOM_PATTERN_PROFILE = {7, 1, 1, 3, 1, 1, 1, 2, 1};

  public static void copyPoints(ResultPoint[] to, ResultPoint[] from, int[] map) {
    for (int i = 0; i < map.length; i++) {
      to[map[i]] = from[i];
    }
  }

  /**
   * <p>Searches an image for pattern groups, retrying on an inverted copy of its matrix when none is found.</p>
   *
   * @param image image to detect
   * @param hints not used
   * @param multiple if true, then the image is searched for more than one group. If false, then at most one group is returned
   * @return {@link DetectionResult} holding the searched matrix and the groups found
   */
  public static PDF417DetectorResult detect(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple) throws NotFoundException {
    BitMatrix bitMatrix = image.getBlackMatrix();
    List<ResultPoint[]> pointsGroups = findFinderGroups(multiple, bitMatrix);
    // When the matrix yields no group, the search is repeated on an inverted copy, and the result
    // carries whichever matrix was searched last.
    if (pointsGroups.isEmpty()) {
      bitMatrix = bitMatrix.clone();
      bitMatrix.flip();
      pointsGroups = findFinderGroups(multiple, bitMatrix);
    }
    return new PDF417DetectorResult(bitMatrix, pointsGroups);
  }

  public static List<ResultPoint[]> findFinderGroups(boolean multiple, BitMatrix bitMatrix) {
    boolean windowFound = false;
    List<ResultPoint[]> groupAccumulator = new ArrayList<>();
    int minx = 0;
    int miny = 0;
    while (miny < bitMatrix.getHeight()) {
      ResultPoint[] groupPoints = findPatternPoints(bitMatrix, miny, minx);
      // Slot 0 is the top pattern's first row and slot 3 the bottom pattern's last-row end; with
      // both missing, nothing was found from this start point.
      if (groupPoints[0] == null && groupPoints[3] == null) {
        // The search stops only when a fresh row band started at x = 0 finds nothing. Otherwise
        // the scan drops below the lowest last row of the groups collected so far, plus 5 rows.
        if (!windowFound) {
          break;
        }
        // nothing more in this row band: restart below the groups found so far
        windowFound = false;
        minx = 0;
        for (ResultPoint[] group : groupAccumulator) {
          if (group[1] != null) {
            miny = (int) Math.max(miny, group[1].getY());
          }
          if (group[3] != null) {
            miny = Math.max(miny, (int) group[3].getY());
          }
        }
        miny += 5;
        continue;
      }
      groupAccumulator.add(groupPoints);
      if (!multiple) {
        break;
      }
      windowFound = true;
      // The next search starts at the right end of the bottom pattern's first row (slot 2), or of
      // the top pattern's (slot 4) when no bottom pattern was found, so it continues to the right
      // of this group.
      if (groupPoints[2] != null) {
        minx = (int) groupPoints[2].getX();
        miny = (int) groupPoints[2].getY();
      } else {
        minx = (int) groupPoints[4].getX();
        miny = (int) groupPoints[4].getY();
      }
    }
    return groupAccumulator;
  }

  public static ResultPoint[] findPatternPoints(BitMatrix bitMatrix, int y0, int x0) {
    int height = bitMatrix.getHeight();
    int width = bitMatrix.getWidth();
    ResultPoint[] points = new ResultPoint[8];
    ResultPoint[] edgePoints = findEdgePoints(bitMatrix, height, width, y0, x0, TOP_PATTERN_PROFILE);
    copyPoints(points, edgePoints, TOP_SLOTS);
    // When the top pattern was found, the bottom-pattern search starts at its first-row right end;
    // otherwise it starts from the same point as the top search.
    if (points[4] != null) {
      x0 = (int)(points[4].getX());
      y0 = (int)(points[4].getY());
    }
    edgePoints = findEdgePoints(bitMatrix, height, width, y0, x0, BOTTOM_PATTERN_PROFILE);
    copyPoints(points, edgePoints, BOTTOM_SLOTS);
    return points;
  }

  public static ResultPoint[] findEdgePoints(BitMatrix bitMatrix, int height, int width, int y0,
      int x0, int[] profile) {
    ResultPoint[] points = new ResultPoint[4];
    boolean found = false;
    int[] counters = new int[profile.length];
    int stillLooking = y0;
    // Rows are sampled every 5 rows until one matches.
    while (stillLooking < height) {
      int[] loc = findPatternRange(bitMatrix, x0, stillLooking, width, false, profile, counters);
      if (loc != null) {
        // After a match, the scan steps back up one row at a time to reach the topmost matching
        // row.
        while (stillLooking > 0) {
          stillLooking--;
          int[] loc2 = findPatternRange(bitMatrix, x0, stillLooking, width, false, profile, counters);
          if (loc2 != null) {
            loc = loc2;
          } else {
            stillLooking++;
            break;
          }
        }
        found = true;
        points[0] = new ResultPoint(loc[0], stillLooking);
        points[1] = new ResultPoint(loc[1], stillLooking);
        break;
      }
      stillLooking += 5;
    }
    // Without a match, stillLooking is at least height, so the span checked below is 1 and all
    // points stay null.
    int currentRow = stillLooking + 1;
    if (found) {
      int[] previousRange = {(int)(points[0].getX()), (int)(points[1].getX())};
      int skippedRows = 0;
      while (currentRow < height) {
        int[] loc = findPatternRange(bitMatrix, previousRange[0], currentRow, width, false, profile, counters);
        // A row counts only if both ends are within 5 pixels of the previous matching row, so the
        // tracked range may drift slowly but cannot jump.
        if (loc != null && Math.abs(previousRange[0] - loc[0]) < 5 && Math.abs(previousRange[1] - loc[1]) < 5) {
          previousRange = loc;
          skippedRows = 0;
        } else {
          // Tracking ends on the 27th consecutive miss.
          if (skippedRows > 25) {
            break;
          }
          skippedRows++;
        }
        currentRow++;
      }
      // Steps back to the last matching row. For example, with the last match at row r and misses
      // at r+1..r+27, the loop breaks at r+27, and subtracting 27 gives r; stopping at the bottom
      // edge gives the same.
      currentRow -= (skippedRows + 1);
      points[2] = new ResultPoint(previousRange[0], currentRow);
      points[3] = new ResultPoint(previousRange[1], currentRow);
    }
    // A pattern spanning fewer than 10 rows from its top row is discarded.
    if (currentRow - stillLooking < 10) {
      for (int i = 0; i < 4; i++) {
        points[i] = null;
      }
    }
    return points;
  }

  public static int[] findPatternRange(BitMatrix matrix, int startX, int row, int width,
      boolean whiteFirst, int[] pattern, int[] counters) {
    Arrays.fill(counters, 0, counters.length, 0);
    int patternLength = pattern.length;
    int x = startX;
    int counterPosition = 0;
    int tries = 0;
    // Backs up at most 3 pixels while on black, so the first black run is counted from its left
    // edge when startX landed inside it.
    while (matrix.get(x, row) && x > 0 && tries++ < 3) {
      x--;
    }
    int patternStart = x;
    boolean isWhite = whiteFirst;
    for (; x < width; x++) {
      // True while the pixel has the colour of the current run: black when isWhite is false, white
      // when it is true.
      if (matrix.get(x, row) ^ isWhite) {
        counters[counterPosition]++;
      } else {
        // When the last run closes, the window is scored. On a miss it slides forward by two runs,
        // one black and one white, so the next candidate again starts on black.
        if (counterPosition == patternLength - 1) {
          if (patternVariance(counters, pattern, 0.80f) < 0.42f) {
            return new int[]{patternStart, x};
          }
          patternStart += counters[0] + counters[1];
          System.arraycopy(counters, 2, counters, 0, patternLength - 2);
          counters[patternLength - 2] = 0;
          counters[patternLength - 1] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    // A pattern that ends at the right edge is checked once more, with the last column, width - 1,
    // as its end.
    if (counterPosition == patternLength - 1 && patternVariance(counters, pattern, 0.80f) < 0.42f) {
      return new int[]{patternStart, x - 1};
    }
    return null;
  }

  public static float patternVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
    int numCounters = counters.length;
    int total = 0;
    int patternLength = 0;
    for (int i = 0; i < numCounters; i++) {
      total += counters[i];
      patternLength += pattern[i];
    }
    // Fewer pixels than profile units cannot give every unit a pixel.
    if (total < patternLength) {
      return Float.POSITIVE_INFINITY;
    }
    // averageRange is pixels per unit. For example, counters {16,2,2,2,2,2,2,6} against the
    // 17-unit top profile total 34, giving 2, and each run is compared with pattern[x] * 2. Any
    // run off by more than 0.8 units (1.6 pixels here) rejects the window.
    float averageRange = total / (float)patternLength;
    maxIndividualVariance *= averageRange;
    float totalVariance = 0.0f;
    for (int x = 0; x < numCounters; x++) {
      int counter = counters[x];
      float scaledPattern = pattern[x] * averageRange;
      float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
      if (variance > maxIndividualVariance) {
        return Float.POSITIVE_INFINITY;
      }
      totalVariance += variance;
    }
    // Returns summed deviation per pixel. For counters {17,2,2,2,2,2,2,5}, deviations 1 + 1 give
    // 2/34 ≈ 0.06, under the caller's 0.42 limit.
    return totalVariance / total;
  }

}
