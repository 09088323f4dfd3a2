/*
 * Shows one party found by the "partyId" extra and lets the user sign up for it and share it.
 * onCreate binds the views and starts getPartyInfo. PartyInfoCallback fills the views, stores
 * partyEntry and sets partyInfoLoaded, then starts getJoinUsers, whose results the activity itself
 * appends to userEntries. Joining goes through a confirmation dialog to joinParty, whose
 * JoinPartyCallback marks the button as joined and adds the local user to the list. share and
 * startPartUser depend on that loaded state.
 */
package im.huimai.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huimai.app.R;
import im.huimai.app.adapter.UserAdapter;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.PartyModel;
import im.huimai.app.model.entry.PartyEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.ui.FullyLinearLayoutManager;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.PicassoUtil;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DinnerPartyDetailActivity extends BaseFragmentActivity
        implements PartyModel.OnGetJoinUsersCallback {

    @Bind(R.id.tv_party_name) TextView tv_party_name;

    @Bind(R.id.iv_avatar) SelectableRoundedImageView iv_avatar;
    @Bind(R.id.tv_name) TextView tv_name;
    @Bind(R.id.tv_company_position) TextView tv_company_position;

    @Bind(R.id.tv_part_detail) TextView tv_part_detail;

    @Bind(R.id.tv_time) TextView tv_time;
    @Bind(R.id.tv_location) TextView tv_location;
    @Bind(R.id.tv_fee) TextView tv_fee;

    @Bind(R.id.recycler_view_join) RecyclerView recycler_view_join;
    @Bind(R.id.tv_num_join) TextView tv_num_join;

    @Bind(R.id.tv_join) TextView tv_join;

    @Bind(R.id.iv_share) ImageView iv_share;

    UserAdapter userAdapter;
    /**
     * This is the same list instance UserAdapter shows, so items added here appear after
     * notifyDataSetChanged; replacing the list would detach it from the adapter.
     */
    List<UserEntry> userEntries = new ArrayList<UserEntry>();

    /**
     * Null until PartyInfoCallback receives a non-null entry.
     */
    PartyEntry partyEntry;

    /**
     * Set on any successful info response; share checks it before passing partyEntry on.
     */
    boolean partyInfoLoaded = false;

    /**
     * setContentView must come before ButterKnife.bind, and bind must come before the two loaders,
     * which touch bound views.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dinner_party_detail);
        setTitleBar(getResources().getString(R.string.part_detail));
        ButterKnife.bind(this);
        loadPartyInfo();
        initJoinList();
        hideJoinButtonForType3();
    }

    @Override public void initIntentFilter() {
    }

    /**
     * getInt returns 0 when "type" is absent, so only an explicit 3 hides the join button.
     */
    private void hideJoinButtonForType3() {
        int type = getIntent().getExtras().getInt("type");
        if(type == 3){
            tv_join.setVisibility(View.GONE);
        }
    }

    /**
     * The negative button has no listener and just closes the dialog; the positive one reaches
     * joinParty through JoinConfirmListener.
     */
    @OnClick(R.id.tv_join) public void join() {
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("确定报名该会一会？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new JoinConfirmListener(this))
                .create()
                .show();
    }

    /**
     * Join and share stop taking clicks while the request runs; JoinPartyCallback.onFailure makes
     * tv_join clickable again, and onSuccess keeps it off.
     */
    void joinParty() {
        tv_join.setClickable(false);
        iv_share.setClickable(false);
        PartyModel model = new PartyModel();
        model.registerCallback(PartyModel.OnJoinPartyCallback.class,
                new JoinPartyCallback(this));
        // getLong reads 0 for either missing extra.
        model.joinParty(getIntent().getExtras().getLong("partyId"),
                getIntent().getExtras().getLong("confId"));
    }

    /**
     * Sends the loaded partyEntry to ShareSelectActivity under "partyEntry" with a bottom slide
     * animation; before loading succeeds it only shows a toast.
     */
    @OnClick(R.id.iv_share) public void share() {
        if(partyInfoLoaded){
            Intent shareIntent = new Intent(this, ShareSelectActivity.class);
            shareIntent.putExtra("partyEntry", partyEntry);
            startActivity(shareIntent);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        }else{
            showToastMessage("会一会信息获取失败，请稍后再试");
        }
    }

    /**
     * The adapter wraps userEntries itself and receives the "confId" extra; this method also
     * reveals the share icon.
     */
    private void initJoinList() {
        iv_share.setVisibility(View.VISIBLE);
        userAdapter = new UserAdapter(this, userEntries);
        userAdapter.setConfId(getIntent().getExtras().getLong("confId"));
        recycler_view_join.setLayoutManager(new FullyLinearLayoutManager(this));
        recycler_view_join.setAdapter(userAdapter);
    }

    /**
     * The progress dialog opened here is closed by both outcomes of PartyInfoCallback.
     */
    private void loadPartyInfo() {
        showProgressDialog();
        PartyModel model = new PartyModel();
        model.registerCallback(PartyModel.OnGetPartyInfoCallback.class,
                new PartyInfoCallback(this));
        model.getPartyInfo(getIntent().getExtras().getLong("partyId"));
    }

    /**
     * The activity is the callback, so results arrive in onSuccess below; this is called only from
     * PartyInfoCallback after a non-null entry.
     */
    void loadJoinUsers() {
        PartyModel model = new PartyModel();
        model.registerCallback(PartyModel.OnGetJoinUsersCallback.class, this);
        model.getJoinUsers(getIntent().getExtras().getLong("partyId"), 0);
    }

    @OnClick(R.id.rl_user_start) public void startPartUser() {
        // Nothing happens until party info has loaded, or when the organiser's UserEntry is null.
        if(partyEntry != null && partyEntry.getUserEntry() != null){
            UserEntry userEntry = partyEntry.getUserEntry();
            Bundle bundle = new Bundle();
            // UserInfoActivity receives type 2, the organiser id as a string, confId 0 and the
            // avatar path.
            bundle.putInt("type", 2);
            bundle.putString("user_id", String.valueOf(userEntry.getUserId()));
            bundle.putLong("confId", 0);
            bundle.putString("avatar", userEntry.getAvatarPath());
            startActivityWithBundle(UserInfoActivity.class, bundle, false);
        }
    }

    /**
     * Appends to the shared list; a null or empty result leaves both the list and the adapter
     * untouched.
     */
    @Override public void onSuccess(List<UserEntry> userEntries, long participateNum) {
        if(userEntries != null && userEntries.size() > 0){
            this.userEntries.addAll(userEntries);
            userAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs joinParty for the button it is attached to; which is not checked because only the
     * positive button uses this listener.
     */
    static class JoinConfirmListener implements DialogInterface.OnClickListener {
        final DinnerPartyDetailActivity activity;

        JoinConfirmListener(DinnerPartyDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.activity.joinParty();
        }
    }

    static class JoinPartyCallback implements PartyModel.OnJoinPartyCallback {
        final DinnerPartyDetailActivity activity;

        JoinPartyCallback(DinnerPartyDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess() {
            this.activity.tv_join.setClickable(false);
            this.activity.tv_join.setBackgroundResource(R.drawable.btn_enable_false_no_conor);
            this.activity.tv_join.setText("已报名");
            this.activity.showToastMessage("报名成功");
            // The local user's own entry is added to the list, so the new signer appears without a
            // reload.
            NewUserModel userModel = new NewUserModel(this.activity);
            UserEntry userEntry = userModel.getLocalUserInfo();
            this.activity.userEntries.add(userEntry);
            this.activity.userAdapter.notifyDataSetChanged();
            // The shown count is the loaded sign count plus one; for example, 4 signed of 10 gives
            // 报名人员(5/10). This is skipped if party info never arrived.
            if(this.activity.partyEntry != null) {
                int signCount = Integer.valueOf(this.activity.partyEntry.getPartySignNum()).intValue() + 1;
                this.activity.tv_num_join.setText("报名人员(" + signCount + "/" + this.activity.partyEntry.getPartyNum() + ")");
            }

        }

        @Override
        public void onFailure(String reason) {
            // Only the join button is re-enabled, and the reason is shown as given.
            this.activity.tv_join.setClickable(true);
            this.activity.showToastMessage(reason);
        }
    }

    static class PartyInfoCallback implements PartyModel.OnGetPartyInfoCallback {
        final DinnerPartyDetailActivity activity;

        PartyInfoCallback(DinnerPartyDetailActivity activity) {
            this.activity = activity;
        }

        /**
         * A null entry still dismisses the dialog and sets partyInfoLoaded, but it fills no views
         * and loads no join users.
         */
        @Override
        public void onSuccess(PartyEntry entry) {
            this.activity.dismissProgressDialog();
            this.activity.partyInfoLoaded = true;
            if(entry != null) {
                this.activity.partyEntry = entry;
                this.activity.iv_share.setClickable(true);
                // getIsSign of 1 shows the join button in the same disabled 已报名 state that a
                // successful join sets.
                if(entry.getIsSign() == 1) {
                    this.activity.tv_join.setClickable(false);
                    this.activity.tv_join.setBackgroundResource(R.drawable.btn_enable_false_no_conor);
                    this.activity.tv_join.setText("已报名");
                }

                this.activity.tv_location.setText(entry.getPartyAddress());
                this.activity.tv_party_name.setText(entry.getPartyName());
                this.activity.tv_part_detail.setText(entry.getPartyDescript());
                this.activity.tv_time.setText(entry.getPartySTime());
                // Pay type 1 shows 免费; any other value shows AA.
                if(entry.getPartyPayType() == 1) {
                    this.activity.tv_fee.setText("免费");
                } else {
                    this.activity.tv_fee.setText("AA");
                }

                this.activity.tv_num_join.setText("报名人员(" + entry.getPartySignNum() + "/" + entry.getPartyNum() + ")");
                UserEntry userEntry = entry.getUserEntry();
                if(userEntry != null) {
                    this.activity.tv_name.setText(userEntry.getName());
                    PicassoUtil.loadHeadImage(this.activity, userEntry.getAvatarPath(), this.activity.iv_avatar);
                    String cp = userEntry.getCompanyName();
                    String tl = userEntry.getTitle();
                    boolean hasCp = StringUtils.isValidString(cp);
                    boolean hasTl = StringUtils.isValidString(tl);
                    // If both company and title are set, they show as cp@tl, so Sales and Lead
                    // give Sales@Lead. If only one is set, it shows alone. If neither is set, the
                    // view is hidden (8 is View.GONE).
                    if(hasCp && hasTl) {
                        this.activity.tv_company_position.setText(cp + "@" + tl);
                    } else if(!hasCp && !hasTl) {
                        this.activity.tv_company_position.setVisibility(8);
                    } else {
                        this.activity.tv_company_position.setText((hasCp?cp:"") + (hasTl?tl:""));
                    }
                }

                // Join users are requested only here, after the entry has been stored.
                this.activity.loadJoinUsers();
            }

        }

        @Override
        public void onFailure() {
            this.activity.dismissProgressDialog();
        }
    }
}
