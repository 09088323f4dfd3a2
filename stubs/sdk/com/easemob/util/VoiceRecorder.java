// Stands in for the Easemob chat SDK (not served by any registry): written from the app's calls alone.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;

/**
 * Records a voice message with Android's MediaRecorder (AMR). While recording, the handler gets
 * the loudness as a message "what" of 0..13 five times a second.
 */
public class VoiceRecorder {
    /** stopRecoding's answer when nothing could be recorded (no microphone permission). */
    private static final int NO_RECORDING = -1011;
    private final Handler handler;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private volatile boolean recording;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording into dir (the chat file directory if null); the file is named for the receiver. */
    public void startRecording(String dir, String toChatUsername, Context context) {
        File d = dir != null ? new File(dir) : new File(context.getFilesDir(), "chat/voice");
        d.mkdirs();
        startTime = System.currentTimeMillis();
        file = new File(d, getVoiceFileName(toChatUsername));
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (java.io.IOException e) {
            recorder.release();
            recorder = null;
            throw new IllegalStateException(e);
        }
        recorder.start();
        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    try {
                        MediaRecorder r = recorder;
                        if (r != null) handler.sendEmptyMessage(Math.min(13, r.getMaxAmplitude() * 13 / 0x7FFF));
                        Thread.sleep(200);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }).start();
    }

    public boolean isRecording() {
        return recording;
    }

    public void discardRecording() {
        stop();
        if (file != null) file.delete();
    }

    /** Stops; returns the length in seconds, or -1011 if nothing was recorded. */
    public int stopRecoding() {
        if (recorder == null) return 0;
        stop();
        if (file == null || !file.exists() || file.length() == 0) return NO_RECORDING;
        return (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    public String getVoiceFileName(String toChatUsername) {
        return toChatUsername + startTime + ".amr";
    }

    private void stop() {
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any sound was taken: the file stays empty
            }
            recorder.release();
            recorder = null;
        }
    }
}
