/*
 * Butter Knife view binder for MyTicketActivity. bind looks up each annotated view in source by
 * its id, casts it to the field's type and stores it on the target, and unbind clears the same six
 * fields. The quoted field names appear only in the error raised when a lookup or cast fails.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import im.huimai.app.R;

// Generated code from Butter Knife. Do not modify!
public class MyTicketActivity$$ViewBinder<T extends im.huimai.app.activity.MyTicketActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when the id is absent from source, so each of these views must exist
   * in the inflated layout before bind runs.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.rb_no_registration, "field 'rb_no_registration'");
    target.rb_no_registration = finder.castView(view, R.id.rb_no_registration, "field 'rb_no_registration'");
    view = finder.findRequiredView(source, R.id.rb_registration, "field 'rb_registration'");
    target.rb_registration = finder.castView(view, R.id.rb_registration, "field 'rb_registration'");
    view = finder.findRequiredView(source, R.id.rb_expired, "field 'rb_expired'");
    target.rb_expired = finder.castView(view, R.id.rb_expired, "field 'rb_expired'");
    // select is declared as a plain View, so it is stored without castView.
    view = finder.findRequiredView(source, R.id.select, "field 'select'");
    target.select = view;
    view = finder.findRequiredView(source, R.id.vp_ticket, "field 'vp_ticket'");
    target.vp_ticket = finder.castView(view, R.id.vp_ticket, "field 'vp_ticket'");
  }

  /**
   * Nulls every bound field so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.radioGroup = null;
    target.rb_no_registration = null;
    target.rb_registration = null;
    target.rb_expired = null;
    target.select = null;
    target.vp_ticket = null;
  }
}
