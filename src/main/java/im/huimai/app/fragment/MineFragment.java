package im.huimai.app.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.activity.CardListActivity;
import im.huimai.app.activity.CareAboutActivity;
import im.huimai.app.activity.FriendActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.MyCollectConferenceActivity;
import im.huimai.app.activity.MyDataActivity;
import im.huimai.app.activity.MyPartiesActivity;
import im.huimai.app.activity.MySignUpConferenceActivity;
import im.huimai.app.activity.MyTicketActivity;
import im.huimai.app.activity.PersonalActivity;
import im.huimai.app.activity.SetActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.manage.FriendManager;
import im.huimai.app.model.CardModel;
import im.huimai.app.model.NewCardMessageModel;
import im.huimai.app.model.NewFriendMessageModel;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.TicketModel;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.ui.CircleImageView;
import im.huimai.app.util.StringUtils;

/**
 * 我的fragment
 */
public class MineFragment extends BaseFragment {

  @Bind(R.id.iv_avatar)
  CircleImageView iv_avatar;
  @Bind(R.id.tv_name)
  TextView tv_name;
  @Bind(R.id.tv_business_title)
  TextView tv_business_title;
  @Bind(R.id.tv_number_friend)
  TextView tv_number_friend;
  @Bind(R.id.tv_number_ticket)
  TextView tv_number_ticket;
  @Bind(R.id.tv_number_card)
  TextView tv_number_card;
  @Bind(R.id.iv_point_friend)
  ImageView iv_point_friend;
  @Bind(R.id.iv_point_ticket)
  ImageView iv_point_ticket;
  @Bind(R.id.iv_point_card)
  ImageView iv_point_card;

  private UserEntry user;

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_mine, container, false);
    ButterKnife.bind(this, view);
    // The ticket count is fetched once per view. onResume shows the cached value, which the
    // success callback also stores.
    fetchTicketCount();

    return view;
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.rl_my_conf)
  public void toMyConf() {
    openActivity(MySignUpConferenceActivity.class);
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.rl_my_download)
  public void toMyData() {
    openActivity(MyDataActivity.class);
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.rl_my_collect)
  public void toMyCollect() {
    openActivity(MyCollectConferenceActivity.class);
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.rl_my_trade)
  public void toMyTrade() {
    Bundle bundle = new Bundle();
    bundle.putInt("from", 1);
    openActivityWithExtras(CareAboutActivity.class, bundle);
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.rl_number_my_friend)
  public void toMyFriend() {
    openActivity(FriendActivity.class);
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.rl_number_my_ticket)
  public void toMyTicket() {
    openActivity(MyTicketActivity.class);
    // Clear the stored flag first, so a later refreshTicketBadge does not show the dot again.
    LocalDataManager.setTicketUnread(getActivity(), false);
    if (iv_point_ticket.getVisibility() == View.VISIBLE) {
      iv_point_ticket.setVisibility(View.GONE);
    }
    updateMainTabBadge();
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.rl_personal)
  public void toPersonal() {
    openActivity(PersonalActivity.class);
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.ib_setting)
  public void toSetting() {
    openActivity(SetActivity.class);
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.rl_number_my_card)
  public void toCardList() {
    openActivity(CardListActivity.class);
  }

  /**
   * Entry points other code uses to update single badges without a full resume.
   */
  public void refreshFriendBadge() {
    if (iv_point_friend != null) {
      updateFriendBadge();
    }
  }

  public void refreshCardBadge() {
    if (iv_point_card != null) {
      updateCardBadge();
    }
  }

  /**
   * The main tab dot is shown while any of the three dots here is visible. The cast means this
   * fragment must be hosted by MainActivity.
   */
  private void updateMainTabBadge() {
    if (iv_point_ticket.getVisibility() == View.VISIBLE
        || iv_point_friend.getVisibility() == View.VISIBLE
        || iv_point_card.getVisibility() == View.VISIBLE) {
      ((MainActivity) getActivity()).getRedPointView().setVisibility(View.VISIBLE);
    } else {
      ((MainActivity) getActivity()).getRedPointView().setVisibility(View.GONE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("im.huimai.app.TICKET_CREATED");

    // Update the three dots before updateMainTabBadge, because it reads their visibility.
    updateFriendBadge();
    updateCardBadge();
    refreshTicketBadge();
    updateMainTabBadge();
    updateFriendCount();
    updateCardCount();
    updateUserInfo();
    updateTicketCount();
  }

  private void fetchTicketCount() {
    TicketModel ticketModel = new TicketModel();
    ticketModel.registerCallback(TicketModel.OnGetTicketNumCallback.class,
        new TicketModel.OnGetTicketNumCallback() {
          @Override
          public void onSuccess(int ticketCount) {
            if (getActivity() == null) {
              return;
            }
            // The count is turned into a String because setText(int) would treat it as a resource
            // id.
            tv_number_ticket.setText(ticketCount + "");
            LocalDataManager.setTicketNum(getActivity(), ticketCount);
          }

          // On failure the label keeps the cached or last shown count.
          @Override
          public void onFailure() {

          }
        });
    ticketModel.getTicketNum();
  }

  private void updateFriendBadge() {
    NewFriendMessageModel newFriendMessageModel = new NewFriendMessageModel(getActivity());
    if (newFriendMessageModel.countUnreadFriendMessages() > 0) {
      iv_point_friend.setVisibility(View.VISIBLE);
    } else {
      iv_point_friend.setVisibility(View.GONE);
    }
  }

  private void updateCardBadge() {
    NewCardMessageModel newCardMessageModel = new NewCardMessageModel(getActivity());
    if (newCardMessageModel.countUnread() > 0) {
      iv_point_card.setVisibility(View.VISIBLE);
    } else {
      iv_point_card.setVisibility(View.GONE);
    }
  }

  public void refreshTicketBadge() {
    // This method is public and can run while the views are unbound, when the fields are null.
    if (iv_point_ticket != null) {
      if (LocalDataManager.isTicketUnread(getActivity())) {
        iv_point_ticket.setVisibility(View.VISIBLE);
      } else {
        iv_point_ticket.setVisibility(View.GONE);
      }
    }
  }

  private void updateFriendCount() {
    FriendManager friendManager = new FriendManager(getActivity());
    // Counts are passed as Strings, for the same reason as the ticket count.
    tv_number_friend.setText(friendManager.countFriends() + "");
  }

  private void updateUserInfo() {
    NewUserModel userModel = new NewUserModel(getActivity());
    user = userModel.getLocalUserInfo();
    // The avatar path is Constant.deviceId followed by the 100 thumbnail path, with default_head
    // given to both a and b.
    String path = Constant.deviceId
        + StringUtils.getThumbnailPath100(user.getAvatarPath());
    Picasso.with(getActivity())
        .load(path)
        .placeholder(R.drawable.default_head).error(R.drawable.default_head)
        .into(iv_avatar);
    tv_name.setText(user.getName());
    // An empty signature shows a prompt in its place.
    if (StringUtils.isValidString(user.getSignatrue())) {
      tv_business_title.setText(user.getSignatrue());
    } else {
      tv_business_title.setText("请输入您的商务需求");
    }
  }

  private void updateTicketCount() {
    int ticketCount = LocalDataManager.getTicketNum(getActivity());
    tv_number_ticket.setText(ticketCount + "");
  }

  private void updateCardCount() {
    CardModel cardModel = new CardModel(getActivity());
    int num = cardModel.getLocalCardCount();
    tv_number_card.setText(String.valueOf(num));
  }

  @OnClick(R.id.rl_my_party)
  public void myPartyClick() {
    openActivity(MyPartiesActivity.class);
  }
}
