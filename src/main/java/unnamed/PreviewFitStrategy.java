package unnamed;

import android.graphics.Rect;
import android.util.Log;

import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.camera.PreviewScalingStrategy;

/**
 * Scales the camera preview so it covers the whole target area and centres it, cropping any
 * overhang equally on both sides, and scores candidate preview sizes for that fit. A size that
 * needs no upscaling and overhangs the target least gets the highest score.
 */
public class PreviewFitStrategy extends PreviewScalingStrategy {

    public static final String TAG = PreviewFitStrategy.class.getSimpleName();

    public PreviewFitStrategy() {
    }

    @Override
    public Rect scalePreview(Size previewSize, Size targetSize) {
        Size scaledPreview = previewSize.scaleCrop(targetSize);
        Log.i(TAG, "Preview: " + previewSize + "; Scaled: " + scaledPreview + "; Want: " + targetSize);
        // Half the overhang on each axis. Example: scaled preview 1200x800 and target 1000x800
        // give dx=100, dy=0 and the rect (-100, 0, 1100, 800).
        int dx = (scaledPreview.width - targetSize.width) / 2;
        int dy = (scaledPreview.height - targetSize.height) / 2;
        return new Rect(-dx, -dy, scaledPreview.width - dx, scaledPreview.height - dy);
    }

    @Override
    public float getScore(Size previewSize, Size targetSize) {
        // Sizes with a zero or negative dimension score 0 and are never picked over a valid size.
        if (previewSize.width > 0 && previewSize.height > 0) {
            Size scaledPreview = previewSize.scaleCrop(targetSize);
            float scaleX = (float)scaledPreview.width * 1.0F / (float)previewSize.width;
            float scaledX;
            if (scaleX > 1.0F) {
                // Upscaling is penalised: scaleX 2 becomes (1/2)^1.1, about 0.47, while
                // downscaling keeps its plain factor.
                scaledX = (float)Math.pow((double)(1.0F / scaleX), 1.1);
            } else {
                scaledX = scaleX;
            }

            float ratio = (float)scaledPreview.width * 1.0F / (float)targetSize.width + (float)scaledPreview.height * 1.0F / (float)targetSize.height;
            // The ratio sum is 2 when the scaled preview exactly matches the target, giving 0.25;
            // more overhang raises the sum and lowers the score.
            float ratioScore = 1.0F / ratio / ratio;
            return scaledX * ratioScore;
        } else {
            return 0.0F;
        }
    }
}
