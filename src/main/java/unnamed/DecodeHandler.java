/*
 * Decodes barcodes from camera preview frames on a dedicated HandlerThread, one frame at a time.
 * startDecoding creates the thread and asks the camera for a frame. resultCallback forwards each
 * frame to decodeHandler, and callback runs decode on that thread. decode reports success or
 * failure and the possible result points to resultHandler, then asks for the next frame. lock and
 * running are shared between the camera callbacks and stopDecoding, so no frame is posted once
 * stopping has begun.
 */
package unnamed;

import com.google.zxing.LuminanceSource;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.List;

/**
 * Decodes barcodes from camera preview frames on a background thread.
 */
public class DecodeHandler {

    public static final String logTag = "zc";
    public CameraManager cameraManager;
    public BarcodeDecoder decoder;
    public Handler resultHandler;
    public Rect cropRect;
    public HandlerThread decodeThread;
    public Handler decodeHandler;
    public boolean running = false;
    /**
     * Guards running and the post to decodeHandler, so the camera callbacks and stopDecoding never
     * interleave a post with the thread shutdown.
     */
    public final Object lock = new Object();


    /**
     * Must be called on the main thread. It only stores collaborators; decoding waits for
     * startDecoding.
     */
    public DecodeHandler(CameraManager cameraManager, BarcodeDecoder decoder, Handler resultHandler) {
        ThreadUtils.assertMainThread();
        this.cameraManager = cameraManager;
        this.decoder = decoder;
        this.resultHandler = resultHandler;
    }

    /**
     * A null return makes decode skip the decoder and report zxing_decode_failed for this frame.
     */
    public LuminanceSource getLuminanceSource(PreviewFrame previewFrame) {
        // without a crop rectangle the frame is skipped
        if (cropRect == null) {
            return null;
        }

        return previewFrame.toLuminanceSource();
    }

    /**
     * Runs on the decode thread. When resultHandler is set, every frame produces one success or
     * failure message, followed by a possible-points message.
     */
    public final void decode(PreviewFrame previewFrame) {
        long start = System.currentTimeMillis();
        Result2 rawResult = null;
        // The crop rectangle is applied before the luminance source is built and may be null.
        previewFrame.setCropRect(cropRect);
        LuminanceSource source = getLuminanceSource(previewFrame);
        if (source != null) {
            rawResult = decoder.decode(source);
        }
        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(logTag, "Found barcode in " + (end - start) + " ms");
            if (resultHandler != null) {
                DecodeSuccessData decodeSuccessData = new DecodeSuccessData(rawResult, previewFrame);
                Message message = Message.obtain(resultHandler, ZxingIds.zxing_decode_succeeded, decodeSuccessData);
                Bundle bundle = new Bundle();
                // An empty Bundle is attached; the result travels in message.obj.
                message.setData(bundle);
                message.sendToTarget();
            }
        } else {
            if (resultHandler != null) {
                Message message = Message.obtain(resultHandler, ZxingIds.zxing_decode_failed);
                message.sendToTarget();
            }
        }

        if (resultHandler != null) {
            // Sent after both success and failure, so the UI can draw candidate points either way.
            List<ResultPoint> possibleResultPoints = decoder.getPossibleResultPoints();
            Message message = Message.obtain(resultHandler, ZxingIds.zxing_possible_result_points, possibleResultPoints);
            message.sendToTarget();
        }

        // The next frame is requested only after this one is handled, which paces the camera to
        // decoding speed.
        requestPreview();
    }

    public final void requestPreview() {
        // only request another frame while the camera is open
        if (cameraManager.isOpen()) {
            cameraManager.requestPreviewFrame(resultCallback);
        }
    }

    /**
     * @param cropRect the rectangle to crop
     */
    public void setCropRect(Rect cropRect) {
        // A null rectangle makes every later frame skip decoding.
        this.cropRect = cropRect;
    }

    public void setDecoder(BarcodeDecoder decoder) {
        this.decoder = decoder;
    }

    /**
     * Runs on decodeThread's looper. A preview error just requests a new frame. Every message,
     * including unknown what values, is reported as handled.
     */
    public final Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == ZxingIds.zxing_decode) {
                decode((PreviewFrame) message.obj);
            } else if (message.what == ZxingIds.zxing_preview_failed) {
                // Error
                requestPreview();
            }
            return true;
        }
    };

    /**
     * May be invoked off the decode thread. The running check under lock drops frames that arrive
     * after stopDecoding.
     */
    public final DecodeListener resultCallback = new DecodeListener() {
        @Override
        public void onPreviewFrame(PreviewFrame frame) {
            synchronized (lock) {
                if (running) decodeHandler.obtainMessage(ZxingIds.zxing_decode, frame).sendToTarget();
            }
        }

        @Override
        public void onPreviewError(Exception e) {
            synchronized (lock) {
                if (running) decodeHandler.obtainMessage(ZxingIds.zxing_preview_failed).sendToTarget();
            }
        }
    };

    public void startDecoding() {
        ThreadUtils.assertMainThread();

        // The thread must be started before getLooper, which waits for the looper to be prepared.
        decodeThread = new HandlerThread(logTag);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), callback);
        // Set before requestPreview so the first frame is not dropped by the running check.
        running = true;
        requestPreview();
    }

    /**
     * Requires a prior startDecoding, because decodeHandler is dereferenced. It clears queued
     * decode messages, then quits the looper.
     */
    public void stopDecoding() {
        ThreadUtils.assertMainThread();

        synchronized (lock) {
            running = false;
            decodeHandler.removeCallbacksAndMessages(null);
            decodeThread.quit();
        }
    }
}
