/*
 * Relays the chat SDK's send callbacks for an image message to the UI thread, since view changes
 * must run there. Each outcome gets a runnable that updates the row's view holder: success hides
 * the progress views, failure shows the status icon and a toast, and progress passes the reported
 * value on.
 */
package im.huimai.app.adapter;

import android.util.Log;

import com.easemob.EMCallBack;

class ImageSendCallback implements EMCallBack {
    final ChatMessageAdapter adapter;
    final ChatMessageAdapter.ViewHolder viewHolder;

    ImageSendCallback(ChatMessageAdapter adapter, ChatMessageAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess() {
        Log.d("msg", "send image message successfully");
        this.adapter.fragment.activity.runOnUiThread(new ImageSentTask(this));
    }

    @Override
    public void onError(int i, String s) {
        this.adapter.fragment.activity.runOnUiThread(new ImageSendFailedTask(this));
    }

    @Override
    public void onProgress(int progress, String status) {
        this.adapter.fragment.activity.runOnUiThread(new ImageSendProgressTask(this, progress));
    }
}
