/*
 * Scans a QR code through the camera preview and submits the decoded text as a conference sign-in.
 * onCreate sets up the camera manager. Each onResume registers a sign receiver and sizes the
 * preview surface; it then opens the camera at once if a surface exists, or waits for
 * surfaceCreated. Opening the camera creates the CaptureActivityHandler, and handleDecode takes
 * each decoded result. The sign callback reports the outcome: on success it broadcasts
 * SIGN_SUCCESS_ACTION, and on most failures it recreates the handler so scanning starts again.
 * onPause quits the handler and closes the camera driver, so the camera is opened afresh on every
 * resume.
 */
package im.huimai.app.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.util.ScreenUtils;
import im.huimai.app.zxing.camera.CameraManager;
import im.huimai.app.zxing.decoding.CaptureActivityHandler;
import im.huimai.app.zxing.decoding.InactivityTimer;
import im.huimai.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/*扫二维码*/
public class QRScanActivity extends BaseFragmentActivity implements SurfaceHolder.Callback{

    /**
     * Serves as both the title bar text and the analytics page name, so onPageStart in onResume
     * and onPageEnd in onPause always report the same page.
     */
    private static final String TITLE = "扫描二维码";

    /**
     * Non-null only after initCamera has opened the camera, until onPause clears it;
     * resetCaptureHandler replaces it to restart decoding.
     */
    private CaptureActivityHandler captureHandler;
    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume reads it to choose between opening
     * the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;//控制闲置操作
    private MediaPlayer beepPlayer;//声音播放
    private boolean playBeep;//是否播放声音
    private boolean vibrate;//是否振动
    /**
     * Both this and characterSet are reset to null on every resume and passed unchanged to each
     * new CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    /**
     * Applied to both left and right channels of the beep player.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    public static final String SIGN_SUCCESS_ACTION = "im.huimai.app.ACTION_SIGN_SUCCESS";

    static final String TAG = QRScanActivity.class.getName();

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        setTitleBar(TITLE);

        //相机初始化
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView)findViewById(R.id.viewfinder);
        // Starts false so the first onResume registers the surface callback instead of opening the
        // camera before a surface exists.
        hasSurface = false;//摄像头开启判断
        // Created once per activity and shut down only in onDestroy.
        inactivityTimer = new InactivityTimer(this);

    }

    @Override
    protected void onResume () {
        super.onResume();

        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TITLE);

        // Paired with unregisterReceiver in onPause, so the receiver is live only while the
        // activity is in the foreground.
        registerSignReceiver();

        //初始化preview界面
        SurfaceView sv_preview = (SurfaceView)findViewById(R.id.sv_preview);
        sv_preview.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)));

        SurfaceHolder surfaceHolder = sv_preview.getHolder();
        // When the surface survived the pause, no surfaceCreated will follow, so the camera must
        // be opened here directly.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;

        // The beep is on only in normal ringer mode; silent or vibrate mode turns it off, and
        // vibration stays on either way.
        playBeep = true;//默认播放声音
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Must run after playBeep is decided, because initBeepSound creates no player when
        // playBeep is false.
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected void onPause () {
        super.onPause();

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TITLE);

        unregisterReceiver(signReceiver);

        // Quits the decode handler before closing the camera driver it decodes from.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }

    //处理扫描结果
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();//操作活动，即扫到二维码
        playBeepAndVibrate();

        String result_data = result.getText();
        Log.i(TAG, "result:" + result_data);
        if (result_data.equals("")) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        }else {
            signConference(result_data);
        }
    }

    //初始化相机
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException ioe) {
            Log.e(TAG, "open camera failed", ioe);
            showToastMessage("无法打开相机");
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The guard stops a repeated surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated before opening the
        // camera.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null while no scan is running, such as after onPause or a failed camera open.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Builds the player only when beeping is on and no player exists yet. It reads the raw beep
     * resource through a file descriptor and prepares synchronously. On IOException the player is
     * dropped to null, so playBeepAndVibrate plays no sound but still vibrates.
     */
    private void initBeepSound() {
        if (playBeep && beepPlayer == null) {
            // the beep plays on the music stream
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    //播放
    private void playBeepAndVibrate() {
        // Sound needs both the ringer check and a prepared player.
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }

        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for VIBRATE_DURATION, which is 200 ms.
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds the player after each beep so the next start plays from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0);
        }
    };

    /**
     * Creates a new model with its callback for each decoded result.
     */
    private void signConference (String result_data) {
        NewUserModel newUserModel = new NewUserModel(this);
        newUserModel.registerCallback(NewUserModel.OnSignConferenceCallBack.class, new MyOnSignConferenceCallBack());
        newUserModel.signConference(result_data);
    }

    /**
     * Does nothing when no handler exists, such as after a failed camera open. Otherwise it quits
     * the handler and builds a new one, which resumes scanning after a failed sign-in.
     */
    private void resetCaptureHandler() {
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }


    /**
     * 签到广播接收器
     */
    private void registerSignReceiver() {
        // Listens only for the registration-success action, which is not the SIGN_SUCCESS_ACTION
        // this activity sends.
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.huimai.app.REGISTRATION_SUCCESS");
        registerReceiver(signReceiver, filter);
    }

    private BroadcastReceiver signReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("im.huimai.app.REGISTRATION_SUCCESS")) {
				/*注册成功广播*/
                Log.i(TAG, "显示dialog");
                showSignDialog(intent);
            }
        }
    };

    /**
     * The dialog cannot be dismissed by touching outside it, so the user must pick a button.
     * Cancel finishes the scanner. Enter opens SceneActivity with the received extras and then
     * finishes.
     */
    public void showSignDialog(final Intent intent_receive) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("立即进入现场群聊?").setTitle("签到成功")
                .setNegativeButton("取消", new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("进入", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(QRScanActivity.this, SceneActivity.class);
                        intent.putExtra("conference", intent_receive.getSerializableExtra("conference"));
                        // Copies every extra of the received broadcast, which SceneActivity later
                        // hands in full to its ChatFragment.
                        intent.putExtras(intent_receive.getExtras());
                        startActivity(intent);
                        pushLeftTransition();
                        finish();
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Maps the sign-in outcome to a toast, plus either a broadcast, finishing the activity or
     * restarting the scan.
     */
    private class MyOnSignConferenceCallBack implements NewUserModel.OnSignConferenceCallBack {

        @Override
        public void onSuccess() {
            showToastMessage("签到成功");
            Intent intent = new Intent();
            intent.setAction(SIGN_SUCCESS_ACTION);
            sendBroadcast(intent);
        }

        @Override
        public void onError() {
            showToastMessage("签到失败");
            resetCaptureHandler();
        }

        @Override
        public void onFailure(String errorCode) {
            // Code "1" (not registered for the event) closes the scanner. Code "2" (already signed
            // in) and any other code restart scanning through resetCaptureHandler.
            if (errorCode.equals("1")) {
                //未报名活动
                Log.i(TAG, "还未报名");
                showToastMessage("对不起，您还未报名");
                finish();
            }else if (errorCode.equals("2")) {
                Log.i(TAG, "你已经签到过");
                showToastMessage("你已经签到过");
                resetCaptureHandler();
            }else {
                showToastMessage("签到失败");
                resetCaptureHandler();
            }
        }

    }

}
