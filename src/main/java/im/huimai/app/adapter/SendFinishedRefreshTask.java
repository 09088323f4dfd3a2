/*
 * Refreshes a message row once sending has finished. A video message's content view is hidden (8
 * is View.GONE), and a FAIL status produces a send-failure toast. The whole list is then redrawn
 * through notifyDataSetChanged so the row shows the final status.
 */
package im.huimai.app.adapter;

import com.easemob.chat.EMMessage;

class SendFinishedRefreshTask implements Runnable {
    final ChatMessageAdapter adapter;
    final EMMessage message;
    final ChatMessageAdapter.ViewHolder viewHolder;

    SendFinishedRefreshTask(ChatMessageAdapter adapter, EMMessage message, ChatMessageAdapter.ViewHolder viewHolder) {
        this.adapter = adapter;
        this.message = message;
        this.viewHolder = viewHolder;
    }

    @Override
    public void run() {
        if (this.message.getType() == EMMessage.Type.VIDEO) {
            this.viewHolder.content.setVisibility(8);
        }

        System.out.println("message status : " + this.message.status);
        if (this.message.status != EMMessage.Status.SUCCESS && this.message.status == EMMessage.Status.FAIL) {
            this.adapter.fragment.activity.showToastMessage(this.adapter.fragment.getString(im.huimai.app.R.string.send_fail) + this.adapter.fragment.getString(im.huimai.app.R.string.connect_failuer_toast));
        }

        // This runs for every status, success or failure, so the row's status view is always
        // redrawn.
        this.adapter.notifyDataSetChanged();
    }
}
