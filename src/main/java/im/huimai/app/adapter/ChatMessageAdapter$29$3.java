package im.huimai.app.adapter;

/**
 * Shows upload progress as text, e.g. 42 becomes "42%".
 */
class ChatMessageAdapter$29$3 implements Runnable {
    final ChatMessageAdapter$29 callback;
    final int progress;

    ChatMessageAdapter$29$3(ChatMessageAdapter$29 callback, int i) {
        this.callback = callback;
        this.progress = i;
    }

    @Override
    public void run() {
        this.callback.viewHolder.content.setText(this.progress + "%");
    }
}
