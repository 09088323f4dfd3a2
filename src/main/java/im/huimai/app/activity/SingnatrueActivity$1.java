package im.huimai.app.activity;

import android.view.View;

import im.huimai.app.util.StringUtils;

class SingnatrueActivity$1 implements View.OnClickListener {
  final SingnatrueActivity activity;

  SingnatrueActivity$1(SingnatrueActivity activity) {
    this.activity = activity;
  }

  /**
   * Uploads the text only if StringUtils.isValidString accepts it; otherwise shows the
   * empty-signature toast and sends no request.
   */
  public void onClick(View v) {
    String signatrue = activity.signatrueEdit.getText().toString();

    if (StringUtils.isValidString(signatrue)) {
      // The progress dialog stays up until an upload callback finishes the screen or dismisses it.
      activity.showProgressDialog();
      ((SingnatrueActivity) activity).userModel.uploadSignature(signatrue);
    } else {
      activity.showToastMessage("个性签名不能为空");
    }
  }
}
