/*
 * Finds a rectangular cell grid in a binarized BitMatrix and resamples it into one bit per cell.
 * detect takes four corners from WhiteRectangleDetector and counts black/white changes along four
 * sides with transitionsBetween. The two sides with the fewest changes must share a corner, and
 * the three points on them are ordered by ResultPoint.orderBestPatterns. The remaining detected
 * corner becomes the fourth and is refined by findAlignmentCandidate or
 * findAlignmentCandidateWeighted, depending on whether the grid is near square. Cell counts come
 * from transition counts, and sampleGrid maps the four corners onto that grid.
 */
package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Locates a rectangular cell grid in a bit matrix and samples it.
 */
public final class FinderPatternMatcher {

    /**
     * Read by every transition count and bounds check, and used as the source image for sampling;
     * it is set once at construction.
     */
    public final BitMatrix bitMatrix;
    public final WhiteRectangleDetector detector;

    public FinderPatternMatcher(BitMatrix image) throws NotFoundException {
        this.bitMatrix = image;
        // Built once so detect can reuse it; its constructor may throw NotFoundException, which
        // propagates to the caller.
        this.detector = new WhiteRectangleDetector(image);
    }

    public static int distance(ResultPoint a, ResultPoint b) {
        // The rounded whole-pixel distance feeds the step lengths and direction vectors in the
        // candidate searches.
        return MathUtils.roundToInt(ResultPoint.distance(a, b));
    }

    /**
     * Increments the Integer associated with a key by one.
     */
    public static void increment(Map<ResultPoint,Integer> table, ResultPoint key) {
        Integer value = table.get(key);
        // A missing key counts as 1 on its first increment, so after detect's four calls a point
        // shared by two sides holds 2.
        table.put(key, value == null ? 1 : value + 1);
    }

    public static BitMatrix sampleGrid(BitMatrix image,
                                       ResultPoint topLeft,
                                       ResultPoint topRight,
                                       ResultPoint bottomLeft,
                                       ResultPoint bottomRight,
                                       int dimensionX,
                                       int dimensionY) throws NotFoundException {
        GridSampler sampler = GridSampler.getInstance();

        // Source coordinates are cell centres, so a width of 10 cells runs from 0.5 to 9.5. The
        // four source corners, going clockwise from the first cell, are paired in order with the
        // points passed as topLeft, bottomRight, bottomLeft and topRight, and the sampler maps
        // every cell centre through that perspective transform.
        float sourceBottomRightX = dimensionX - 0.5f;
        float sourceBottomRightY = dimensionY - 0.5f;

        return sampler.sampleGrid(image,
                dimensionX,
                dimensionY,
                0.5f,
                0.5f,
                sourceBottomRightX,
                0.5f,
                sourceBottomRightX,
                sourceBottomRightY,
                0.5f,
                sourceBottomRightY,
                topLeft.getX(), topLeft.getY(),
                bottomRight.getX(), bottomRight.getY(),
                bottomLeft.getX(), bottomLeft.getY(),
                topRight.getX(), topRight.getY());
    }

    /**
     * Moves pattern D further along the lines from pattern C and from pattern B and returns the
     * candidate inside the image whose transition counts towards C and B are closest to each other.
     */
    public final ResultPoint findAlignmentCandidate(ResultPoint patternA, ResultPoint patternB,
                                                    ResultPoint patternC, ResultPoint patternD,
                                                    int moduleSize) {
        // step along the direction from pattern C to pattern D
        float correctionAB = distance(patternA, patternB) / (float) moduleSize;
        // The step length is the A–B distance divided by moduleSize, and detect passes a cell
        // count there, so a 120-pixel side over 12 cells gives a 10-pixel step. Dividing the
        // coordinate differences by the rounded C–D length gives the unit direction from C towards
        // D.
        int normCD = distance(patternC, patternD);
        float cosCD = (patternD.getX() - patternC.getX()) / normCD;
        float sinCD = (patternD.getY() - patternC.getY()) / normCD;
        ResultPoint candidateFromC = new ResultPoint(
                patternD.getX() + cosCD * correctionAB,
                patternD.getY() + correctionAB * sinCD);

        // step along the direction from pattern B to pattern D
        float correctionAC = distance(patternA, patternC) / (float) moduleSize;
        int normBD = distance(patternB, patternD);
        float cosBD = (patternD.getX() - patternB.getX()) / normBD;
        float sinBD = (patternD.getY() - patternB.getY()) / normBD;
        ResultPoint candidateFromB = new ResultPoint(
                patternD.getX() + cosBD * correctionAC,
                patternD.getY() + correctionAC * sinBD);

        // A candidate outside the image is dropped; when both fall outside, null is returned and
        // detect keeps its earlier corner.
        if (!isInImage(candidateFromC)) {
            if (isInImage(candidateFromB)) {
                return candidateFromB;
            }
            return null;
        }
        if (!isInImage(candidateFromB)) {
            return candidateFromC;
        }

        // The candidate whose change counts towards C and towards B are closer together wins, and
        // ties go to the candidate from C. For example, counts 14 and 16 (gap 2) beat 11 and 17
        // (gap 6).
        int differenceC = Math.abs(transitionsBetween(patternC, candidateFromC).getTransitions() -
                transitionsBetween(patternB, candidateFromC).getTransitions());
        int differenceB = Math.abs(transitionsBetween(patternC, candidateFromB).getTransitions() -
                transitionsBetween(patternB, candidateFromB).getTransitions());

        if (differenceC <= differenceB) {
            return candidateFromC;
        }

        return candidateFromB;
    }

