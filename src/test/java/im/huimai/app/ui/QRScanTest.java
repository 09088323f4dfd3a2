/*
 * Checks that the scan screen keeps decoding camera preview frames until one holds a QR code,
 * using Robolectric's shadow camera and vibrator. A frame is a white NV21 buffer with the code
 * drawn into its luminance plane. A frame with no code must make the screen ask for another frame
 * without vibrating, and a frame with a code must start the vibration.
 */
package im.huimai.app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.QRScanActivity;
import im.huimai.app.zxing.camera.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class QRScanTest {

    /** A 640x480 NV21 preview frame, white, with the code in its luminance plane when given. */
    private static byte[] frame(String text) throws Exception {
        // 640*480 luma bytes plus half as many interleaved chroma bytes, 460800 in all.
        byte[] data = new byte[640 * 480 * 3 / 2];
        Arrays.fill(data, (byte) 0xFF);
        if (text != null) {
            // QRCodeWriter scales the code, quiet zone included, to 400x400 px.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    // Puts the code at (120, 40), centring 400 px in 640x480; light pixels are
                    // written as 0xFF, matching the fill.
                    data[(y + 40) * 640 + x + 120] = matrix.get(x, y) ? 0 : (byte) 0xFF;
                }
            }
        }
        return data;
    }

    @Test
    public void previewFramesAreDecodedUntilOneHoldsACode() throws Exception {
        // The beep needs Robolectric media info, so every source gets an empty one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        QRScanActivity activity = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.sv_preview)).getHolder());
        Camera camera = CameraManager.get().getCamera();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(camera).isPreviewing());

        // The shadow camera keeps the registered preview callback in this private field; a
        // different object there after the blank frame shows that the screen asked for another
        // frame.
        Object firstRequest = ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
        shadowOf(camera).invokePreviewCallback(frame(null));
        TestSupport.waitUntil(() -> ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != firstRequest);
        // A blank frame must not count as a scan.
        assertFalse(shadowOf(vibrator).isVibrating());

        shadowOf(camera).invokePreviewCallback(frame("http://localhost:8686/sign/1"));
        TestSupport.waitUntil(() -> shadowOf(vibrator).isVibrating());
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
