/*
 * Drives a scan loop across two threads. This handler, on the main looper, asks the camera for a
 * single preview frame. The frame is posted to a handler on the decode thread, zxing decodes it
 * there, and the outcome comes back here as decode_succeeded or decode_failed. A failure requests
 * the next frame, so only one frame is in flight at a time. The camera must already be open
 * through CameraManager before construction, and quit ends the loop.
 */
package im.huimai.app.zxing.decoding;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import im.huimai.app.R;
import im.huimai.app.activity.QRScanActivity;
import im.huimai.app.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: starts the camera preview, takes one preview frame at a time, decodes it with
 * zxing on a background thread and asks for the next frame until a code is read. The read code
 * goes to the activity's handleDecode on the main thread; then scanning stops.
 */
public final class CaptureActivityHandler extends Handler {

    private final QRScanActivity activity;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Cleared by a success or by quit. Once it is false, frame requests and incoming results are
     * ignored.
     */
    private boolean running = true;

    public CaptureActivityHandler(QRScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty format list falls back to QR codes only.
        Collection<BarcodeFormat> formats = decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        // With no open camera the preview is not started and requestFrame returns at once, so the
        // loop never begins.
        Camera camera = CameraManager.get().getCamera();
        if (camera != null) {
            camera.startPreview();
        }
        requestFrame();
    }

    private void requestFrame() {
        Camera camera = CameraManager.get().getCamera();
        if (!running || camera == null) {
            return;
        }
        // A one-shot callback delivers one frame and then unregisters, which keeps frames from
        // piling up while a decode runs.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
            }
        });
        activity.drawViewfinder();
    }

    /** On the decode thread: the frame's luminance (Y) plane through zxing. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is decoded, not only the viewfinder square. The source reads the
            // first width times height bytes as luminance. Data shorter than that raises
            // IllegalArgumentException, which is caught below as a miss.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // Reset after every attempt so that state from decodeWithState does not carry into the
            // next frame.
            reader.reset();
        }
        obtainMessage(result != null ? R.id.decode_succeeded : R.id.decode_failed, result).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == R.id.decode_succeeded) {
            // Cleared before handleDecode so that results already queued behind this one are
            // dropped.
            running = false;
            activity.handleDecode((Result) msg.obj, null);
        } else if (msg.what == R.id.decode_failed) {
            requestFrame();
        }
    }

    /**
     * Clears running first, so a decode that finishes after the thread stops is ignored when its
     * result arrives. Results already queued are removed at the end.
     */
    public void quit() {
        running = false;
        Camera camera = CameraManager.get().getCamera();
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        }
        decodeThread.quit();
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
