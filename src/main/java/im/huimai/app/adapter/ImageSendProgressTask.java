/*
 * Writes one upload percentage into an image row's content text; ImageSendCallback creates one for
 * each progress event and runs it on the UI thread.
 */
package im.huimai.app.adapter;

/**
 * Shows upload progress as text, e.g. 42 becomes "42%".
 */
class ImageSendProgressTask implements Runnable {
    final ImageSendCallback callback;
    final int progress;

    ImageSendProgressTask(ImageSendCallback callback, int i) {
        this.callback = callback;
        this.progress = i;
    }

    @Override
    public void run() {
        this.callback.viewHolder.content.setText(this.progress + "%");
    }
}
