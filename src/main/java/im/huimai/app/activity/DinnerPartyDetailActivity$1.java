package im.huimai.app.activity;

import android.content.DialogInterface;

/**
 * Positive button of the join confirmation. Which button was pressed is not checked.
 */
class DinnerPartyDetailActivity$1 implements DialogInterface.OnClickListener {
  final DinnerPartyDetailActivity activity;

  DinnerPartyDetailActivity$1(DinnerPartyDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.joinParty();
  }
}