    /**
     * Moves pattern D further along the lines from pattern C and from pattern B and returns the
     * candidate inside the image whose transition counts are closest to the expected dimensions.
     */
    public final ResultPoint findAlignmentCandidateWeighted(ResultPoint patternA, ResultPoint patternB,
                                                            ResultPoint patternC, ResultPoint patternD,
                                                            int expectedX, int expectedY) {
        // step along the direction from pattern C to pattern D
        float correctionAB = (float) distance(patternA, patternB) / expectedX;
        // Here each step uses its own expected cell count: a 240-pixel A–B side over 24 cells
        // steps 10 pixels from D along C→D, while the A–C side is divided by expectedY.
        int normCD = distance(patternC, patternD);
        float cosCD = (patternD.getX() - patternC.getX()) / normCD;
        float sinCD = (patternD.getY() - patternC.getY()) / normCD;
        ResultPoint candidateFromC = new ResultPoint(
                patternD.getX() + cosCD * correctionAB,
                patternD.getY() + correctionAB * sinCD);

        // step along the direction from pattern B to pattern D
        float correctionAC = (float) distance(patternA, patternC) / expectedY;
        int normBD = distance(patternB, patternD);
        float cosBD = (patternD.getX() - patternB.getX()) / normBD;
        float sinBD = (patternD.getY() - patternB.getY()) / normBD;
        ResultPoint candidateFromB = new ResultPoint(
                patternD.getX() + cosBD * correctionAC,
                patternD.getY() + correctionAC * sinBD);

        if (!isInImage(candidateFromC)) {
            if (isInImage(candidateFromB)) {
                return candidateFromB;
            }
            return null;
        }
        if (!isInImage(candidateFromB)) {
            return candidateFromC;
        }

        // The score is how far a candidate's counts towards C and B miss expectedX and expectedY.
        // For example, counts 23 and 13 against 24 and 12 score 2. The lower score wins, and ties
        // go to the candidate from C.
        int scoreC = Math.abs(expectedX - transitionsBetween(patternC, candidateFromC).getTransitions()) +
                Math.abs(expectedY - transitionsBetween(patternB, candidateFromC).getTransitions());

        int scoreB = Math.abs(expectedX - transitionsBetween(patternC, candidateFromB).getTransitions()) +
                Math.abs(expectedY - transitionsBetween(patternB, candidateFromB).getTransitions());

        if (scoreC <= scoreB) {
            return candidateFromC;
        }

        return candidateFromB;
    }

