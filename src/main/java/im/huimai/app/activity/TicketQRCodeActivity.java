/*
 * Shows a ticket's QR code with its conference name, kind and number, loads the on-site sign-in
 * tips, and links to the ticket details screen and the QR scanner. The ticket comes either as a
 * serializable "ticketEntey" extra or, when that is missing, from a TicketModel request by the
 * "ticketId" extra. Both paths run showTicketDetails, bindCheckInfoClick and loadRegistrationTips
 * in that order, and the first fills the views the other two use. While the screen is resumed, a
 * broadcast receiver waits for a sign-in success action and offers to open SceneActivity with the
 * broadcast's extras.
 */
package im.huimai.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.model.TicketModel;
import im.huimai.app.model.entry.TicketEntry;
import im.huimai.app.util.DipPxTransformUtil;
import im.huimai.app.util.ScreenUtils;
import im.huimai.app.util.StringUtils;

public class TicketQRCodeActivity extends BaseFragmentActivity implements TicketModel.OnGetTicketInfoCallback, TicketModel.OnGetTipsCallback {

    static final String TAG = TicketQRCodeActivity.class.getName();

    private static final String TITLE = "门票二维码";

    @Bind(R.id.iv_edit)
    ImageView iv_edit;
    @Bind(R.id.tv_registrate_instruct)
    TextView tv_registrate_instruct;
    @Bind(R.id.tv_check_ticket_info)
    TextView tv_check_ticket_info;

    /**
     * Null until the extra or the model supplies it; the click listeners read it at tap time.
     */
    TicketEntry ticketEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_qrcode);
        // Must follow setContentView, since the bound views are looked up in the content just set.
        ButterKnife.bind(this);
        ticketEntry = (TicketEntry) getIntent().getSerializableExtra("ticketEntey");
        if (ticketEntry == null) {
            TicketModel ticketModel = new TicketModel();
            ticketModel.registerCallback(TicketModel.OnGetTicketInfoCallback.class, this);
            // Read as a long with default 0. Only this path registers the ticket-info callback, so
            // onSuccess(TicketEntry) arrives only when the extra was absent.
            ticketModel.getTicketInfo(getIntent().getLongExtra("ticketId", 0));
        } else {
            showTicketDetails();
            bindCheckInfoClick();
            loadRegistrationTips();
        }
    }

    private void showTicketDetails() {
        setTitleBar(TITLE);
        ((TextView)findViewById(R.id.tv_conf_name)).setText(ticketEntry.getConferenceEntry().getConfName());
        if (ticketEntry.getTicketType() == 0) {
            ((TextView)findViewById(R.id.tv_ticket_kind_iv)).setText("免费票");
            findViewById(R.id.tv_ticket_kind_iv).setBackgroundColor(getResources().getColor(R.color.bg_free_ticket));
        } else {
            ((TextView)findViewById(R.id.tv_ticket_kind_iv)).setText("收费票");
            findViewById(R.id.tv_ticket_kind_iv).setBackgroundColor(getResources().getColor(R.color.bg_charge_ticket));
        }
        ((TextView)findViewById(R.id.tv_ticket_num)).setText(String.valueOf(ticketEntry.getTicketNo()));
        tv_registrate_instruct = (TextView) findViewById(R.id.tv_registrate_instruct);
        tv_check_ticket_info = (TextView) findViewById(R.id.tv_check_ticket_info);
        // The QR image size is the screen width less 100 dp in pixels. For example, on a
        // 1080-pixel-wide screen where dip2px gives 300, getTicketCodePath is asked for a
        // 780-pixel code.
        int qrcodeSize = ScreenUtils.getScreenWidth(this) - DipPxTransformUtil.dip2px(this, 100);
        Picasso.with(this).load(StringUtils.getTicketCodePath(ticketEntry.getTicketId(),qrcodeSize)).into(((ImageView)findViewById(R.id.iv_qr)));
        iv_edit = (ImageView) this.findViewById(R.id.iv_edit);
        // The title-bar edit icon is reused as a scan button that opens QRScanActivity.
        iv_edit.setImageResource(R.drawable.btn_scan_qr);
        iv_edit.setVisibility(View.VISIBLE);
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithAnimation(QRScanActivity.class);
            }
        });
    }

    private void bindCheckInfoClick() {
        tv_check_ticket_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the two extras TicketInfoActivity requires; there "ticketId" is read with
                // getInt.
                bundle.putInt("ticketId", ticketEntry.getTicketId());
                bundle.putString("confName", ticketEntry.getConferenceEntry().getConfName());
                startActivityWithBundle(TicketInfoActivity.class, bundle, false);
            }
        });
    }

    /**
     * Uses a separate TicketModel registered only for tips, so the result arrives in
     * onSuccess(String).
     */
    private void loadRegistrationTips() {
        TicketModel ticketModel = new TicketModel();
        ticketModel.registerCallback(TicketModel.OnGetTipsCallback.class, this);
        ticketModel.getTips();
    }

    @Override
    public void onSuccess(String tips) {
        // Relies on showTicketDetails having run first, which the call order in onCreate and
        // onSuccess(TicketEntry) ensures.
        tv_registrate_instruct.setText("现场签到方法:" + tips);
    }

    @Override
    public void onSuccess(TicketEntry ticketEntey) {
        this.ticketEntry = ticketEntey;
        showTicketDetails();
        bindCheckInfoClick();
        loadRegistrationTips();
    }

    @Override
    public void onFailure() {
        // Closing the screen means no half-filled QR page is left when the ticket cannot be
        // loaded.
        showToastMessage("获取门票信息失败");
        finish();
    }

    @Override
    public void initIntentFilter() {
    }

    /**
     * Called from onResume and undone in onPause. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so the two calls must stay
     * paired.
     */
    private void registerRegistrationReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("im.huimai.app.REGISTRATION_SUCCESS");
        registerReceiver(registrationReceiver, filter);
    }

    private BroadcastReceiver registrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.i(TAG, "显示dialog");
            // The filter admits only this action, so this check repeats it as a guard.
            if (intent.getAction().equals("im.huimai.app.REGISTRATION_SUCCESS")) {
                Dialog alertDialog = new AlertDialog.Builder(TicketQRCodeActivity.this).
                        setMessage("立即进入现场群聊?").
                        setTitle("签到成功").
                        setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining closes the QR screen as well.
                                finish();
                            }
                        }).
                        setPositiveButton("进入", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent1 = new Intent(TicketQRCodeActivity.this, SceneActivity.class);
                                intent1.putExtra("conference", intent.getSerializableExtra("conference"));
                                // Copies all of the broadcast's extras on top of the conference
                                // one, so SceneActivity gets whatever the sender attached.
                                intent1.putExtras(intent.getExtras());
                                startActivity(intent1);
                                pushLeftTransition();
                            }
                        }).create();
                // Forces a choice by button, because a touch outside the dialog does not dismiss
                // it.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }
    };

    @Override
    protected void onResume() {
        // The receiver is live only between resume and pause, when a dialog can be shown over this
        // screen.
        registerRegistrationReceiver();
        super.onResume();
        MobclickAgent.b(this);
        MobclickAgent.a(TITLE);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(registrationReceiver);
        super.onPause();
        MobclickAgent.a(this);
        MobclickAgent.b(TITLE);
    }
}
