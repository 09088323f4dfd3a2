/*
 * Opens the validation-message screen for the adapter's conversation on click. "sourse" and
 * "typeId" are both 0, "numId" is conversationId parsed as an int, and the switch uses a left-push
 * animation.
 */
package im.huimai.app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import im.huimai.app.R;
import im.huimai.app.activity.ValidationMessageActivity;

public class ValidationMessageClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;

    public ValidationMessageClickListener(ChatMessageAdapter chatMessageAdapter) {
        this.adapter = chatMessageAdapter;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("sourse", 0);
        bundle.putInt("typeId", 0);
        // A non-numeric conversationId makes Integer.valueOf throw NumberFormatException, so the
        // screen is not opened.
        bundle.putInt("numId", Integer.valueOf(this.adapter.conversationId).intValue());
        Intent intent = new Intent(this.adapter.fragment.activity, ValidationMessageActivity.class);
        intent.putExtras(bundle);
        this.adapter.fragment.startActivity(intent);
        this.adapter.fragment.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
