/*
 * Publishes a meet-up from a chat and posts its bubble. publish checks the required fields in
 * order, builds a PartyEntry, disables the button and calls PartyModel.publishParty. On success
 * the returned entry becomes a text message added to the chat's local conversation, and a
 * broadcast announces the change. The intent extras (confId, chat_id, nk, ap, cn, cp, user_type)
 * are read both for the entry and for the message.
 */
package im.huimai.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;

import im.huimai.app.R;
import im.huimai.app.model.PartyModel;
import im.huimai.app.model.entry.PartyEntry;

/**
 * 发起会一会 from a chat: publishes the meet-up (PartyModel.publishParty) and posts its bubble
 * (text_type 1) into the chat it was started from.
 */
public class StartDinnerPartyActivity extends BaseFragmentActivity {
    private EditText nameText;
    private EditText locationText;
    private EditText addressText;
    private EditText timeText;
    private EditText inviteText;
    private EditText detailText;
    private RadioGroup feeGroup;
    private View publishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_dinner_party);
        setTitleBar(getString(R.string.start_party));
        nameText = (EditText) findViewById(R.id.et_name);
        locationText = (EditText) findViewById(R.id.location);
        addressText = (EditText) findViewById(R.id.et_address);
        timeText = (EditText) findViewById(R.id.time);
        inviteText = (EditText) findViewById(R.id.invite);
        detailText = (EditText) findViewById(R.id.et_detail);
        feeGroup = (RadioGroup) findViewById(R.id.fee);
        publishButton = findViewById(R.id.tv_start_part);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
    }

    private void publish() {
        // Stops at the first empty field in the order name, location, time, invite count, fee; 0
        // means all are present. Address and detail are optional. For example, a filled name with
        // an empty location gives please_enter_party_location.
        int missing = TextUtils.isEmpty(nameText.getText()) ? R.string.please_enter_party_name
                : TextUtils.isEmpty(locationText.getText()) ? R.string.please_enter_party_location
                : TextUtils.isEmpty(timeText.getText()) ? R.string.please_select_party_time
                : TextUtils.isEmpty(inviteText.getText()) ? R.string.please_enter_party_invite
                : feeGroup.getCheckedRadioButtonId() == -1 ? R.string.please_select_fee_type : 0;
        // Publishing stops here when showToastResource reports true for this id.
        if (showToastResource(missing)) {
            return;
        }
        final Bundle extras = getIntent().getExtras();
        PartyEntry party = new PartyEntry();
        party.setPartyName(nameText.getText().toString());
        party.setPartyLocation(locationText.getText().toString());
        party.setPartyAddress(addressText.getText().toString());
        party.setPartySTime(timeText.getText().toString());
        try {
            // A non-empty invite text may still not be an integer, e.g. "abc"; that shows the
            // invite prompt and stops before anything is sent.
            party.setPartyNum(Integer.parseInt(inviteText.getText().toString()));
        } catch (NumberFormatException e) {
            showToastResource(R.string.please_enter_party_invite);
            return;
        }
        // Any checked button other than ckb_my_pay maps to 2; the check above has already ensured
        // one is checked.
        party.setPartyPayType(feeGroup.getCheckedRadioButtonId() == R.id.ckb_my_pay ? 1 : 2);
        // A missing confId reads as 0, which also makes the message a one-to-one chat below.
        party.setConfId(extras.getLong("confId"));
        party.setPartyDescript(detailText.getText().toString());

        PartyModel model = new PartyModel();
        model.registerCallback(PartyModel.OnStartPartCallback.class, new PartyModel.OnStartPartCallback() {
            @Override
            public void onSuccess(PartyEntry entity) {
                dismissProgressDialog();
                // The entry returned by the server, not the local one, goes into the bubble.
                postPartyMessage(entity, extras);
                finish();
                pushRightTransition();
            }

            @Override
            public void onFailure(String msg) {
                dismissProgressDialog();
                // Re-enabled only on failure so the user can retry; on success the screen closes
                // instead.
                publishButton.setEnabled(true);
                showToastMessage(msg);
            }
        });
        // Disabled before the request so a second tap cannot publish the same meet-up twice.
        publishButton.setEnabled(false);
        showProgressDialog();
        model.publishParty(party);
    }

    /** The meet-up's bubble; the chat sends it when it shows it. */
    private void postPartyMessage(PartyEntry party, Bundle extras) {
        String chatId = extras.getString("chat_id");
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        // confId 0 selects a single chat; any other value selects a group chat.
        message.setChatType(extras.getLong("confId") == 0 ? EMMessage.ChatType.Chat : EMMessage.ChatType.GroupChat);
        message.addBody(new TextMessageBody(extras.getString("nk") + "发起了一个会一会"));
        message.setReceipt(chatId);
        message.setAttribute("nk", extras.getString("nk"));
        message.setAttribute("ap", extras.getString("ap"));
        message.setAttribute("cn", extras.getString("cn"));
        message.setAttribute("cp", extras.getString("cp"));
        message.setAttribute("user_type", extras.getInt("user_type"));
        // The whole entry as JSON; text_type 1 below marks the message as a meet-up bubble.
        message.setAttribute("extend_message_content", new Gson().toJson(party));
        message.setAttribute("text_type", 1);
        // The message is only stored in the conversation here; the broadcast then tells listeners
        // to refresh their chat lists.
        EMChatManager.getInstance().getConversation(chatId).addMessage(message);
        sendBroadcast(new Intent("im.huimai.app.REFRRESH_CHAT_LIST"));
    }
}
