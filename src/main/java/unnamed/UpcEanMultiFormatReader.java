package unnamed;

import com.google.zxing.NotFoundException;
import com.google.zxing.oned.OneDReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * <p>A reader that can read all available UPC/EAN formats.</p>
 */
public final class UpcEanMultiFormatReader extends OneDReader {

  public final UpcEanReader[] readers;

  public UpcEanMultiFormatReader(Map<DecodeHintType,?> hints) {
    @SuppressWarnings("unchecked")
    Collection<BarcodeFormat> possibleFormats = hints == null ? null :
        (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
    Collection<UpcEanReader> readers = new ArrayList<>();
    if (possibleFormats != null) {
      // The EAN-13 reader already reads UPC-A, so the UPC-A reader is added only when EAN-13 is
      // not requested. This keeps the same symbol from being decoded twice.
      if (possibleFormats.contains(BarcodeFormat.EAN_13)) {
        readers.add(new BarcodeEan13Reader());
      } else if (possibleFormats.contains(BarcodeFormat.UPC_A)) {
        readers.add(new BarcodeUpcAReader());
      }
      if (possibleFormats.contains(BarcodeFormat.EAN_8)) {
        readers.add(new BarcodeEan8Reader());
      }
      if (possibleFormats.contains(BarcodeFormat.UPC_E)) {
        readers.add(new BarcodeUpcEReader());
      }
    }
    // No hints, no format list, or only non-UPC/EAN formats all fall back to the full reader set.
    if (readers.isEmpty()) {
      readers.add(new BarcodeEan13Reader());
      // UPC-A is covered by EAN-13
      readers.add(new BarcodeEan8Reader());
      readers.add(new BarcodeUpcEReader());
    }
    // Order matters: the first reader that decodes the row wins.
    this.readers = readers.toArray(new UpcEanReader[readers.size()]);
  }

  @Override
  public Result2 decodeRow(int rowNumber,
                           BitArray row,
                           Map<DecodeHintType,?> hints) throws NotFoundException {

    // Compute this location once and reuse it on multiple implementations
    int[] startGuardPattern = UpcEanReader.findStartGuard(row);
    for (UpcEanReader reader : readers) {
      Result2 result;
      try {
        // A reader that fails is skipped, and the next one gets the same row and start guard.
        result = reader.decodeEan(rowNumber, row, startGuardPattern, hints);
      } catch (BarcodeReadException re) {
        continue;
      }
      // A 12-digit UPC-A code is read by the EAN-13 reader as "0" followed by those 12 digits.
      // Such a result is reported as UPC-A, but only if UPC-A is a requested format.
      boolean ean13MayBeUPCA =
          result.getBarcodeFormat() == BarcodeFormat.EAN_13 && result.getText().charAt(0) == '0';
      Collection<BarcodeFormat> possibleFormats =
          hints == null ? null : (Collection<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
      // When no format list is given, UPC-A counts as allowed. If only EAN-13 is listed, the
      // result stays EAN-13.
      boolean canReturnUPCA =
          possibleFormats == null || possibleFormats.contains(BarcodeFormat.UPC_A);

      // For example, EAN-13 text "0123456789012" is returned as UPC-A "123456789012".
      if (ean13MayBeUPCA && canReturnUPCA) {
        // Transfer the metadata across
        Result2 resultUPCA = new Result2(result.getText().substring(1),
                                         result.getRawBytes(),
                                         result.getResultPoints(),
                                         BarcodeFormat.UPC_A);
        resultUPCA.putAllMetadata(result.getResultMetadata());
        return resultUPCA;
      }
      return result;
    }

    // Reached only when every reader has failed; the list is never empty.
    throw NotFoundException.getNotFoundInstance();
  }

  @Override
  public void reset() {
    for (UpcEanReader reader : readers) {
      reader.reset();
    }
  }

}
