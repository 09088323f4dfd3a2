/*
 * Opens the entry's link in WebViewActivity on click, with a fixed title and the VOTE type code,
 * through the fragment's openActivityWithExtras helper.
 */
package im.huimai.app.adapter;

import android.os.Bundle;
import android.view.View;

import im.huimai.app.activity.WebViewActivity;

public class RedPacketClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final ChatMessageAdapter.RedPacketEntry entry;

    public RedPacketClickListener(ChatMessageAdapter chatMessageAdapter, ChatMessageAdapter.RedPacketEntry redPacketEntry) {
        this.adapter = chatMessageAdapter;
        this.entry = redPacketEntry;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "活动");
        // The link is read from the entry at click time, not when the listener is built.
        bundle.putString("url", this.entry.getLink());
        bundle.putInt("type", WebViewActivity.Type.VOTE.getCode());
        this.adapter.fragment.openActivityWithExtras(WebViewActivity.class, bundle);
    }
}
