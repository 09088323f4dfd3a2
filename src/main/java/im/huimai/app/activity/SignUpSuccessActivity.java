/*
 * Shows the sign-up confirmation for one conference. onCreate binds the views, fills in the
 * conference name from the launching intent's extras and, when the sign-up awaits audit, shows the
 * audit notice and hides the ticket, continue and attendee actions. It also starts a registrations
 * sync through NewUserModel, whose callbacks leave this screen unchanged. Each button and the back
 * key leaves the screen: complete and back reopen ConferenceInfoActivity with the same extras,
 * attendee does so with a toAttendee flag added, and continue goes to MainActivity.
 */
package im.huimai.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.application.MyApplication;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.RegistrationEntry;

import java.util.List;

/**
 * 报名成功页面
 */
public class SignUpSuccessActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private final static String pageTitle = "报名成功";
    @Bind(R.id.tv_conf_name)
    TextView tv_conf_name;
    @Bind(R.id.tv_check_ticket)
    TextView tv_check_ticket;
    @Bind(R.id.tv_continue_conf)
    TextView tv_continue_conf;
    @Bind(R.id.tv_compelete)
    TextView tv_compelete;
    @Bind(R.id.tv_check_attendee)
    TextView tv_check_attendee;
    /**
     * Read from the required "conference" extra; onCreate shows its name, so the extra must be
     * present when this activity is launched.
     */
    private ConferenceEntry conference;
    /**
     * A value of 1 means the sign-up awaits audit. Any other value keeps all actions visible,
     * including the 0 that getInt returns when the extra is absent.
     */
    private int needAudit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_success);
        ButterKnife.bind(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(pageTitle);
        tv_check_ticket.setOnClickListener(this);
        tv_continue_conf.setOnClickListener(this);
        tv_compelete.setOnClickListener(this);
        tv_check_attendee.setOnClickListener(this);
        conference = (ConferenceEntry) getIntent().getExtras().get("conference");
        tv_conf_name.setText(conference.getConfName());
        needAudit = getIntent().getExtras().getInt("needAudit");
        if (needAudit == 1) {
            findViewById(R.id.tv_need_audit).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_continue_conf).setVisibility(View.GONE);
            findViewById(R.id.tv_check_ticket).setVisibility(View.GONE);
            findViewById(R.id.tv_check_attendee).setVisibility(View.GONE);
        }
        NewUserModel userModel = new NewUserModel(this);
        // The callback holds the activity, but its success and failure methods have empty bodies,
        // so the sync result does not alter this screen.
        userModel.registerCallback(NewUserModel.GetRegistrationsCallBack.class, new RegistrationsSyncCallback(this));
        userModel.syncRegistrations();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_ticket://看门票
                startActivityMaybeFinish(MyTicketActivity.class, true);

                break;
            case R.id.tv_continue_conf://继续报名
                MyApplication.finishActivity(ConferenceInfoActivity.class.getName());
                startActivityWithFlags(MainActivity.class,true);
                pushLeftTransition();
                break;
            case R.id.tv_compelete://完成
                initIntentFilter();
                break;
            case R.id.tv_check_attendee://查看参会人信息
                Intent attendeeIntent = new Intent();
                // Copies every incoming extra, including conference and needAudit, so the
                // conference page receives the same data plus the toAttendee flag.
                attendeeIntent.putExtras(getIntent().getExtras());
                attendeeIntent.putExtra("toAttendee", true);
                attendeeIntent.setClass(this, ConferenceInfoActivity.class);
                // REORDER_TO_FRONT brings an existing ConferenceInfoActivity instance forward
                // instead of stacking a new one, and the finish() call afterwards removes this
                // screen.
                attendeeIntent.setFlags(
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(attendeeIntent);
                pushLeftTransition();
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Returns to ConferenceInfoActivity with the original extras, reordered to the front, and
     * closes this screen. The complete button and the back key both use it.
     */
    private void initIntentFilter() {
        Intent intent = new Intent();
        intent.putExtras(getIntent().getExtras());
        intent.setClass(this, ConferenceInfoActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        pushLeftTransition();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // The back key is routed to the same exit as the complete button instead of the default
        // back handling. Every other key falls through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//如果执行到这里就会屏蔽掉back按键函数，不再执行
            initIntentFilter();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        // Reached only after the back key has been handled, by which point initIntentFilter has
        // already finished the activity.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
        MobclickAgent.a(pageTitle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
        MobclickAgent.b(pageTitle);
    }

    /**
     * A static nested class that keeps an explicit activity reference instead of an implicit
     * outer-instance reference.
     */
    static class RegistrationsSyncCallback implements NewUserModel.GetRegistrationsCallBack {
        final SignUpSuccessActivity activity;

        RegistrationsSyncCallback(SignUpSuccessActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(List<RegistrationEntry> registrationList) {

        }

        @Override
        public void onFailure(String error) {

        }

    }
}
