/*
 * Binds the three view fields of TicketQRCodeActivity from its layout. bind looks up each id as a
 * required view, casts it to the field's type and assigns it, so a layout lacking any of these ids
 * fails at bind time. unbind sets the same three fields back to null.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import im.huimai.app.R;

public class TicketQRCodeActivity$$ViewBinder<T extends im.huimai.app.activity.TicketQRCodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_registrate_instruct, "field 'tv_registrate_instruct'");
    target.tv_registrate_instruct = finder.castView(view, R.id.tv_registrate_instruct, "field 'tv_registrate_instruct'");
    view = finder.findRequiredView(source, R.id.tv_check_ticket_info, "field 'tv_check_ticket_info'");
    target.tv_check_ticket_info = finder.castView(view, R.id.tv_check_ticket_info, "field 'tv_check_ticket_info'");
    view = finder.findRequiredView(source, R.id.iv_edit, "field 'iv_edit'");
    target.iv_edit = finder.castView(view, R.id.iv_edit, "field 'iv_edit'");
  }

  @Override
  public void unbind(T target) {
    target.tv_registrate_instruct = null;
    target.tv_check_ticket_info = null;
    target.iv_edit = null;
  }
}
