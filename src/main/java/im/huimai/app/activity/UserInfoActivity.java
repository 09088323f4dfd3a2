/*
 * Shows a person's profile in one of two modes, chosen by the "type" extra. In friend mode it
 * draws from a FriendEntry passed in the intent and refreshes it from attendee info. In attendee
 * mode it uses the local user's own record or the intent's avatar, then loads attendee info with a
 * conference id. Both paths can load conferences the viewer attended together with this person.
 * Those conferences go into a static list and the static conference cache, which the click
 * handlers later read. The fields avatarPath through mobile hold the latest known profile, which
 * tvMoreClick forwards to the detail screen.
 */
package im.huimai.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.AttendeeModel;
import im.huimai.app.model.ConferenceListModel;
import im.huimai.app.model.FriendModel;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.SocialModel;
import im.huimai.app.model.entry.AttendeeEntry;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.FriendEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.ui.PopMenu;
import im.huimai.app.util.DipPxTransformUtil;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息界面
 */
public class UserInfoActivity extends BaseFragmentActivity implements AttendeeModel.OnGetAttendeeInfoCallback {
  
  /**
   * Passed to the analytics calls in onResume and onPause.
   */
  private static final String PAGE_NAME = "用户详情页";
  static final String TAG = UserInfoActivity.class.getName();

  /**
   * These values come from the "type" intent extra, which defaults to TYPE_FRIEND when it is
   * absent.
   */
  public static final int TYPE_FRIEND = 1;
  public static final int TYPE_ATTENDEE = 2;

  @Bind(R.id.tv_name) TextView tv_name;
  @Bind(R.id.iv_sex) ImageView iv_sex;
  @Bind(R.id.iv_head) ImageView iv_head;
  @Bind(R.id.tv_nick_name) TextView tv_nick_name;
  @Bind(R.id.tv_group_info) TextView tv_group_info;
  @Bind(R.id.tv_mark) TextView tv_mark;
  @Bind(R.id.iv_conf_logo) ImageView iv_conf_logo;
  @Bind(R.id.tv_location) TextView tv_location;
  @Bind(R.id.tv_time) TextView tv_time;
  @Bind(R.id.tv_conf_name) TextView tv_conf_name;
  @Bind(R.id.ll_bottom) LinearLayout ll_bottom;
  @Bind(R.id.tv_add_friend) TextView tv_add_friend;
  @Bind(R.id.ll_add_friend) LinearLayout ll_add_friend;
  @Bind(R.id.ll_conf_together) LinearLayout ll_conf_together;   // 共同参与界面
  @Bind(R.id.tv_more) TextView tv_more;
  @Bind(R.id.iv_id_type) ImageView iv_id_type;
  @Bind(R.id.tv_id_type) TextView tv_id_type;

  /** 与该用户共同参加的会议 */
  public static ArrayList<ConferenceEntry> togetherConferences = new ArrayList<>();

  /** 会议对象 */
  public ConferenceEntry conference;

  /** 最近一次刷新的时间 */
  private long lastRefreshTime = 0;

  /** 会议id */
  private long confId;

