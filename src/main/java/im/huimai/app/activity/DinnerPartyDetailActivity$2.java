package im.huimai.app.activity;

import im.huimai.app.R;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.PartyModel;
import im.huimai.app.model.entry.UserEntry;

/**
 * Join result handler. On success it marks the user as joined without reloading the party.
 */
class DinnerPartyDetailActivity$2 implements PartyModel.OnJoinPartyCallback {
  final DinnerPartyDetailActivity activity;

  DinnerPartyDetailActivity$2(DinnerPartyDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess() {
    this.activity.tv_join.setClickable(false);
    this.activity.tv_join.setBackgroundResource(R.drawable.btn_enable_false_no_conor);
    this.activity.tv_join.setText("已报名");
    this.activity.showToastMessage("报名成功");
    NewUserModel userModel = new NewUserModel(this.activity);
    UserEntry userEntry = userModel.getLocalUserInfo();
    // The local user is appended to the join list directly instead of fetching it again.
    this.activity.userEntries.add(userEntry);
    this.activity.userAdapter.notifyDataSetChanged();
    if(this.activity.partyEntry != null) {
      // The shown count is the loaded sign number plus one: a sign number of 4 with a party number
      // of 10 shows 5/10.
      int signCount = Integer.valueOf(this.activity.partyEntry.getPartySignNum()).intValue() + 1;
      this.activity.tv_num_join.setText("报名人员(" + signCount + "/" + this.activity.partyEntry.getPartyNum() + ")");
    }

  }

  @Override
  public void onFailure(String reason) {
    // Only tv_join is made clickable again. iv_share keeps the state joinParty gave it.
    this.activity.tv_join.setClickable(true);
    this.activity.showToastMessage(reason);
  }
}
