/*
 * Binds the five TextView fields of SignUpSuccessActivity from the inflated layout when
 * ButterKnife.bind runs, and clears them again on unbind.
 */
package im.huimai.app.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.huimai.app.R;

public class SignUpSuccessActivity$$ViewBinder<T extends SignUpSuccessActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up as a required view and then cast to the field's type. The string is the
   * description ButterKnife uses in its error if the view is absent, so a layout without one of
   * these ids fails here, at bind time.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_conf_name, "field 'tv_conf_name'");
    target.tv_conf_name = finder.castView(view, R.id.tv_conf_name, "field 'tv_conf_name'");
    view = finder.findRequiredView(source, R.id.tv_check_ticket, "field 'tv_check_ticket'");
    target.tv_check_ticket = finder.castView(view, R.id.tv_check_ticket, "field 'tv_check_ticket'");
    view = finder.findRequiredView(source, R.id.tv_continue_conf, "field 'tv_continue_conf'");
    target.tv_continue_conf = finder.castView(view, R.id.tv_continue_conf, "field 'tv_continue_conf'");
    view = finder.findRequiredView(source, R.id.tv_compelete, "field 'tv_compelete'");
    target.tv_compelete = finder.castView(view, R.id.tv_compelete, "field 'tv_compelete'");
    view = finder.findRequiredView(source, R.id.tv_check_attendee, "field 'tv_check_attendee'");
    target.tv_check_attendee = finder.castView(view, R.id.tv_check_attendee, "field 'tv_check_attendee'");
  }

  /**
   * Nulls every field that bind set, so the target no longer holds view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.tv_conf_name = null;
    target.tv_check_ticket = null;
    target.tv_continue_conf = null;
    target.tv_compelete = null;
    target.tv_check_attendee = null;
  }
}
