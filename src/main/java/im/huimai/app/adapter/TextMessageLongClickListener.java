/*
 * On a long press, starts the ContextMenu activity for result with request code 3, passing the row
 * position and EMMessage.Type.TXT.ordinal() as extras.
 */
package im.huimai.app.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;

import im.huimai.app.chat.ContextMenu;

public class TextMessageLongClickListener implements View.OnLongClickListener {
    final ChatMessageAdapter adapter;
    final int position;

    public TextMessageLongClickListener(ChatMessageAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public boolean onLongClick(View view) {
        this.adapter.fragment.startActivityForResult(new Intent(this.adapter.fragment.activity, ContextMenu.class).putExtra("position", this.position).putExtra("type", EMMessage.Type.TXT.ordinal()), 3);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
