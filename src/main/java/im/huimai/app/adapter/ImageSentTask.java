/*
 * Runs on the UI thread after an image send succeeds and hides the row's progress bar and content
 * view (8 is View.GONE).
 */
package im.huimai.app.adapter;

class ImageSentTask implements Runnable {
    final ImageSendCallback callback;

    ImageSentTask(ImageSendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.viewHolder.progressBar.setVisibility(8);
        this.callback.viewHolder.content.setVisibility(8);
    }
}
