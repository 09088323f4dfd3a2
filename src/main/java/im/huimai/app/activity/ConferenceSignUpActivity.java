/*
 * Shows a conference, its first ticket and a server-defined sign-up form, checks what the user
 * types and submits the sign-up. onCreate reads the conference from the "conference" extra and
 * starts two async loads: conference info fills the header, and the ticket-list callback sets
 * ticket, adjusts the submit button and inflates one EditText per form field into formFields,
 * tagging each with its DynpropEntry. okClick validates those fields and sends them, keyed by
 * field index, with the ticket id. The join callbacks update the shared ConferenceListModel cache,
 * then open SignUpSuccessActivity or change the button.
 */
package im.huimai.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.manage.UserManager;
import im.huimai.app.model.ConferenceListModel;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.TicketModel;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.DynpropEntry;
import im.huimai.app.model.entry.TicketEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.util.DateUtils;
import im.huimai.app.util.RegexValidationUtils;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing OnJoinConfCallback lets submitSignUp register this activity itself to receive
 * onJoinSuccess, onJoinError and onJoinFailed.
 */
public class ConferenceSignUpActivity extends BaseFragmentActivity implements ConferenceListModel.OnJoinConfCallback {

    /**
     * Snapshot of ckb_sys taken in submitSignUp; onJoinSuccess reads it to decide whether the
     * returned user replaces the current one.
     */
    private boolean sysSelected = false;

    private ConferenceEntry conference; //会议信息

    @Bind(R.id.tv_conf_name)  //会议标题
    TextView tv_conf_name;
    @Bind(R.id.tv_organizers) //主办方
    TextView tv_organizers;
    @Bind(R.id.tv_location)   //会议地址
    TextView tv_location;
    @Bind(R.id.tv_time)       //起始时间
    TextView tv_time;
    @Bind(R.id.tv_ok)         //提交按钮
    TextView tv_ok;
    @Bind(R.id.tv_ticket_type)   //门票类型
    TextView tv_ticket_type;
    @Bind(R.id.tv_ticket_name)   //门票名
    TextView tv_ticket_name;
    @Bind(R.id.tv_surplus)       //剩余门票数目
    TextView tv_surplus;
    @Bind(R.id.ckb_ticket)      //选择门票子项
    CheckBox ckb_ticket;
    @Bind(R.id.ll_sign_up_form)
    LinearLayout ll_sign_up_form;
    @Bind(R.id.tv_need_audit) //需要审批
    TextView tv_need_audit;
    @Bind(R.id.ckb_sys)
    CheckBox ckb_sys;
    @Bind(R.id.rl_sys)
    RelativeLayout rl_sys;

    /**
     * Set from the first entry of the loaded ticket list; it stays null until that load succeeds,
     * and submitSignUp sends nothing while it is null.
     */
    TicketEntry ticket;
    /**
     * Read from local storage in onCreate; its avatar path is sent with the join request, with
     * null sent as an empty string.
     */
    private UserEntry user;

    /**
     * Serves both as the title bar text and as the page name reported to MobclickAgent.
     */
    private static final String title = "确认报名"; //页面标题

