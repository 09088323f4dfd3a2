package im.huimai.app.activity;

import im.huimai.app.R;
import im.huimai.app.model.PartyModel;
import im.huimai.app.model.entry.PartyEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.util.PicassoUtil;
import im.huimai.app.util.StringUtils;

/**
 * Fills the screen from the loaded party, then requests the join list.
 */
class DinnerPartyDetailActivity$3 implements PartyModel.OnGetPartyInfoCallback {
  final DinnerPartyDetailActivity activity;

  DinnerPartyDetailActivity$3(DinnerPartyDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(PartyEntry entry) {
    this.activity.dismissProgressDialog();
    // This is set before the null check, so a null entry still counts as loaded.
    this.activity.partyInfoLoaded = true;
    if(entry != null) {
      this.activity.partyEntry = entry;
      this.activity.iv_share.setClickable(true);
      // An isSign of 1 shows the joined state right away.
      if(entry.getIsSign() == 1) {
        this.activity.tv_join.setClickable(false);
        this.activity.tv_join.setBackgroundResource(R.drawable.btn_enable_false_no_conor);
        this.activity.tv_join.setText("已报名");
      }

      this.activity.tv_location.setText(entry.getPartyAddress());
      this.activity.tv_party_name.setText(entry.getPartyName());
      this.activity.tv_part_detail.setText(entry.getPartyDescript());
      this.activity.tv_time.setText(entry.getPartySTime());
      // Pay type 1 shows free, and every other value shows AA.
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
        // Company X and title Y show "X@Y". If neither is present the view is hidden (8 is
        // View.GONE). If only one is present it is shown alone.
        if(hasCp && hasTl) {
          this.activity.tv_company_position.setText(cp + "@" + tl);
        } else if(!hasCp && !hasTl) {
          this.activity.tv_company_position.setVisibility(8);
        } else {
          this.activity.tv_company_position.setText((hasCp?cp:"") + (hasTl?tl:""));
        }
      }

      // Join users are fetched only after a non-null entry, so otherwise the list stays empty.
      this.activity.loadJoinUsers();
    }

  }

  @Override
  public void onFailure() {
    // partyInfoLoaded stays false here, so pressing share shows the retry toast.
    this.activity.dismissProgressDialog();
  }
}
