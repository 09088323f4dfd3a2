package im.huimai.app.adapter;

import android.util.Log;

import com.easemob.EMCallBack;

/**
 * Send callback for image messages. Every outcome is posted to the UI thread because it updates
 * the row's views.
 */
class ChatMessageAdapter$29 implements EMCallBack {
    final ChatMessageAdapter adapter;
    final ChatMessageAdapter.ViewHolder viewHolder;

    ChatMessageAdapter$29(ChatMessageAdapter adapter, ChatMessageAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess() {
        Log.d("msg", "send image message successfully");
        this.adapter.fragment.activity.runOnUiThread(new ChatMessageAdapter$29$1(this));
    }

    @Override
    public void onError(int i, String s) {
        this.adapter.fragment.activity.runOnUiThread(new ChatMessageAdapter$29$2(this));
    }

    @Override
    public void onProgress(int progress, String status) {
        // A fresh Runnable is posted for each progress event, so each one carries its own value.
        this.adapter.fragment.activity.runOnUiThread(new ChatMessageAdapter$29$3(this, progress));
    }
}