    /**
     * Filled in the order the server lists the fields; each entry's tag holds the DynpropEntry
     * that submitSignUp validates against.
     */
    private List<EditText> formFields = new ArrayList<>(); //动态表单项目

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);
        // The caller must put a ConferenceEntry under "conference"; its id drives both loads below
        // and it is the object later written to the cache.
        conference = (ConferenceEntry) getIntent().getSerializableExtra("conference");

        initIntentFilter();

        setTitleBar(title);

        // Both requests run at once and answer through callbacks, so ticket and formFields are
        // empty until the ticket callback runs.
        loadConferenceInfo(conference.getConfId());
        loadTickets(conference.getConfId());
        user = new NewUserModel(ConferenceSignUpActivity.this).getLocalUserInfo();
    }

    private void initIntentFilter() {
        // The ticket box starts checked; the ticket callback unchecks and locks it if none are
        // left.
        ckb_ticket.setChecked(true); // 默认选择门票信息
    }


    /**
     * 显示获取到的会议信息
     */
    private void showConferenceInfo(ConferenceEntry c) {
        tv_conf_name.setText(c.getConfName());
        tv_location.setText(c.getFullAddress());
        tv_time.setText(DateUtils.toChineseDateTime(c.getStartTime()));
        tv_organizers.setText("主办方：" + c.getSponsorName());
    }

    @OnClick(R.id.tv_back)
    public void backCLick() {
        finish();
    }

    @OnClick(R.id.tv_ok)
    public void okClick(){ //提交报名信息
        submitSignUp();
    }



    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 提交报名表单，完成报名
     */
    private void submitSignUp(){
        ConferenceListModel conferenceListModel = new ConferenceListModel(this);
        conferenceListModel.registerCallback(ConferenceListModel.OnJoinConfCallback.class, this);

        HashMap<String, String> signUpMap = new HashMap<>();

        // Any failed check shows a toast and returns before the request is sent, so one bad field
        // blocks the whole submission.
        for (EditText e : formFields) {
            DynpropEntry tag = (DynpropEntry) e.getTag();
            // Type 2 is the phone field; the format is checked only when the field is non-blank,
            // so an empty optional phone passes and a required one is caught by the required check
            // below.
            if (!isFieldEmpty(e) && tag.getDynpropType() == 2 && (!RegexValidationUtils.isMobileNumber(e.getText().toString()))) {
                Toast.makeText(ConferenceSignUpActivity.this, "手机号输入不正确，请重新输入", Toast.LENGTH_SHORT).show();
                return;
            }
            // Type 5 is the email field, checked the same way: only a non-blank value must match
            // the email pattern.
            if (!isFieldEmpty(e) && tag.getDynpropType() == 5&&(!RegexValidationUtils.isEmail(e.getText().toString()))) {
                        Toast.makeText(ConferenceSignUpActivity.this, "邮箱输入不正确，请重新输入", Toast.LENGTH_SHORT).show();
                        return;
            }
            // Optional fields are always put, even when blank, while required ones must be
            // non-blank; for example a blank optional field with index "3" sends "3" mapped to "".
            // Two fields sharing an index keep only the later value.
            if(tag.getDynPropReq() != 1) {
                signUpMap.put(tag.getDynpropIndex(), e.getText().toString());
            } else {
                if(isFieldEmpty(e)) {
                    Toast.makeText(ConferenceSignUpActivity.this, tag.getDynpropName()+ "未输入，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    signUpMap.put(tag.getDynpropIndex(), e.getText().toString());
                }
            }
        }
        // sysSelected follows the sys option at each submit. onJoinSuccess reads it
        // to decide whether to store the returned user.
        if(ckb_sys.isChecked()){
            sysSelected=true;
        }else{
            sysSelected=false;
        }

        // Without a loaded ticket there is no ticket id to send, so the user is told to reopen the
        // page instead.
        if (ticket != null) {
            conferenceListModel.joinConferenceWithForm(user.getAvatarPath() == null ? "" : user.getAvatarPath(), conference.getConfId(),
                    ticket.getTicketId(), 1,ckb_sys.isChecked() , signUpMap);///报名，传递参数，等待回调
            // The dialog opened here is closed by whichever join callback answers.
            showProgressDialog();
        } else {
            showToastMessage("门票信息获取失败，请重新进入该页面!");
        }

    }

    /**
     * 获取会议详情
     * @param confId 会议id
     */
    private void loadConferenceInfo(long confId) {
        // A fresh model per call; the failure callback is empty, so on failure the header fields
        // just stay as the layout left them.
        ConferenceListModel conferenceListModel = new ConferenceListModel(this);
        conferenceListModel.registerCallback(ConferenceListModel.OnGetConfInfomationCallback.class, new ConferenceListModel.OnGetConfInfomationCallback() {
            @Override
            public void onConferenceInfoLoaded(ConferenceEntry conferenceEntry) {
                showConferenceInfo(conferenceEntry);
            }

            @Override
            public void onConferenceInfoFailed(String failedReason) {
            }
        });
        conferenceListModel.loadConferenceInfo(confId);
    }


    /**
     * 加载门票信息
     * @param confId 会议id
     */
    private void loadTickets(long confId) {
        // Opened before the request and closed in both the success and failure callbacks.
        showProgressDialog();
        final TicketModel ticketModel = new TicketModel();
        ticketModel.registerCallback(TicketModel.OnGetTicketListCallback.class, new TicketModel.OnGetTicketListCallback() {
            @Override
            public void onSuccess(List<TicketEntry> tickets, List<DynpropEntry> dynpropEntries, boolean isfree) {
                dismissProgressDialog();
                if(tickets!=null){
                    // Only the first ticket in the list is shown and later submitted.
                    ticket=tickets.get(0);
                    // With zero tickets left, the button text changes to sold out, the button
                    // stops taking clicks and gets the sold-out background, and the ticket box is
                    // unchecked and locked.
                    if(ticket.getTicketLeft()==0){
                        tv_ok.setText("门票已售完");
                        tv_ok.setClickable(false);
                        tv_ok.setBackgroundResource(R.drawable.shape_ticketover);
                        ckb_ticket.setChecked(false);
                        ckb_ticket.setClickable(false);

                    }
                    // Turns the count red at ten or fewer: 10 left is red, 11 keeps the default
                    // colour, and 0 is red as well.
                    if(ticket.getTicketLeft()<11){ //剩余门票不超过10张时
                        tv_surplus.setTextColor(getResources().getColor(R.color.red_left));
                    }

                    // Type 0 shows the on-site label; any other value shows the remote label.
                    if(ticket.getTicketType()==0){
                        tv_ticket_type.setText("现场门票");
                    }else{
                        tv_ticket_type.setText("远程门票");
                    }
                    tv_ticket_name.setText(ticket.getTicketName());
                    tv_surplus.setText(""+ticket.getTicketLeft());
                    // The approval notice is shown only when the audit flag is exactly 1;
                    // otherwise it keeps the layout's visibility.
                    if(ticket.getTicketAudit()==1){
                        tv_need_audit.setVisibility(View.VISIBLE);
                    }
                }

                if(dynpropEntries!=null){
                    addSignUpForms(dynpropEntries);
                }

                // For a paid conference the option row is shown and pre-checked, so a submit sends
                // true unless the user unticks it; for a free one the row and box keep their
                // layout state.
                if(!isfree){
                    rl_sys.setVisibility(View.VISIBLE);
                    ckb_sys.setChecked(true); //默认选中
                }

            }

            @Override
            public void onFailure() {
                dismissProgressDialog();
                showToastMessage("门票信息获取失败，请重新进入该页面!");
                // The page closes on failure because submitting needs the ticket this load was to
                // provide.
                finish();
            }
        });
        ticketModel.getTicketList(confId);
    }


    /**
     * 添加表单
     * @param forms 表单
     */
    private void addSignUpForms(List<DynpropEntry> forms) {
        // Reads the local user again to pre-fill fields with what is already known about them.
        UserEntry user = new NewUserModel(this).getLocalUserInfo();

        for (DynpropEntry item : forms) {
            View formItem = LayoutInflater.from(this).inflate(R.layout.item_sign_up_form, null);

            TextView formTitle = (TextView) formItem.findViewById(R.id.tv_ame);
            formTitle.setText(item.getDynpropName());

            EditText formContent = (EditText) formItem.findViewById(R.id.edt_body);
            if(item.getDynPropReq()==1){
                formContent.setHint("必填");
            }

            // The phone field uses the phone keyboard and pre-fills the mobile number, falling
            // back to the other phone number when the mobile is not a valid string.
            if (item.getDynpropType() == 2) { //手机号码
                formContent.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                String userPhone = user.getMobile();
                String tel = user.getTel();
                if (StringUtils.isValidString(userPhone)) {
                    formContent.setText(userPhone);
                } else if (StringUtils.isValidString(tel)) {
                    formContent.setText(tel);
                }
            } else if (item.getDynpropType() == 5) { //邮箱
                formContent.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            } else if (item.getDynpropType() == 1) { //姓名
                formContent.setText(user.getName());
            } else if (item.getDynpropType() == 3) { //公司名
                formContent.setText(user.getCompanyName());
            } else if (item.getDynpropType() == 4) { //职位
                formContent.setText(user.getTitle());
            }
            // The tag links the input back to its definition so submitSignUp can read its type,
            // required flag, name and index.
            formContent.setTag(item);
            formFields.add(formContent);
            ll_sign_up_form.addView(formItem);
        }
    }


    /**
     * 报名成功
     */
    @Override
    public void onJoinSuccess(UserEntry u) {
        dismissProgressDialog();
        HashMap<String,String> um = new HashMap<String, String>();
        um.put("ticket","free");
        um.put("times","1");
        // Stamps the shared last-request time and marks the cached conference as attended (1), so
        // other screens reading the cache see the sign-up.
        ConferenceListModel.lastRequestTime = System.currentTimeMillis();

        conference.setUserAttend(1); //更新数据
        ConferenceListModel.conferenceCache.put(conference.getConfId(), conference);

        Toast.makeText(this, "报名成功", Toast.LENGTH_SHORT).show();
        // The returned user becomes the current user only when the option box was checked at
        // submit time.
        if(sysSelected){
            UserManager.setCurrentUser(u);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("conference", conference);
        // needAudit is added only when a ticket was loaded, so the success screen may not receive
        // it.
        if(ticket!=null){
            bundle.putInt("needAudit",ticket.getTicketAudit());
        }
        Intent intent = new Intent(this, SignUpSuccessActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        pushLeftTransition();
        // Closing here keeps Back from returning to the already-submitted form.
        finish();
    }

    /**
     * 报名失败
     */
    @Override
    public void onJoinError(String code , String msg) {
        dismissProgressDialog();

        // Codes 3, 4, 5 and 7 only relabel the button and then fall through to the lines at the
        // end, which disable it; codes 8, 6, 311 and 2 show a toast and return, leaving the button
        // usable for another try.
        if(code.equals("3")){ //已经报名
            tv_ok.setText("已报名");
        }else if(code.equals("4")){ //人满
            tv_ok.setText("名额已满");
        }else if(code.equals("5")){ //会议结束
            tv_ok.setText("报名已结束");
        }else if(code.equals("7")){ //主办方取消会议
            tv_ok.setText("主办方取消会议");
        }else if(code.equals("8")){ //系统错误
            showToastMessage("对不起，出现系统错误，请重试");
            return;
        }else if(code.equals("6")){ //动态表单不完整
            showToastMessage("请将信息填写完整");
            return;
        }else if(code.equals("311")){ //邮箱格式错误
            showToastMessage("邮箱格式错误，请重新填写");
            return;
        }else if(code.equals("2")) //用户名片未选择
        {
            showToastMessage("名片未选择");
            return;
        }else if(code.equals("313")){//自动进入审核
            // Code 313 marks the cached entry as 2 (pending review) and opens the success screen
            // with the same extras as onJoinSuccess.
            ConferenceListModel.conferenceCache.get(conference.getConfId()).setUserAttend(2); //更新数据
            ConferenceListModel.lastRequestTime = System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putSerializable("conference", conference);
            if(ticket!=null){
                bundle.putInt("needAudit",ticket.getTicketAudit());
            }
            Intent intent = new Intent(this, SignUpSuccessActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            pushLeftTransition();
            finish();
        }
        // The generic failure toast appears only when no ticket was loaded or the ticket needs no
        // approval.
        if (ticket == null || ticket.getTicketAudit() == 0) { //不需要审核
            showToastMessage("报名失败");
        }

        tv_ok.setClickable(false);
        tv_ok.setBackgroundResource(R.drawable.btn_enable_false);
    }



    /**
     * 报名请求失败
     */
    @Override
    public void onJoinFailed(String msg) {
        dismissProgressDialog();
        // A request that never completed resets the cached attend state to 0, and the button stays
        // enabled.
        conference.setUserAttend(0); //更新数据
        ConferenceListModel.conferenceCache.put(conference.getConfId(), conference);
        Toast.makeText(this, "报名失败," + msg, Toast.LENGTH_SHORT).show();
    }



    /**
     * 动态表单是否为空
     */
    protected boolean isFieldEmpty(EditText editText) {
        // Trimming means a value of only spaces counts as empty, so "  " in a required field is
        // rejected.
        return editText.getText().toString().trim().equals("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause report matching page start and end events under the same title.
        MobclickAgent.onResume(this);//友盟统计
        MobclickAgent.onPageStart(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(title);//友盟统计
    }
}
