/*
 * Plays the local file of a voice message when its bubble is tapped, and stops on a second tap or
 * when playback completes. Every listener shares the static isPlaying and currentPlayListener and
 * the fragment's playMsgId, so starting one message first stops whichever is playing. onClick
 * prepares a MediaPlayer, marks this listener as current and starts the bubble animation.
 * stopPlayVoice releases the player, resets the shared state and redraws the list.
 */
package im.huimai.app.chat;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import im.huimai.app.R;
import im.huimai.app.fragment.ChatFragment;

import java.io.File;

/**
 * Plays a voice message when its bubble is tapped (a second tap stops it), with the bubble's
 * animation; only one plays at a time.
 */
public class VoicePlayClickListener implements View.OnClickListener {
    public static boolean isPlaying;
    public static VoicePlayClickListener currentPlayListener;

    private final EMMessage message;
    private final ImageView voiceIconView;
    private final ImageView unreadVoiceView;
    private final BaseAdapter adapter;
    private final ChatFragment fragment;
    private MediaPlayer mediaPlayer;

    public VoicePlayClickListener(EMMessage message, ImageView voiceIconView, ImageView unreadVoiceView, BaseAdapter adapter, ChatFragment fragment) {
        this.message = message;
        this.voiceIconView = voiceIconView;
        this.unreadVoiceView = unreadVoiceView;
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The id is compared before stopping because stopPlayVoice clears playMsgId. A tap on the
        // playing message only stops it. A tap on another message stops the old one and goes on to
        // play this one.
        if (isPlaying) {
            boolean same = message.getMsgId().equals(fragment.playMsgId);
            currentPlayListener.stopPlayVoice();
            if (same) return;
        }
        String path = ((VoiceMessageBody) message.getBody()).getLocalUrl();
        // A missing local file means the voice has not downloaded yet, so a toast asks the user to
        // tap later and nothing plays.
        if (path == null || !new File(path).exists()) {
            fragment.activity.showToastMessage(fragment.getString(R.string.Is_download_voice_click_later));
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (Exception e) {
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayVoice();
            }
        });
        // The shared state is set before start so that a tap on any bubble during playback finds
        // this listener to stop.
        isPlaying = true;
        currentPlayListener = this;
        fragment.playMsgId = message.getMsgId();
        mediaPlayer.start();
        voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.anim.voice_from_icon : R.anim.voice_to_icon);
        ((AnimationDrawable) voiceIconView.getDrawable()).start();
        if (message.direct == EMMessage.Direct.RECEIVE) {
            // The read ack is sent each time a received message is played, not only the first
            // time.
            EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
            if (unreadVoiceView != null) unreadVoiceView.setVisibility(View.INVISIBLE);
        }
    }

    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Setting a static drawable replaces the animation and so ends the playing effect on the
        // icon.
        voiceIconView.setImageResource(message.direct == EMMessage.Direct.RECEIVE ? R.drawable.chatfrom_voice_playing : R.drawable.chatto_voice_playing);
        isPlaying = false;
        currentPlayListener = null;
        fragment.playMsgId = null;
        adapter.notifyDataSetChanged();
    }
}
