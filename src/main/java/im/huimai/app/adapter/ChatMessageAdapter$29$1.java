package im.huimai.app.adapter;

/**
 * Send succeeded: hides both the spinner and the percent text (8 is GONE).
 */
class ChatMessageAdapter$29$1 implements Runnable {
    final ChatMessageAdapter$29 callback;

    ChatMessageAdapter$29$1(ChatMessageAdapter$29 callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.viewHolder.progressBar.setVisibility(8);
        this.callback.viewHolder.content.setVisibility(8);
    }
}
