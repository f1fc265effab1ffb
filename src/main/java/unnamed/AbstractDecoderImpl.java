/*
 * Reads a GS1 payload of at least 48 bits, fixed header first. It appends the GTIN, then "(393"
 * plus a 2-bit digit and ")", then a 10-bit value padded to three digits. It ends with the
 * general-purpose data decoded from bit 60.
 */
package unnamed;

import com.google.zxing.NotFoundException;

public final class AbstractDecoderImpl extends Gs1BarcodeEncoder {
    
    public AbstractDecoderImpl(BitArray bitArray) {
        super(bitArray);
    }

    @Override
    public String decode() throws NotFoundException, ChecksumException {
        if (this.getInformation().getSize() < 48) {
            throw NotFoundException.getInstance();
        }
        StringBuilder buf = new StringBuilder();
        this.appendGtin(buf, 8);
        int firstAIdigit = this.getGeneralDecoder().extractNumericValue(48, 2);
        buf.append("(393");
        buf.append(firstAIdigit);
        buf.append(')');
        int lastAIdigit = this.getGeneralDecoder().extractNumericValue(50, 10);
        // Pads the 10-bit value to three digits: 7 gives "007" and 42 gives "042", while 123 is
        // appended unchanged.
        if (lastAIdigit / 100 == 0) {
            buf.append('0');
        }
        if (lastAIdigit / 10 == 0) {
            buf.append('0');
        }
        buf.append(lastAIdigit);
        buf.append(this.getGeneralDecoder().decodeFrom(60, null).getText());
        return buf.toString();
    }
}
