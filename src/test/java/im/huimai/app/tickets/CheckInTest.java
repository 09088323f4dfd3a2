/*
 * Drives the check-in flow end to end under Robolectric against the stub server. Each test logs a
 * user in and opens the scan screen, either directly or from a ticket's QR screen. It then feeds
 * the camera one synthetic preview frame that holds a check-in URL. The frame helpers draw the
 * code with zxing into the Y plane of an NV21 buffer, after checking that the decoder setup the
 * screen uses will read it. Results are checked through toasts, the application's broadcast list,
 * stub server state and the dialog that offers the on-site chat. Every test starts from a server
 * reset in seed, so seeded sign-ups and check-ins hold per test.
 */
package im.huimai.app.tickets;

import static im.huimai.app.tickets.TicketsTest.next;
import static im.huimai.app.tickets.TicketsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.QRScanActivity;
import im.huimai.app.activity.SceneActivity;
import im.huimai.app.activity.TicketQRCodeActivity;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.LoginInfoEntry;
import im.huimai.app.zxing.camera.CameraManager;
import im.huimai.stub.server.StubServer;

/** Jobs D4, D5: checking in by scanning the venue's QR code, then the offer of the on-site chat. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    /**
     * Login phone used only by the not-signed-up case below.
     */
    static final String ZHANG = "13800000001";

    /**
     * Runs before every test, so each one starts with the stub server up and its data back at the
     * seed.
     */
    @Before
    public void seed() {
        TestSupport.startServer();
        StubServer.reset();
        // Robolectric's media player needs media info for any data source it is given; this
        // provider answers every source with an empty one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the beep's player
    }

    /**
     * A 640x480 NV21 preview frame holding this QR code on white, drawn at the first error-correction level
     * (L, M, Q, H) whose frame the scan screen's decoder reads: some texts drawn at one level give zxing no
     * finder pattern, and the screen would wait for another frame.
     */
    static byte[] frame(String text) throws Exception {
        // ErrorCorrectionLevel.values() is in declaration order, so a code that already reads at a
        // lower level is never redrawn at a higher one.
        for (ErrorCorrectionLevel level : ErrorCorrectionLevel.values()) {
            byte[] data = frame(text, level);
            if (reads(data)) return data;
        }
        // Fails the test here with the text that could not be drawn, instead of letting the test
        // time out waiting for a toast.
        throw new AssertionError("no error-correction level draws a code the scan screen reads: " + text);
    }

    /** As CaptureActivityHandler decodes a frame: QR codes only, HybridBinarizer on the Y plane. */
    static boolean reads(byte[] data) {
        try {
            // The crop is the whole 640x480 frame, not mirrored (reverseHorizontal false); only
            // the first 640*480 bytes, the Y plane, are read as luminance.
            new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data, 640, 480, 0, 0, 640, 480, false))));
            return true;
        } catch (ReaderException e) {
            return false;
        }
    }

    /**
     * Centres a 400x400 code in the 640x480 luma plane: (640-400)/2 = 120 px from the left and
     * (480-400)/2 = 40 px from the top.
     */
    static byte[] frame(String text, ErrorCorrectionLevel level) throws Exception {
        // Non-empty text goes through QRCodeWriter, which scales the matrix to 400 px and adds its
        // default quiet zone; the hints carry only the error-correction level.
        BitMatrix m = text.isEmpty() ? null : new QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 400, 400,
                Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, level));
        // For empty text the raw module matrix comes from Encoder instead, and inside() does the
        // scaling and quiet zone by hand; exactly one of m and e is non-null.
        com.google.zxing.qrcode.encoder.ByteMatrix e = text.isEmpty() ? Encoder.encode("", level).getMatrix() : null;
        // NV21 is a full-size Y plane followed by a half-size interleaved chroma plane:
        // 640*480*3/2 = 460800 bytes.
        byte[] data = new byte[640 * 480 * 3 / 2];
        // 0xFF makes every luma byte white; light pixels of the code are never written and stay
        // that way.
        Arrays.fill(data, (byte) 0xFF);
        for (int y = 0; y < 400; y++)
            for (int x = 0; x < 400; x++) {
                boolean dark = m != null ? m.get(x, y) : inside(e, x, y);
                // Row-major Y index: the code's top-left pixel (0, 0) lands at byte 40*640 + 120 =
                // 25720.
                if (dark) data[(y + 40) * 640 + x + 120] = 0;
            }
        return data;
    }

    /** The empty code drawn 400 px wide with a 4-module quiet zone (QRCodeWriter refuses empty text). */
    static boolean inside(com.google.zxing.qrcode.encoder.ByteMatrix e, int x, int y) {
        // n is the module count plus 4 modules of quiet zone on each side; x*n/400 maps a pixel
        // into that padded grid, and subtracting 4 gives matrix coordinates. For a 21-module
        // matrix, n = 29, so pixel 200 maps to 200*29/400 - 4 = 14 - 4 = 10.
        int n = e.getWidth() + 8, mx = x * n / 400 - 4, my = y * n / 400 - 4;
        // Pixels that fall in the quiet zone are light; ByteMatrix stores 1 for a dark module.
        return mx >= 0 && my >= 0 && mx < e.getWidth() && my < e.getHeight() && e.get(mx, my) == 1;
    }

    /** The scan screen with the camera shown the venue's code (the camera and surface are Robolectric's). */
    static QRScanActivity scan(QRScanActivity s, String text) throws Exception {
        // surfaceCreated is called by hand so the screen's camera preview starts (QRScanTest
        // checks this); only then does CameraManager hold a camera to deliver a frame from.
        s.surfaceCreated(((SurfaceView) s.findViewById(R.id.sv_preview)).getHolder());
        // The frame goes to the preview callback the screen registered, and that starts the
        // decode.
        shadowOf(CameraManager.get().getCamera()).invokePreviewCallback(frame(text));
        return s;
    }

    /**
     * Opens the scan screen with no extras, as a direct entry rather than from a ticket's QR
     * screen.
     */
    static QRScanActivity scanScreen() {
        return open(QRScanActivity.class, new Intent(RuntimeEnvironment.getApplication(), QRScanActivity.class));
    }

    /**
     * True if any broadcast recorded by Robolectric for the application so far carried this
     * action.
     */
    static boolean broadcast(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void d4CheckInFromTheTicketsQrScreen() throws Exception {
        TestSupport.logIn(TicketsTest.WANG);
        // Takes the first ticket id from the stub's seeded tickets entry 10003 so the QR screen
        // can be opened by id.
        long ticket = StubServer.state("tickets", "10003").getAsJsonArray().get(0).getAsJsonObject().get("ticket_id").getAsLong();
        TicketQRCodeActivity q = open(TicketQRCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TicketQRCodeActivity.class).putExtra("ticketId", ticket));
        // Waits for the edit icon to be shown before clicking it; the intent that click starts is
        // then opened as the scan screen.
        TestSupport.waitUntil(() -> q.findViewById(R.id.iv_edit).isShown());
        q.findViewById(R.id.iv_edit).performClick();
        // The effect of scanning StubServer.checkInUrl(3) is checked below through the stub's
        // sign-up entry 10003:3.
        QRScanActivity s = scan(open(QRScanActivity.class, next(q)), StubServer.checkInUrl(3));
        TestSupport.waitUntil(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(broadcast(QRScanActivity.SIGN_SUCCESS_ACTION));
        assertTrue(StubServer.state("signup", "10003:3").getAsJsonObject().get("checked").getAsBoolean());
        // A successful check-in leaves the scan screen open, unlike the not-signed-up case, which
        // finishes it.
        assertFalse(s.isFinishing());
    }

    @Test
    public void d4NotSignedUpClosesAlreadyCheckedInSaysSoEmptyCodeRefused() throws Exception {
        TestSupport.logIn(ZHANG); // code 1
        QRScanActivity s = scan(scanScreen(), StubServer.checkInUrl(1));
        // Not signed up: the screen finishes itself and the toast says the user has not
        // registered.
        TestSupport.waitUntil(s::isFinishing);
        assertEquals("对不起，您还未报名", ShadowToast.getTextOfLatestToast());

        // Cleared so that the wait below matches only a toast from the second scan.
        ShadowToast.reset();
        TestSupport.logIn(TicketsTest.LI); // code 2: checked in at the seed
        QRScanActivity again = scan(scanScreen(), StubServer.checkInUrl(1));
        TestSupport.waitUntil(() -> "你已经签到过".equals(ShadowToast.getTextOfLatestToast()));
        // Already checked in: the toast says so and the screen stays open.
        assertFalse(again.isFinishing());

        // The empty code is drawn through the Encoder path of frame and ends in the 'Scan failed!'
        // toast.
        scan(scanScreen(), "");
        TestSupport.waitUntil(() -> "Scan failed!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 王强 logged in, in the app and in the chat (as the login screen leaves him); returns the access token. */
    static String chatLogin() {
        LoginInfoEntry info = TestSupport.logIn(TicketsTest.WANG);
        // The chat login reuses the info returned by the app login.
        TestSupport.chatLogIn(info);
        return info.getAccessToken();
    }

    /**
     * Waits for the offer dialog, checks by its message that it asks whether to enter the on-site
     * group chat now, and returns it so the test can press a button.
     */
    static AlertDialog offer() {
        // instanceof comes first, so no dialog (null) or a dialog of another kind keeps the wait
        // going.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("立即进入现场群聊?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    @Test
    public void d5TheChatGroupNoticeAfterCheckInOffersTheOnSiteChat() throws Exception {
        chatLogin();
        // Checking in while logged in to the chat is what brings up the offer here.
        QRScanActivity s = scan(scanScreen(), StubServer.checkInUrl(3));
        offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent scene = next(s);
        assertEquals(SceneActivity.class.getName(), scene.getComponent().getClassName());
        // The started intent carries this user id string, chat type 2 and the conference with id
        // 3; SceneActivity is opened with exactly this intent below.
        assertEquals("300003", scene.getStringExtra("userId"));
        assertEquals(2, scene.getIntExtra("chatType", 0));
        assertEquals(3, ((ConferenceEntry) scene.getSerializableExtra("conference")).getConfId());
        // Accepting also finishes the scan screen.
        assertTrue(s.isFinishing());
        SceneActivity site = open(SceneActivity.class, scene);
        // The scene screen built from that intent shows the conference's name in its title.
        assertEquals("数字医疗论坛", ((TextView) site.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void d5TheOfferOnTheTicketsQrScreenDeclinedClosesIt() throws Exception {
        String token = chatLogin();
        long ticket = StubServer.state("tickets", "10003").getAsJsonArray().get(0).getAsJsonObject().get("ticket_id").getAsLong();
        TicketQRCodeActivity q = open(TicketQRCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TicketQRCodeActivity.class).putExtra("ticketId", ticket));
        TicketsTest.call(token, "PUT", "/checkin/3", null); // the organiser checks the ticket in at the desk
        // Here the offer appears on the QR screen, with no scan there; declining it finishes that
        // screen.
        offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(q::isFinishing);
    }
}
