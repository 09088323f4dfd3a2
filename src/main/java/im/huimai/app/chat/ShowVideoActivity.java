/*
 * Plays a chat video from a local file, and downloads it first when that file is missing. If the
 * "localpath" file exists, onCreate plays it at once. Otherwise a background thread copies the
 * "remotepath" URL into that same path and returns to the UI thread, which either plays the file
 * or shows a toast and closes the screen. The loading layout stays visible until play hides it.
 */
package im.huimai.app.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import im.huimai.app.R;
import im.huimai.app.activity.BaseFragmentActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 播放视频: plays the chat video at "localpath", or first downloads it from "remotepath" into that file.
 */
public class ShowVideoActivity extends BaseFragmentActivity {
    private VideoView videoView;
    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showvideo_activity);
        videoView = (VideoView) findViewById(R.id.mVideoView);
        loadingLayout = findViewById(R.id.loading_layout);
        final String localPath = getIntent().getStringExtra("localpath");
        final String remotePath = getIntent().getStringExtra("remotepath");
        // An existing file is played with no network access, so a video downloaded once is reused
        // when the screen opens again.
        if (localPath != null && new File(localPath).exists()) {
            play(localPath);
            return;
        }
        final File file = new File(localPath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    // The parent folders are created so FileOutputStream can open a path whose
                    // directories do not exist yet.
                    file.getParentFile().mkdirs();
                    in = new URL(remotePath).openStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    // Copies in 8192-byte chunks until read returns no more bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    out.close();
                    in.close();
                    // The VideoView is only touched on the UI thread, so play is posted back with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            play(file.getAbsolutePath());
                        }
                    });
                } catch (Exception e) {
                    closeQuietly(out);
                    // The partial file is deleted so the exists check in onCreate never plays a
                    // truncated download later.
                    file.delete();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToastMessage(getString(R.string.File_does_not_exist));
                            finish();
                        }
                    });
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                }
            }
        }).start();
    }

    private void play(String path) {
        loadingLayout.setVisibility(View.GONE);
        videoView.setVideoPath(path);
        videoView.start();
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
