package im.huimai.app.activity;

import android.content.Intent;

import im.huimai.app.application.MyApplication;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.util.StringUtils;

class SplashActivity$1 implements Runnable {
  final SplashActivity activity;

  SplashActivity$1(SplashActivity activity) {
    this.activity = activity;
  }

  /**
   * First install goes to the guide; otherwise a valid access token leads to the main screen and a
   * missing one to login.
   */
  public void run() {
    // Removes the splash entry from MyApplication by class name before any navigation.
    MyApplication.removeActivity(SplashActivity.class.getName());
    if (LocalDataManager.isFirstInstall()) {
      ((SplashActivity) activity).startActivityMaybeFinish(GuideActivity.class,true);
      activity.finish();
    } else {
      String token = LocalDataManager.LoginManager.getLoginInfo(activity).getAccessToken();
      if (StringUtils.isValidString(token)) {
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
      } else {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.finish();
      }
      // The fade transition applies only to the main and login routes, not the guide route.
      activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
  }
}
