/*
 * Shared decoding for UPC and EAN one-dimensional barcodes read from a single row of a BitArray.
 * decodeRow finds a start guard with a white quiet zone before it. decodeEan then has the
 * subclass's decodeMiddle append digits into the instance's reused buffer, finds the end guard and
 * a quiet zone after it, checks length and checksum, and builds a Result2 with left and right
 * points. It then tries an optional extension after the end guard, enforces any allowed extension
 * lengths given in hints, and adds a country identifier for EAN-13 or UPC-A. Guard and digit
 * matching both rest on run-length patterns scored by OneDReader.patternMatchVariance.
 */
package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

import java.util.Arrays;
import java.util.Map;

/**
 * <p>
 * Encapsulates functionality and implementation that is common to UPC and EAN families
 * of one-dimensional barcodes.</p>
 *
 */
public abstract class UpcEanReader extends OneDReader {

    /**
     * Start/end guard pattern.
     */
    public static final int[] START_END_PATTERN = {1, 1, 1};
    public static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1};
    public static final int[] EXTENSION_PATTERN = {1, 1, 1, 1, 1, 1};
    /**
     * Bar and space widths in modules for each digit from 0 to 9, given as four runs that each sum
     * to seven modules.
     */
    public static final int[][] L_PATTERNS = {
            {3, 2, 1, 1}, // 0
            {2, 2, 2, 1}, // 1
            {2, 1, 2, 2}, // 2
            {1, 4, 1, 1}, // 3
            {1, 1, 3, 2}, // 4
            {1, 2, 3, 1}, // 5
            {1, 1, 1, 4}, // 6
            {1, 3, 1, 2}, // 7
            {1, 2, 1, 3}, // 8
            {3, 1, 1, 2}  // 9
    };

    // The L patterns followed by their reversed forms.
    public static final int[][] L_AND_G_PATTERNS;

    static {
        // Indexes 10 to 19 hold each L pattern reversed, so digit 0's {3, 2, 1, 1} becomes {1, 1,
        // 2, 3} at index 10; subtracting 10 from a match index in that range gives the digit.
        L_AND_G_PATTERNS = new int[20][];
        System.arraycopy(L_PATTERNS, 0, L_AND_G_PATTERNS, 0, 10);
        for (int i = 10; i < 20; i++) {
            int[] widths = L_PATTERNS[i - 10];
            int[] reversedWidths = new int[widths.length];
            for (int j = 0; j < widths.length; j++) {
                reversedWidths[j] = widths[widths.length - j - 1];
            }
            L_AND_G_PATTERNS[i] = reversedWidths;
        }
    }

    /**
     * Reused by every decodeEan call and cleared at its start, so one instance decodes one row at
     * a time.
     */
    public final StringBuilder decodeRowStringBuffer;
    public final UPCEANExtensionSupport extensionReader;
    public final EANManufacturerOrgSupport countryFinder;

    public UpcEanReader() {
        decodeRowStringBuffer = new StringBuilder(20);
        extensionReader = new UPCEANExtensionSupport();
        countryFinder = new EANManufacturerOrgSupport();
    }

    public static int[] findStartGuard(BitArray row) throws NotFoundException {
        boolean more = true;
        int[] startPattern = null;
        int nextStart = 0;
        while (more) {
            int[] counters = new int[UpcEanReader.START_END_PATTERN.length];
            Arrays.fill(counters, 0, UpcEanReader.START_END_PATTERN.length, 0);
            startPattern = UpcEanReader.findGuardPatternWithCounters(row, nextStart, false, UpcEanReader.START_END_PATTERN, counters);
            int start = startPattern[0];
            nextStart = startPattern[1];
            // Make sure there is a quiet zone at least as big as the start pattern before the barcode.
            // If this check would run off the left edge of the image, do not accept this barcode.
            int quietStart = start - (nextStart - start);
            // A guard spanning 40 to 46 needs pixels 34 to 39 to be white. If quietStart is
            // negative or that range contains black, more stays true and the search resumes at the
            // guard's end.
            if (quietStart >= 0) {
                more = !row.isRange(quietStart, start, false);
            }
        }
        return startPattern;
    }

    /**
     * @param s string of digits to check
     * @return {@link #checkStandardChecksum(CharSequence)}
     * @throws FormatException if the string does not contain only digits
     */
    public boolean checkChecksum(String s) throws FormatException {
        return checkStandardChecksum(s);
    }

    public static boolean checkStandardChecksum(CharSequence s) throws FormatException {
        int length = s.length();
        // An empty string is never valid.
        if (length == 0) {
            return false;
        }
        int sum = 0;
        // Digits at length-2, length-4 and so on are weighted 3, and the rest, including the final
        // check digit, are weighted 1. For 96385074 that gives 3 × (7+5+3+9) + (4+0+8+6) = 90, a
        // multiple of ten, so it passes.
        for (int i = length - 2; i >= 0; i -= 2) {
            int digit = (int) s.charAt(i) - (int) '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        sum *= 3;
        for (int i = length - 1; i >= 0; i -= 2) {
            char cc = s.charAt(i);
            int digit = cc - '0';
            if (digit < 0 || digit > 9) {
                throw FormatException.getFormatInstance();
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public static int[] findGuardPattern(BitArray row,
                                  int rowOffset,
                                  boolean whiteFirst,
                                  int[] pattern) throws NotFoundException {
        return findGuardPatternWithCounters(row, rowOffset, whiteFirst, pattern, new int[pattern.length]);
    }

    public static int[] findGuardPatternWithCounters(BitArray row,
                                              int rowOffset,
                                              boolean whiteFirst,
                                              int[] pattern,
                                              int[] counters) throws NotFoundException {
        int width = row.getSize();
        // Skips ahead to the first pixel of the pattern's starting colour, so any leading run of
        // the other colour is never counted.
        rowOffset = whiteFirst ? row.getNextUnset(rowOffset) : row.getNextSet(rowOffset);
        int counterPosition = 0;
        int patternStart = rowOffset;
        int patternLength = pattern.length;
        boolean isWhite = whiteFirst;
        for (int x = rowOffset; x < width; x++) {
            // row.get(x) ^ isWhite is true while the pixel still has the current run's colour,
            // which extends that run.
            if (row.get(x) ^ isWhite) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    // Tested only when the last run ends at a colour change. Each run may deviate
                    // by up to 0.7, and the total variance must stay under 0.48. The returned end
                    // x is the first pixel after the pattern.
                    if (OneDReader.patternMatchVariance(counters, pattern, 0.7f) < 0.48f) {
                        return new int[]{patternStart, x};
                    }
                    // On a miss, the window slides by one bar and one space so the first run keeps
                    // its colour, and counting resumes in the second-to-last slot.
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
        // Reaching the end of the row without a match ends the search.
        throw NotFoundException.getNotFoundInstance();
    }

    public int[] decodeEnd(BitArray row, int endStart) throws NotFoundException {
        return findGuardPattern(row, endStart, false, START_END_PATTERN);
    }

    public static int decodeDigit(BitArray row,
                           int[] counters,
                           int rowOffset,
                           int[][] patterns) throws NotFoundException {
        // recordPattern fills counters with the widths of the next counters.length runs from
        // rowOffset. The pattern with the lowest variance below 0.48 wins and its index is
        // returned, so callers passing L_AND_G_PATTERNS receive 10 to 19 for reversed matches.
        OneDReader.recordPattern(row, rowOffset, counters);
        int bestMatch = -1;
        int max = patterns.length;
        float bestScore = 0.48f;
        for (int i = 0; i < max; i++) {
            int[] pattern = patterns[i];
            float score = OneDReader.patternMatchVariance(counters, pattern, 0.7f);
            if (score < bestScore) {
                bestScore = score;
                bestMatch = i;
            }
        }
        if (bestMatch >= 0) {
            return bestMatch;
        } else {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    public Result2 decodeEan(int rowNumber, BitArray row, int[] startGuardRange, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        ResultPointCallback resultPointCallback = hints == null ? null :
                (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
        int[] startRange = startGuardRange;

        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new ResultPoint((startRange[0] + startRange[1]) / 2.0f, rowNumber));
        }

        StringBuilder result = decodeRowStringBuffer;
        result.setLength(0);
        // decodeMiddle appends the decoded digits and returns the offset where the end guard
        // search starts.
        int endStart = decodeMiddle(row, startGuardRange, result);

        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new ResultPoint(endStart, rowNumber));
        }

        int[] endRange = decodeEnd(row, endStart);

        if (resultPointCallback != null) {
            resultPointCallback.foundPossibleResultPoint(new ResultPoint((endRange[0] + endRange[1]) / 2.0f, rowNumber));
        }

        // Make sure there is a quiet zone at least as big as the end pattern after the barcode.
        int end = endRange[1];
        int quietEnd = end + (end - endRange[0]);
        // Rejects the result when quietEnd reaches or passes the row size, so an end guard too
        // close to the right edge fails even if the pixels after it are white.
        if (quietEnd >= row.getSize() || !row.isRange(end, quietEnd, false)) {
            throw NotFoundException.getNotFoundInstance();
        }

        String resultString = result.toString();
        // UPC/EAN should never be less than 8 chars
        if (resultString.length() < 8) {
            throw FormatException.getFormatInstance();
        }
        if (!checkChecksum(resultString)) {
            throw ChecksumException.getChecksumInstance();
        }

        float left = (startRange[1] + startRange[0]) / 2.0f;
        float right = (endRange[1] + endRange[0]) / 2.0f;

        BarcodeFormat format = getBarcodeFormat();
        Result2 decodeResult = new Result2(resultString,
                null,
                new ResultPoint[]{
                        new ResultPoint(left, (float) rowNumber),
                        new ResultPoint(right, (float) rowNumber)},
                format);

        // A missing or unreadable extension is ignored and leaves extensionLength at 0.
        int extensionLength = 0;
        try {
            Result2 extensionResult = extensionReader.decodeRow(rowNumber, row, endRange[1]);
            decodeResult.putMetadata(ResultMetadataType.UPC_EAN_EXTENSION, extensionResult.getText());
            decodeResult.putAllMetadata(extensionResult.getResultMetadata());
            decodeResult.addResultPoints(extensionResult.getResultPoints());
            extensionLength = extensionResult.getText().length();
        } catch (ReaderException re) {
            // continue
        }

        int[] allowedExtensions = hints == null ? null : (int[]) hints.get(DecodeHintType.ALLOWED_EAN_EXTENSIONS);
        // When this hint is present, the extension length must appear in it. Because 0 stands for
        // no extension, a list without 0 rejects codes that have no extension.
        if (allowedExtensions != null) {
            boolean valid = false;
            for (int length : allowedExtensions) {
                if (extensionLength == length) {
                    valid = true;
                    break;
                }
            }
            if (!valid) {
                throw NotFoundException.getNotFoundInstance();
            }
        }

        if (format == BarcodeFormat.EAN_13 || format == BarcodeFormat.UPC_A) {
            String countryID = countryFinder.lookupCountryIdentifier(resultString);
            if (countryID != null) {
                decodeResult.putMetadata(ResultMetadataType.POSSIBLE_COUNTRY, countryID);
            }
        }

        return decodeResult;
    }

    public abstract BarcodeFormat getBarcodeFormat();

    public abstract int decodeMiddle(BitArray row,
                              int[] startRange,
                              StringBuilder resultString) throws NotFoundException;

    @Override
    public Result2 decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints) throws NotFoundException, ChecksumException, FormatException {
        // Each row is searched from pixel 0 with a fresh start guard search.
        return decodeEan(rowNumber, row, findStartGuard(row), hints);
    }
}
