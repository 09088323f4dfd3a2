/*
 * Listens for the result of a chat SDK operation on one message. Success is always forwarded to
 * the UI thread as a runnable that holds this callback. Progress is forwarded the same way, but
 * only for image messages, and errors are ignored. The adapter, message and view holder are kept
 * so those runnables can update the row.
 */
package im.huimai.app.adapter;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

class ChatMessageAdapter$28 implements EMCallBack {
    final ChatMessageAdapter adapter;
    final EMMessage message;
    final ChatMessageAdapter.ViewHolder viewHolder;

    ChatMessageAdapter$28(ChatMessageAdapter adapter, EMMessage message, ChatMessageAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.message = message;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess() {
        this.adapter.fragment.activity.runOnUiThread(new ChatMessageAdapter$28$1(this));
    }

    @Override
    public void onError(int i, String s) {
    }

    @Override
    public void onProgress(int i, String s) {
        if (this.message.getType() == EMMessage.Type.IMAGE) {
            this.adapter.fragment.activity.runOnUiThread(new ChatMessageAdapter$28$2(this, i));
        }
    }
}
