/*
 * Opens the full-size image viewer for an image message on click. It prefers the local file and
 * otherwise hands over the secret, remote path and thumbnail path so the viewer can fetch the
 * image. Before opening the viewer, it acknowledges as read a received one-to-one message that has
 * not been acked yet.
 */
package im.huimai.app.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import im.huimai.app.activity.ShowBigImageActivity;

import java.io.File;

class ImageViewerClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final EMMessage message;
    final String path;
    final String remotePath;
    final String thumbnailPath;

    ImageViewerClickListener(ChatMessageAdapter adapter, String path, EMMessage message, String remotePath, String thumbnailPath) {
        this.adapter = adapter;
        this.path = path;
        this.message = message;
        this.remotePath = remotePath;
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public void onClick(View view) {
        System.err.println("image view on click");
        Intent intent = new Intent(this.adapter.fragment.activity, ShowBigImageActivity.class);
        File file = new File(this.path);
        if (file.exists()) {
            intent.putExtra("uri", Uri.fromFile(file));
            System.err.println("here need to check why download everytime");
        } else {
            intent.putExtra("secret", ((ImageMessageBody) this.message.getBody()).getSecret());
            intent.putExtra("remotepath", this.remotePath);
            intent.putExtra("thumbnailPath", this.thumbnailPath);
        }

        // The ack is sent only when the message is non-null, received, not yet acked and not a
        // group chat. For example, an unacked received single-chat image qualifies, while a sent
        // image or any group image skips the block.
        if (!(this.message == null || this.message.direct != EMMessage.Direct.RECEIVE || this.message.isAcked || this.message.getChatType() == EMMessage.ChatType.GroupChat)) {
            try {
                EMChatManager.getInstance().ackMessageRead(this.message.getFrom(), this.message.getMsgId());
                // The flag is set only after ackMessageRead returns without throwing, so a failed
                // acknowledgement is tried again on the next click.
                this.message.isAcked = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.adapter.fragment.startActivity(intent);
    }
}