    /**
     * Detects the cell grid and returns it sampled, together with its four corners.
     *
     * @throws NotFoundException if the rectangular cell grid cannot be found
     */
    public CellSignalHolder detect() throws NotFoundException {
        // WhiteRectangleDetector throws NotFoundException when it finds no rectangle, so reaching
        // the next line means four corners are present.
        ResultPoint[] corners = detector.detect();
        ResultPoint pointA = corners[0];
        ResultPoint pointB = corners[1];
        ResultPoint pointC = corners[2];
        ResultPoint pointD = corners[3];

        // Only A–B, A–C, B–D and C–D are counted, so A–D and B–C are treated as the diagonals of
        // the quadrilateral.
        List<Transition> transitions = new ArrayList<Transition>(4);
        transitions.add(transitionsBetween(pointA, pointB));
        transitions.add(transitionsBetween(pointA, pointC));
        transitions.add(transitionsBetween(pointB, pointD));
        transitions.add(transitionsBetween(pointC, pointD));
        // The ascending sort puts the two sides with the fewest changes in the first two slots,
        // and only those two are used below.
        Collections.sort(transitions, new DistanceComparator());

        Transition firstPair = transitions.get(0);
        Transition secondPair = transitions.get(1);

        // The four increments cover the endpoints of those two sides. If the sides share a point,
        // that point reaches 2 and the map holds three keys. If they share none, all four keys
        // hold 1, endPoint stays null and NotFoundException is thrown. For example, lowest sides
        // A–B and A–C give A=2, B=1 and C=1.
        Map<ResultPoint,Integer> pointsToCount = new HashMap<ResultPoint,Integer>();
        increment(pointsToCount, firstPair.getFirst());
        increment(pointsToCount, firstPair.getSecond());
        increment(pointsToCount, secondPair.getFirst());
        increment(pointsToCount, secondPair.getSecond());

        ResultPoint beginPoint = null;
        ResultPoint endPoint = null;
        ResultPoint missedPoint = null;

        // The point counted twice is shared by the two sides with the fewest transitions.
        for (Map.Entry<ResultPoint,Integer> entry : pointsToCount.entrySet()) {
            ResultPoint center = entry.getKey();
            if (entry.getValue() == 2) {
                endPoint = center;
            } else {
                // Which single-count point becomes beginPoint and which becomes missedPoint
                // depends on HashMap order; this does not matter, because orderBestPatterns
                // reorders all three.
                if (beginPoint == null) {
                    beginPoint = center;
                } else {
                    missedPoint = center;
                }
            }
        }

        if (beginPoint == null || endPoint == null || missedPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint[] corner = {beginPoint, endPoint, missedPoint};
        // orderBestPatterns puts the point opposite the longest of the three distances in the
        // middle slot, here named topRight, and orders the outer two by the sign of a cross
        // product.
        ResultPoint.orderBestPatterns(corner);
        ResultPoint bottomLeft = corner[0];
        ResultPoint topRight = corner[1];
        ResultPoint topLeft = corner[2];

        // The fourth corner is the detected corner that lies on neither of the two sides.
        ResultPoint bottomRight = pointA;
        // After the check above, the map holds three of the four corners, and the one absent from
        // it is chosen. For example, with A, B and C counted, D becomes the fourth corner.
        if (pointsToCount.containsKey(pointA)) {
            if (!pointsToCount.containsKey(pointB)) {
                bottomRight = pointB;
            } else if (!pointsToCount.containsKey(pointC)) {
                bottomRight = pointC;
            } else {
                bottomRight = pointD;
            }
        }

        int dimensionTop = transitionsBetween(topLeft,
                bottomRight).getTransitions();
        int dimensionSide = transitionsBetween(bottomLeft,
                bottomRight).getTransitions();

        // An odd count is rounded up to even and then 2 is added, so 15 becomes 18 and 16 also
        // becomes 18.
        if ((dimensionTop & 0x01) == 1) {
            dimensionTop++;
        }
        dimensionTop += 2;

        if ((dimensionSide & 0x01) == 1) {
            dimensionSide++;
        }
        dimensionSide += 2;

        // The branch test keeps each side under 7/4 of the other. Sides 18 and 26 pass, since 72 <
        // 182 and 104 < 126. Sides 12 and 22 fail, because 88 is not below 84.
        BitMatrix newImage;

        // the grid is roughly square
        if (dimensionTop * 4 < dimensionSide * 7 && dimensionSide * 4 < dimensionTop * 7) {
            // The smaller dimension is passed as moduleSize, so each step is a side length divided
            // by a cell count.
            ResultPoint alignmentPattern = findAlignmentCandidate(topRight, bottomLeft, topLeft, bottomRight,
                    Math.min(dimensionSide, dimensionTop));

            if (alignmentPattern != null) {
                bottomRight = alignmentPattern;
            }

            // Counts are taken again to the refined corner, and the larger plus one, made even,
            // sizes both axes: a maximum of 13 gives 14, and 14 gives 16.
            int size = Math.max(transitionsBetween(topLeft, bottomRight).getTransitions(),
                    transitionsBetween(bottomLeft, bottomRight).getTransitions()) + 1;

            if ((size & 0x01) == 1) {
                size++;
            }

            newImage = sampleGrid(bitMatrix, topLeft, topRight, bottomLeft, bottomRight,
                    size, size);
        } else {
            ResultPoint alignmentPattern = findAlignmentCandidateWeighted(topRight, bottomLeft, topLeft, bottomRight,
                    dimensionTop, dimensionSide);

            if (alignmentPattern != null) {
                bottomRight = alignmentPattern;
            }

            // Counts are remeasured to the refined corner and only made even, without the extra 1
            // or 2 used elsewhere, and each axis keeps its own size.
            dimensionTop = transitionsBetween(topLeft, bottomRight).getTransitions();
            dimensionSide = transitionsBetween(bottomLeft, bottomRight).getTransitions();

            if ((dimensionTop & 0x01) == 1) {
                dimensionTop++;
            }

            if ((dimensionSide & 0x01) == 1) {
                dimensionSide++;
            }

            newImage = sampleGrid(bitMatrix, topLeft, topRight, bottomLeft, bottomRight,
                    dimensionTop, dimensionSide);
        }

        // Corners are returned as topLeft, topRight, bottomLeft and bottomRight; bottomRight is
        // the refined point whenever a candidate was found.
        return new CellSignalHolder(newImage, new ResultPoint[]{topLeft, topRight, bottomLeft, bottomRight});
    }

    /**
     * Ensure that the point is in the image
     */
    public final boolean isInImage(ResultPoint point) {
        return point.getX() >= 0 && point.getX() < bitMatrix.getWidth()
                && point.getY() > 0 && point.getY() < bitMatrix.getHeight();
    }

    /**
     * Attempts to count the number of black/white transitions between two points, using Bresenham's algorithm.
     */
    public final Transition transitionsBetween(ResultPoint fromPoint, ResultPoint toPoint) {
        // Endpoints are truncated to whole pixels. For lines steeper than 45 degrees, x and y are
        // swapped so the loop advances one pixel at a time along the longer axis, and each matrix
        // read swaps them back.
        int fromX = (int) fromPoint.getX();
        int fromY = (int) fromPoint.getY();
        int toX = (int) toPoint.getX();
        int toY = (int) toPoint.getY();
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // error starts at minus half the major span and gains dy on every step; once it is
        // positive, the minor coordinate advances and dx is subtracted. A 10-by-4 line therefore
        // steps in y after 2, 4, 7 and 9 pixels.
        int error = -dx / 2;
        int xstep = fromX < toX ? 1 : -1;
        int ystep = fromY < toY ? 1 : -1;

        int transitions = 0;
        boolean inBlack = bitMatrix.get(steep ? fromY : fromX, steep ? fromX : fromY);
        // The first pixel sets the starting colour, and the loop stops before the end pixel, so a
        // change at that pixel is not counted; equal start and end on the major axis give 0.
        for (int x = fromX, y = fromY; x != toX; x += xstep) {
            boolean isBlack = bitMatrix.get(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                transitions++;
                inBlack = isBlack;
            }
            error += dy;
            if (error > 0) {
                // Stops early when the minor coordinate has already reached its target.
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        return new Transition(fromPoint, toPoint, transitions);
    }

    /**
     * Orders transitions by their transition count, ascending.
     */
    public static final class DistanceComparator implements Serializable, Comparator<Transition> {
        @Override
        public int compare(Transition o1, Transition o2) {
            // Counts are non-negative, so the subtraction cannot overflow and gives ascending
            // order.
            return o1.getTransitions() - o2.getTransitions();
        }
    }

    /**
     * Two points and the number of black/white transitions between them.
     */
    public static final class Transition {

        public final ResultPoint first;
        public final ResultPoint second;
        public final int transitions;

        public Transition(ResultPoint first, ResultPoint second, int transitions) {
            this.first = first;
            this.second = second;
            this.transitions = transitions;
        }

        /**
         * @return first point
         */
        public ResultPoint getFirst() {
            return first;
        }

        /**
         * @return second point
         */
        public ResultPoint getSecond() {
            return second;
        }

        /**
         * @return number of transitions between the two points
         */
        public int getTransitions() {
            return transitions;
        }

        @Override
        public String toString() {
            // Formats the two points and the count, separated by slashes.
            return first + "/" + second + '/' + transitions;
        }
    }
}
