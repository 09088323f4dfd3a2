/*
 * Opens the user profile screen for a message's sender on click. The profile is built from
 * attributes carried on the message itself: "nk", "cp", "cn" and "ap" with defaults, and "sx" for
 * sex. No confId is passed.
 */
package im.huimai.app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.easemob.chat.EMMessage;

import im.huimai.app.R;
import im.huimai.app.activity.UserInfoActivity;

public class SenderProfileClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final EMMessage message;

    public SenderProfileClickListener(ChatMessageAdapter adapter, EMMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.adapter.fragment.activity, UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", this.message.getFrom());
        // Missing attributes fall back to defaults, so a message with no attributes opens with the
        // fixed default name and an empty position, company and avatar.
        bundle.putString("userName", this.message.getStringAttribute("nk", "陌生人"));
        bundle.putString("position", this.message.getStringAttribute("cp", ""));
        bundle.putString("company", this.message.getStringAttribute("cn", ""));
        bundle.putString("avatar", this.message.getStringAttribute("ap", ""));
        // Sex is read as an int first. If that throws, it is read as a string with "0" as the
        // default, so either stored form ends up as a string extra.
        try {
            bundle.putString("sex", String.valueOf(this.message.getIntAttribute("sx", 0)));
        } catch (Exception e) {
            bundle.putString("sex", this.message.getStringAttribute("sx", "0"));
        }
        bundle.putInt("type", 2);
        bundle.putInt("userType", this.message.getIntAttribute("user_type", 0));
        intent.putExtras(bundle);
        this.adapter.fragment.startActivity(intent);
        this.adapter.fragment.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
