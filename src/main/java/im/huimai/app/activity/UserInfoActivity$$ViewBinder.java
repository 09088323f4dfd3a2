/*
 * Connects the views of UserInfoActivity to its fields and click methods, in the way ButterKnife
 * expects. bind looks up each required view by id in source, casts it to the field's type and
 * stores it on the target. It also hangs debounced click listeners on four views, and each
 * listener calls one of the activity's handler methods. unbind later sets the same seventeen
 * fields to null. Only the fields are cleared, so the listeners stay attached to the views.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.huimai.app.R;

/**
 * The binder is generic over T so that it also serves subclasses of UserInfoActivity. Each field
 * and method it touches must be non-private on the target, because it assigns and calls them
 * directly.
 */
public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when no view with this id exists under source, and the quoted
    // description names the field in that error. castView then checks the view against the field's
    // type. A layout that lacks an id, or that gives it a different widget type, therefore fails
    // here in bind rather than later.
    view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'");
    target.iv_head = finder.castView(view, R.id.iv_head, "field 'iv_head'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.iv_sex, "field 'iv_sex'");
    target.iv_sex = finder.castView(view, R.id.iv_sex, "field 'iv_sex'");
    view = finder.findRequiredView(source, R.id.tv_nick_name, "field 'tv_nick_name'");
    target.tv_nick_name = finder.castView(view, R.id.tv_nick_name, "field 'tv_nick_name'");
    view = finder.findRequiredView(source, R.id.tv_group_info, "field 'tv_group_info'");
    target.tv_group_info = finder.castView(view, R.id.tv_group_info, "field 'tv_group_info'");
    view = finder.findRequiredView(source, R.id.tv_mark, "field 'tv_mark'");
    target.tv_mark = finder.castView(view, R.id.tv_mark, "field 'tv_mark'");
    view = finder.findRequiredView(source, R.id.iv_conf_logo, "field 'iv_conf_logo'");
    target.iv_conf_logo = finder.castView(view, R.id.iv_conf_logo, "field 'iv_conf_logo'");
    view = finder.findRequiredView(source, R.id.tv_location, "field 'tv_location'");
    target.tv_location = finder.castView(view, R.id.tv_location, "field 'tv_location'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'");
    target.tv_time = finder.castView(view, R.id.tv_time, "field 'tv_time'");
    view = finder.findRequiredView(source, R.id.tv_conf_name, "field 'tv_conf_name'");
    target.tv_conf_name = finder.castView(view, R.id.tv_conf_name, "field 'tv_conf_name'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'll_bottom'");
    target.ll_bottom = finder.castView(view, R.id.ll_bottom, "field 'll_bottom'");
    view = finder.findRequiredView(source, R.id.tv_add_friend, "field 'tv_add_friend'");
    target.tv_add_friend = finder.castView(view, R.id.tv_add_friend, "field 'tv_add_friend'");
    view = finder.findRequiredView(source, R.id.ll_add_friend, "field 'll_add_friend'");
    target.ll_add_friend = finder.castView(view, R.id.ll_add_friend, "field 'll_add_friend'");
    view = finder.findRequiredView(source, R.id.ll_conf_together, "field 'll_conf_together'");
    target.ll_conf_together = finder.castView(view, R.id.ll_conf_together, "field 'll_conf_together'");
    // tv_more is both a bound field and a click target, which is why its description names both
    // the field and the tvMoreClick method.
    view = finder.findRequiredView(source, R.id.tv_more, "field 'tv_more' and method 'tvMoreClick'");
    target.tv_more = finder.castView(view, R.id.tv_more, "field 'tv_more'");
    // The debouncing listener drops further clicks until the current one has been handled on the
    // main thread. Fast double taps therefore start the next screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvMoreClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_id_type, "field 'iv_id_type'");
    target.iv_id_type = finder.castView(view, R.id.iv_id_type, "field 'iv_id_type'");
    view = finder.findRequiredView(source, R.id.tv_id_type, "field 'tv_id_type'");
    target.tv_id_type = finder.castView(view, R.id.tv_id_type, "field 'tv_id_type'");
    // The next three views get click listeners but no fields, so unbind has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.rl_to_conf_list, "method 'rlToConfTogether'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rlToConfTogether();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_conf_together, "method 'toConfInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toConfInfo();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_send_card, "method 'sendCardClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCardClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The fields are cleared in the same set as in bind, which releases the view references while
    // the target object lives on.
    target.iv_head = null;
    target.tv_name = null;
    target.iv_sex = null;
    target.tv_nick_name = null;
    target.tv_group_info = null;
    target.tv_mark = null;
    target.iv_conf_logo = null;
    target.tv_location = null;
    target.tv_time = null;
    target.tv_conf_name = null;
    target.ll_bottom = null;
    target.tv_add_friend = null;
    target.ll_add_friend = null;
    target.ll_conf_together = null;
    target.tv_more = null;
    target.iv_id_type = null;
    target.tv_id_type = null;
  }
}
