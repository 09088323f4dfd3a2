/*
 * Opens the user profile screen for the sender of a group message on click. Name, position,
 * company, avatar and sex come from the adapter's chatUsers lookup keyed by the sender id. The
 * user type comes from the message's "user_type" attribute, and the adapter's anchorTime, when
 * set, is passed as confId.
 */
package im.huimai.app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMMessage;

import im.huimai.app.R;
import im.huimai.app.activity.UserInfoActivity;

public class GroupSenderProfileClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final EMMessage message;

    public GroupSenderProfileClickListener(ChatMessageAdapter adapter, EMMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.fragment.activity, UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", this.message.getFrom());
        // Each field repeats the lookup by sender id, so the sender must have an entry; a missing
        // one returns null and the field read throws.
        bundle.putString("userName", this.adapter.chatUsers.get(this.message.getFrom()).nickname);
        bundle.putString("position", this.adapter.chatUsers.get(this.message.getFrom()).position);
        bundle.putString("company", this.adapter.chatUsers.get(this.message.getFrom()).companyName);
        bundle.putString("avatar", this.adapter.chatUsers.get(this.message.getFrom()).avatarPath);
        bundle.putString("sex", String.valueOf(this.adapter.chatUsers.get(this.message.getFrom()).sex));
        bundle.putInt("type", 2);
        bundle.putInt("userType", this.message.getIntAttribute("user_type", 0));
        // confId is optional: when anchorTime is null the key is left out rather than set to a
        // default.
        if (this.adapter.anchorTime != null) {
            bundle.putLong("confId", this.adapter.anchorTime.longValue());
        }
        intent.putExtras(bundle);
        this.adapter.fragment.startActivity(intent);
        this.adapter.fragment.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
