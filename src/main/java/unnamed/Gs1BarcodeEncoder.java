/*
 * Builds a GS1 GTIN field from bits: appendGtin writes the (01) prefix and a 9, appendDigitGroups
 * turns four 10-bit values into zero-padded three-digit groups, and appendCheckDigit ends the
 * thirteen digits after the prefix with a check digit.
 */
package unnamed;

public abstract class Gs1BarcodeEncoder extends EncoderBase {

    public Gs1BarcodeEncoder(BitArray bitArray) {
        super(bitArray);
    }

    // Appends the mod-10 check digit of the 13 digits starting at pos.
    public static void appendCheckDigit(StringBuilder sb, int pos) {
        int checkSum = 0;
        for (int i = 0; i < 13; i++) {
            final int digit = sb.charAt(i + pos) - '0';
            // Even positions weigh 3 and odd ones 1: for a 9 followed by twelve zeros the sum is
            // 27, 27 % 10 is 7, and 10 - 7 gives 3.
            checkSum += (i & 0x01) == 0 ? 3 * digit : digit;
        }
        checkSum = 10 - checkSum % 10;
        // A sum that is a multiple of 10 gives 10 here, which becomes 0.
        if (checkSum == 10) {
            checkSum = 0;
        }
        sb.append(checkSum);
    }

    public final void appendGtin(StringBuilder sb, int pos) {
        sb.append("(01)");
        final int pos2 = sb.length();
        sb.append('9');
        appendDigitGroups(sb, pos, pos2);
    }

    public final void appendDigitGroups(StringBuilder sb, int pos, final int pos2) {
        for (int i = 0; i < 4; i++) {
            final int currentNibble = getBitArray().getBits(pos + 10 * i, 10);
            if (currentNibble / 100 == 0) {
                sb.append('0');
            }
            if (currentNibble / 10 == 0) {
                sb.append('0');
            }
            sb.append(currentNibble);
        }
        appendCheckDigit(sb, pos2);
    }

}