  /**
   * Parsed from the "user_id" string extra, and left at 0 when that extra is missing.
   */
  private long userId;
  private String avatarPath;
  private String friendName;
  private String position;
  private String companyName;
  private int sex;
  private String signature;
  private String mobile;
  /**
   * Created on the first click of the edit area and reused on later clicks.
   */
  PopMenu popMenu;
  private int type;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_info);
    // bind must run before initUserInfo, because every @Bind field is null until it does.
    ButterKnife.bind(this);

    this.type = getIntent().getIntExtra("type", TYPE_FRIEND);
    String id = getIntent().getStringExtra("user_id");
    if(id != null){
      // The id arrives as a String and is parsed to a long here.
      this.userId = Long.valueOf(id);
    }
    setTitleBar(getIntent().getStringExtra("userName"));

    initUserInfo();
    // A "userType" of 1 shows the id-type badge. Any other value, including a missing extra (0),
    // hides it.
    if (getIntent().getIntExtra("userType", 0) == 1) {
      iv_id_type.setVisibility(View.VISIBLE);
      tv_id_type.setVisibility(View.VISIBLE);
    } else {
      iv_id_type.setVisibility(View.GONE);
      tv_id_type.setVisibility(View.GONE);
    }
  }

  /**
   * In friend mode the intent must carry a serializable "entry". In attendee mode a userId equal
   * to the local user's id means the viewer is looking at their own profile. That hides the bottom
   * action bar and skips the together-conferences request.
   */
  private void initUserInfo() {
    if(type == TYPE_FRIEND) {

      // 加载共同参加的会议
      loadConferenceTogether();
      FriendEntry entry = (FriendEntry) getIntent().getExtras().getSerializable("entry");
      setupEditMenu(entry);
      if(entry.getAvatarPath() != null){
        // The URL is Constant.deviceId followed by the thumbnail path that StringUtils builds from
        // the avatar path. No image is requested when the path is null, so the layout's own image
        // stays.
        String imgUrl = Constant.deviceId +
            StringUtils.getThumbnailPath100(entry.getAvatarPath());
        Picasso.with(this).load(imgUrl)
            .placeholder(R.drawable.default_head)
            .error(R.drawable.default_head)
            .into(iv_head);
      }
      findViewById(R.id.divider_more).setVisibility(View.VISIBLE);
      tv_add_friend.setText("发消息");
      Drawable drawable = getResources().getDrawable(R.drawable.icon_send_msg);
      // setCompoundDrawables draws nothing for a drawable that has no bounds. The bounds are
      // therefore set to the drawable's minimum size first.
      drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      tv_add_friend.setCompoundDrawables(drawable, null, null, null);
      tv_more.setVisibility(View.VISIBLE);
      findViewById(R.id.nick_name).setVisibility(View.GONE);
      findViewById(R.id.group_info).setVisibility(View.GONE);
      tv_name.setText(entry.getFriendName());
      tv_nick_name.setVisibility(View.GONE);
      tv_group_info.setVisibility(View.GONE);
      if (StringUtils.isValidString(entry.getSignatrue()))
        tv_mark.setText(entry.getSignatrue());
      // The listener keeps the sex, avatar and name as they are at this moment. A later attendee
      // refresh does not change what the chat screen receives.
      ll_add_friend.setOnClickListener(new SendMessageClick(entry.getFriend_sex(), entry.getAvatarPath(), entry.getFriendName()));
      if(entry.getFriend_sex() == 1){
        iv_sex.setImageResource(R.drawable.head_sex_man);
      }else if(entry.getFriend_sex() == 2){
        iv_sex.setImageResource(R.drawable.head_sex_woman);
      }
      avatarPath = entry.getAvatarPath();
      friendName = entry.getFriendName();
      position = entry.getCompanyPosition();
      companyName = entry.getCompanyName();
      sex = entry.getFriend_sex();
      signature = entry.getSignatrue();
      // The server data fetched here later overwrites the fields just copied from the entry.
      loadFriendInfo(entry);
    }else {
      NewUserModel newUserModel = new NewUserModel(this);
      UserEntry userEntry = newUserModel.getLocalUserInfo();
      if (userId == userEntry.getUserId()) {
        ll_bottom.setVisibility(View.GONE);
        findViewById(R.id.divider_more).setVisibility(View.VISIBLE);
        tv_more.setVisibility(View.VISIBLE);
        if(userEntry.getAvatarPath() != null){
          String imgUrl = Constant.deviceId +
              StringUtils.getThumbnailPath100(userEntry.getAvatarPath());
          Picasso.with(this).load(imgUrl)
              .placeholder(R.drawable.default_head)
              .error(R.drawable.default_head)
              .into(iv_head);
        }
        avatarPath = userEntry.getAvatarPath();
        friendName = userEntry.getName();
        position = userEntry.getTitle();
        companyName = userEntry.getCompanyName();
        sex = userEntry.getSex();
        signature = userEntry.getSignatrue();
        mobile = userEntry.getMobile();
      } else {
        avatarPath = getIntent().getStringExtra("avatar");
        String imgUrl = Constant.deviceId + StringUtils.getThumbnailPath100(avatarPath);
        Picasso.with(this).load(imgUrl)
            .placeholder(R.drawable.default_head)
            .error(R.drawable.default_head)
            .into(iv_head);
        // 加载共同参加的会议
        loadConferenceTogether();
      }
      // A confId of 0 means no conference, and then conference stays null. Otherwise it is read
      // from the static cache, which holds only conferences already stored there.
      confId = getIntent().getLongExtra("confId", 0);
      if (confId != 0) {
        conference = ConferenceListModel.conferenceCache.get(confId);
      }
      // The activity itself is the callback, so the reply arrives in onAttendeeLoaded below.
      loadAttendeeInfo(userId, confId);
    }
  }

  private void loadAttendeeInfo(long userId, long confId) {
    showProgressDialog();
    AttendeeModel model = new AttendeeModel();
    model.registerCallback(AttendeeModel.OnGetAttendeeInfoCallback.class, this);
    model.getAttendeeInfo(String.valueOf(userId), confId);
  }

  private void loadFriendInfo(final FriendEntry entry) {
    showProgressDialog();
    AttendeeModel model = new AttendeeModel();
    // An anonymous callback is used, so the activity's own onAttendeeLoaded, with its
    // attendee-mode layout logic, does not run for friends.
    model.registerCallback(AttendeeModel.OnGetAttendeeInfoCallback.class, new AttendeeModel.OnGetAttendeeInfoCallback() {
      @Override public void onAttendeeLoaded(AttendeeEntry attendeeEntry) {
        dismissProgressDialog();
        updateFriendFromAttendee(entry, attendeeEntry);
        tv_name.setText(entry.getFriendName());
        if (StringUtils.isValidString(entry.getSignatrue()))
          tv_mark.setText(entry.getSignatrue());
      }

      @Override public void initIntentFilter() {
        dismissProgressDialog();
      }
    });
    // Conference id 0 is passed because friend mode has no conference.
    model.getAttendeeInfo(String.valueOf(entry.getFriendId()), 0);
  }

  /** 处理参会人信息加载回调 */
  @Override public void onAttendeeLoaded(AttendeeEntry attendee) {
    dismissProgressDialog();
    // A valid order name takes the title slot, and the attendee's plain name is shown as the
    // nickname. Without an order name, the plain name becomes the title and the nickname row is
    // hidden.
    String orderName = attendee.getOrderName();
    if (!StringUtils.isValidString(orderName)) {
      tv_name.setText(attendee.getName());
      tv_nick_name.setVisibility(View.GONE);
      findViewById(R.id.nick_name).setVisibility(View.GONE);
    } else {
      tv_name.setText(orderName);
    }
    tv_nick_name.setText(attendee.getName());
    int sex = attendee.getAttendeeSex();
    if(sex == 1){
      iv_sex.setImageResource(R.drawable.head_sex_man);
    }else if(sex == 2){
      iv_sex.setImageResource(R.drawable.head_sex_woman);
    }
    // Takes the stored friend (or one that carries only the id), so the delete menu has a target,
    // then fills and persists it from the attendee data; what the attendee data lacks stays.
    if (attendee.isMyfriend()) {
      FriendEntry entry = new FriendModel(this).getFriend(userId);
      if (entry == null) {
        entry = new FriendEntry();
        entry.setFriendId(userId);
      }
      setupEditMenu(entry);
      findViewById(R.id.divider_more).setVisibility(View.VISIBLE);
      tv_more.setVisibility(View.VISIBLE);
      updateFriendFromAttendee(entry, attendee);
    }
    String orderCompanyName = attendee.getOrderCompanyName();
    String orderTitle = attendee.getOrderTitle();
    // With title T and company C this shows "T@C". With only one of them it shows just that value.
    // With neither, both group-info views are hidden.
    if (StringUtils.isValidString(orderCompanyName) && StringUtils.isValidString(orderTitle)) {
      tv_group_info.setText(orderTitle + "@" + orderCompanyName);
    } else if (StringUtils.isValidString(orderCompanyName) || StringUtils.isValidString(orderTitle)){
      tv_group_info.setText((StringUtils.isValidString(orderCompanyName) ? orderCompanyName : "") + (StringUtils.isValidString(orderTitle) ? orderTitle : ""));
    } else {
      tv_group_info.setVisibility(View.GONE);
      findViewById(R.id.group_info).setVisibility(View.GONE);
    }
    // Only a valid attendee signature replaces the stored one, so a signature read earlier from
    // the local user's own record survives an empty server value.
    if (StringUtils.isValidString(attendee.getSignatrue())) signature = attendee.getSignatrue();

    if (StringUtils.isValidString(signature)) tv_mark.setText(signature);
    if (attendee.isMyfriend()) {
      tv_add_friend.setText("发消息");
      Drawable drawable = getResources().getDrawable(R.drawable.icon_send_msg);
      drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      tv_add_friend.setCompoundDrawables(drawable, null, null, null);
      // This replaces the AddFriendClick default only when the server reports a friendship.
      ll_add_friend.setOnClickListener(new SendMessageClick(attendee.getAttendeeSex(), attendee.getAvatarPath(), attendee.getName()));
    } else {
      ll_add_friend.setOnClickListener(new AddFriendClick());
    }
  }

  @Override public void initIntentFilter() {
    dismissProgressDialog();
  }

  private void setupEditMenu(FriendEntry entry) {
    findViewById(R.id.iv_edit).setVisibility(View.VISIBLE);
    // The delete item acts on the entry captured when this listener was set up.
    findViewById(R.id.rl_edit).setOnClickListener(v -> {
      if(popMenu == null){
        popMenu = new PopMenu(UserInfoActivity.this);
        popMenu.addItem(R.drawable.delete, "删除好友",new PopMenu.ItemOnClickListener(){
          @Override public void onItemClick() {
            showProgressDialog();
            popMenu.cancel();
            FriendModel friendModel = new FriendModel(UserInfoActivity.this);
            friendModel.registerCallback(FriendModel.OnDeleteFriendCallBack.class, new FriendModel.OnDeleteFriendCallBack() {
              @Override public void onFriendDeleted() {
                // Both broadcasts are sent even when the activity is already finishing, so other
                // screens still learn that the friend was deleted.
                sendBroadcast(new Intent("im.huimai.app.ACTION_DELETE_FRIEND"));
                sendBroadcast(new Intent("im.huimai.app.REFRRESH_CHAT_LIST"));
                Log.d(TAG, "发送了删除广播");
                // The dialog is dismissed and finish is called only while the activity is still
                // alive.
                if(!UserInfoActivity.this.isFinishing()){
                  dismissProgressDialog();
                  finish();
                  overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
              }

              @Override public void onDeleteFailed(String msg){
                if(!UserInfoActivity.this.isFinishing()){
                  dismissProgressDialog();
                  showToastMessage(msg);
                }
              }
            });
            friendModel.deleteFriend(entry);
          }
        });
      }
      popMenu.show(findViewById(R.id.iv_edit));
    });
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    pushRightTransition();
  }

  /** 加载共同参加的会议信息 */
  private void loadConferenceTogether() {
    SocialModel socialModel = new SocialModel();
    socialModel.registerCallback(SocialModel.OnGetConferenceTogetherCallback.class, new SocialModel.OnGetConferenceTogetherCallback() {
      @Override public void onSuccess(List<ConferenceEntry> conferenceEntryList) {
        Log.i(TAG, "获取共同参加会议成功 : " + conferenceEntryList.size());
        // Any non-empty result replaces the whole static list. An empty result leaves the previous
        // list and a hidden section. Only the first conference is shown in the preview.
        if (conferenceEntryList != null && conferenceEntryList.size() > 0) {
          // 缓存会议信息
          cacheConferences(conferenceEntryList);
          // 更新共同参与会议列表缓存
          togetherConferences.clear();
          togetherConferences.addAll(conferenceEntryList);
          ll_conf_together.setVisibility(View.VISIBLE);
          // 设置共同参与会议信息
          ConferenceEntry confEntry = conferenceEntryList.get(0);
          // The logo path is sized with the results of dipToPx for 60 and 80, then prefixed with
          // Constant.deviceId.
          Picasso.with(UserInfoActivity.this)
              .load(Constant.deviceId + StringUtils.buildSizedPath(confEntry.getLogoPath(),
                  DipPxTransformUtil.dipToPx(UserInfoActivity.this, 60), DipPxTransformUtil.dipToPx(UserInfoActivity.this, 80)))
              .error(R.drawable.default_logo).placeholder(R.drawable.default_logo).into(iv_conf_logo);
          tv_conf_name.setText(confEntry.getConf_name());
          tv_location.setText(confEntry.getFull_address());
          tv_time.setText(confEntry.getStart_time());
        }
      }

      @Override public void onFailure() {
        Log.i(TAG, "获取共同参加会议列表失败");
      }
    });
    socialModel.getConferenceTogether(userId);
  }

  /** 加好友点击 */
  private class AddFriendClick implements View.OnClickListener {

    /**
     * The fixed 0 values for "sourse" and "typeId" travel together with this person's id as
     * "numId".
     */
    @Override public void onClick(View v) {
      Bundle bundle = new Bundle();
      bundle.putInt("sourse", 0);
      bundle.putInt("typeId", 0);
      bundle.putLong("numId", userId);
      startActivityWithBundle(ValidationMessageActivity.class, bundle, false);
    }
  }

  /** 发消息点击 */
  private class SendMessageClick implements View.OnClickListener {
    private int sex;
    private String  avatarPath;
    private String name;
    public SendMessageClick(int sex, String avatarPath, String name){
      this.sex = sex;
      this.avatarPath = avatarPath;
      this.name = name;
    }
    @Override public void onClick(View v) {
      Intent intent = new Intent(UserInfoActivity.this, PrivateChatActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("userId", String.valueOf(userId));
      bundle.putInt("sex", sex);
      bundle.putString("chatAvatarPath", avatarPath);
      // Both friendship flags are set to true, because this listener is attached only after a
      // friendship is known.
      bundle.putBoolean("isMyFriend", true);
      bundle.putBoolean("isHisFriend",true);
      bundle.putString("chatName", name);
      intent.putExtras(bundle);
      startActivity(intent);
      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
  }

  /**
   * This sends whatever initUserInfo or updateFriendFromAttendee last stored. Any of these fields
   * may be null if the load has not finished yet.
   */
  @OnClick(R.id.tv_more) public void tvMoreClick() {
    Bundle bundle = new Bundle();
    bundle.putString("avatar", avatarPath);
    bundle.putInt("sex", sex);
    bundle.putString("userName", friendName);
    bundle.putString("position", position);
    bundle.putString("company", companyName);
    bundle.putString("mobile", mobile);
    bundle.putString("mark", signature);
    startActivityWithBundle(UserInfoDetailActivity.class, bundle, false);
  }

  @OnClick(R.id.rl_to_conf_list) public void rlToConfTogether() {
    // No extras are sent. The target screen gets nothing about this person through the intent.
    startActivityWithAnimation(ConfJoinTogetherActivity.class);
  }

  @OnClick(R.id.rl_conf_together) public void toConfInfo() {
    Bundle bundle = new Bundle();
    // This reads the first entry of the static list filled by loadConferenceTogether, and sends a
    // new entry that carries only its id and name.
    ConferenceEntry entry = togetherConferences.get(0);
    ConferenceEntry conferenceEntry = new ConferenceEntry();
    conferenceEntry.setConfId(entry.getConf_id());
    conferenceEntry.setConfName(entry.getConf_name());
    bundle.putSerializable("conference", conferenceEntry);
    startActivityWithBundle(ConferenceInfoActivity.class, bundle, false);
  }

  @OnClick(R.id.ll_send_card) public void sendCardClick() {
    Bundle bundle = new Bundle();
    bundle.putLong("user_id", userId);
    startActivityWithBundle(SendCardActivity.class, bundle, false);
  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.b(this);
    MobclickAgent.a(PAGE_NAME);
    // 更新会议信息
    if(ConferenceListModel.lastRequestTime > lastRefreshTime && confId != 0) {
      lastRefreshTime = System.currentTimeMillis();
      conference = ConferenceListModel.conferenceCache.get(confId);
    }
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.a(this);
    MobclickAgent.b(PAGE_NAME);
  }

  /**
   * Every field of the friend is overwritten with the attendee's values, including empty ones, and
   * the avatar is set from this activity's avatarPath. The friend is then saved through
   * FriendModel, and the same values refresh the fields that tvMoreClick forwards.
   */
  private void updateFriendFromAttendee(FriendEntry entry, AttendeeEntry attendeeEntry) {
    entry.setFriendName(attendeeEntry.getName());
    entry.setCompanyName(attendeeEntry.getCompanyName());
    entry.setCompanyPosition(attendeeEntry.getTitle());
    entry.setFriend_sex(attendeeEntry.getAttendeeSex());
    entry.setSignatrue(attendeeEntry.getSignatrue());
    entry.setAvatarPath(avatarPath);
    FriendModel model = new FriendModel(this);
    model.updateFriend(entry);
    friendName = attendeeEntry.getName();
    position = attendeeEntry.getTitle();
    companyName = attendeeEntry.getCompanyName();
    sex = attendeeEntry.getAttendeeSex();
    signature = attendeeEntry.getSignatrue();
    mobile = attendeeEntry.getMobile();
  }

  /** 缓存会议信息 */
  private void cacheConferences(List<ConferenceEntry> conferenceEntryList) {
    for (ConferenceEntry conferenceEntry : conferenceEntryList) {
      // This copies conf_id and conf_name into the confId and confName fields, so both accessor
      // pairs return the same values. It then stores each entry in the shared cache under its
      // conf_id, where onCreate and onResume look it up.
      conferenceEntry.setConfId(conferenceEntry.getConf_id());
      conferenceEntry.setConfName(conferenceEntry.getConf_name());
      ConferenceListModel.conferenceCache.put(conferenceEntry.getConf_id(), conferenceEntry);
    }
  }
}
