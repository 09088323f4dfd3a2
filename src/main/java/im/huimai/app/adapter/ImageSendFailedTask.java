/*
 * Runs on the UI thread after an image send fails. It hides the progress bar and content view (8
 * is View.GONE), shows the status icon (0 is View.VISIBLE) and toasts the send-failure text joined
 * with the connection-failure text.
 */
package im.huimai.app.adapter;

class ImageSendFailedTask implements Runnable {
    final ImageSendCallback callback;

    ImageSendFailedTask(ImageSendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.viewHolder.progressBar.setVisibility(8);
        this.callback.viewHolder.content.setVisibility(8);
        this.callback.viewHolder.statusIcon.setVisibility(0);
        this.callback.adapter.fragment.activity.showToastMessage(this.callback.adapter.fragment.getString(im.huimai.app.R.string.send_fail) + this.callback.adapter.fragment.getString(im.huimai.app.R.string.connect_failuer_toast));
    }
}
