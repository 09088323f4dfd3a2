/*
 * Opens the video player for a video message on click, passing the body's local url, secret and
 * remote url. Before starting the player, it sends a read acknowledgement for a received
 * one-to-one message not yet acked.
 */
package im.huimai.app.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;

import im.huimai.app.chat.ShowVideoActivity;

class VideoPlayerClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final EMMessage message;

    VideoPlayerClickListener(ChatMessageAdapter adapter, EMMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        VideoMessageBody videoMessageBody = (VideoMessageBody) this.message.getBody();
        System.err.println("video view is on click");
        Intent enterVideoActivity = new Intent(this.adapter.fragment.activity, ShowVideoActivity.class);
        enterVideoActivity.putExtra("localpath", videoMessageBody.getLocalUrl());
        enterVideoActivity.putExtra("secret", videoMessageBody.getSecret());
        enterVideoActivity.putExtra("remotepath", videoMessageBody.getRemoteUrl());
        // Skipped for null, sent, already acked or group-chat messages. For example, an unacked
        // received single-chat video passes.
        if (!(this.message == null || this.message.direct != EMMessage.Direct.RECEIVE || this.message.isAcked || this.message.getChatType() == EMMessage.ChatType.GroupChat)) {
            // isAcked is set before the call, so if ackMessageRead throws, the message still
            // counts as acked and later clicks do not send the acknowledgement again.
            this.message.isAcked = true;
            try {
                EMChatManager.getInstance().ackMessageRead(this.message.getFrom(), this.message.getMsgId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.adapter.fragment.startActivity(enterVideoActivity);
    }
}
