/*
 * Binds the seven profile view fields of UserInfoDetailActivity. bind finds each id as a required
 * view, so a layout missing one fails when binding rather than on first use. It then casts the
 * view to the field's declared type, which for iv_avatar is SelectableRoundedImageView, and
 * assigns it. unbind clears all seven fields back to null so the target stops holding the views.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import im.huimai.app.R;

public class UserInfoDetailActivity$$ViewBinder<T extends im.huimai.app.activity.UserInfoDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // A layout whose iv_avatar is not a SelectableRoundedImageView fails in castView here.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tv_sex'");
    target.tv_sex = finder.castView(view, R.id.tv_sex, "field 'tv_sex'");
    view = finder.findRequiredView(source, R.id.tv_company, "field 'tv_company'");
    target.tv_company = finder.castView(view, R.id.tv_company, "field 'tv_company'");
    view = finder.findRequiredView(source, R.id.tv_position, "field 'tv_position'");
    target.tv_position = finder.castView(view, R.id.tv_position, "field 'tv_position'");
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'tv_mobile'");
    target.tv_mobile = finder.castView(view, R.id.tv_mobile, "field 'tv_mobile'");
    view = finder.findRequiredView(source, R.id.tv_mark, "field 'tv_mark'");
    target.tv_mark = finder.castView(view, R.id.tv_mark, "field 'tv_mark'");
  }

  @Override
  public void unbind(T target) {
    target.iv_avatar = null;
    target.tv_name = null;
    target.tv_sex = null;
    target.tv_company = null;
    target.tv_position = null;
    target.tv_mobile = null;
    target.tv_mark = null;
  }
}
