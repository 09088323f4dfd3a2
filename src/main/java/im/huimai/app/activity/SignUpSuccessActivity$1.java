package im.huimai.app.activity;

import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.RegistrationEntry;

import java.util.List;

/**
 * Callback for the registrations sync started in onCreate; neither success nor failure changes the
 * screen.
 */
class SignUpSuccessActivity$1 implements NewUserModel.GetRegistrationsCallBack {
  final SignUpSuccessActivity activity;


  SignUpSuccessActivity$1(SignUpSuccessActivity activity) {
    this.activity = activity;
  }


  @Override
  public void onSuccess(List<RegistrationEntry> registrationList) {

  }

  @Override
  public void onFailure(String error) {

  }


}
