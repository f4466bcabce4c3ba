/*
 * Decodes MaxiCode symbols from a clean, pure-barcode image by sampling it onto a 30×33 module
 * grid and handing that grid to the ZXing MaxiCode decoder. decode finds the dark area's bounding
 * box, reads one pixel per module, then wraps the decoded text, raw bytes and any error-correction
 * level in a Result.
 */
package barcode.maxicode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.maxicode.decoder.Decoder;

import java.util.Map;

public final class MaxiCodeReader implements Reader {

    /**
     * MaxiCode's fixed grid size: 30 modules per row, 33 rows.
     */
    private static final int MATRIX_WIDTH = 30;
    private static final int MATRIX_HEIGHT = 33;

    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    private final Decoder decoder;

    public MaxiCodeReader() {
        decoder = new Decoder();
    }

    private static BitMatrix extractBitMatrix(BitMatrix image) throws NotFoundException {

        // Bounding box of all set pixels as left, top, width, height; null means the image holds
        // none.
        int[] enclosingRectangle = image.getEnclosingRectangle();
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        BitMatrix bits = new BitMatrix(MATRIX_WIDTH, MATRIX_HEIGHT);
        for (int y = 0; y < MATRIX_HEIGHT; y++) {
            // Samples the middle of each row band, e.g. height 66: row 0 reads top+1, row 1 reads
            // top+3.
            int iy = top + (y * height + height / 2) / MATRIX_HEIGHT;
            for (int x = 0; x < MATRIX_WIDTH; x++) {
                // Odd rows are shifted half a module right for the staggered grid, e.g. width 60,
                // x 0: row 0 reads left+1, row 1 reads left+2.
                int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / MATRIX_WIDTH;
                if (image.get(ix, iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {

        // Only the pure-barcode path exists, so without that hint the image is rejected outright.
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.getNotFoundInstance();
        }

        BitMatrix bits = extractBitMatrix(image.getBlackMatrix());
        DecoderResult decoderResult = decoder.decode(bits, hints);
        // No location points are found, so the result carries an empty array.
        ResultPoint[] points = NO_POINTS;
        Result result = new Result(
                decoderResult.getText(), decoderResult.getRawBytes(),
                points, BarcodeFormat.MAXICODE);
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        // With null hints this always throws NotFoundException, since the pure-barcode hint is
        // required.
        return decode(image, null);
    }

    /**
     * The reader keeps no per-image state of its own, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }

}
