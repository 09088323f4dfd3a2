/*
 * Binds DinnerPartyDetailActivity's twelve view fields from source and attaches three debounced
 * click listeners: tv_join to join, iv_share to share and rl_user_start to startPartUser. There is
 * no parent binder, so bind and unbind cover every field themselves. unbind nulls all twelve
 * fields but leaves the listeners on the views.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import im.huimai.app.R;

public class DinnerPartyDetailActivity$$ViewBinder<T extends DinnerPartyDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {

    // Each required lookup throws, naming the quoted field, if the id is absent. castView then
    // casts the view to the field's declared type and fails with the same text on a mismatch.
    target.tv_party_name = finder.castView((View) finder.findRequiredView(source, R.id.tv_party_name, "field 'tv_party_name'"), R.id.tv_party_name, "field 'tv_party_name'");
    target.iv_avatar = finder.castView((View) finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'"), R.id.iv_avatar, "field 'iv_avatar'");
    target.tv_name = finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'"), R.id.tv_name, "field 'tv_name'");
    target.tv_company_position = finder.castView((View) finder.findRequiredView(source, R.id.tv_company_position, "field 'tv_company_position'"), R.id.tv_company_position, "field 'tv_company_position'");
    target.tv_part_detail = finder.castView((View) finder.findRequiredView(source, R.id.tv_part_detail, "field 'tv_part_detail'"), R.id.tv_part_detail, "field 'tv_part_detail'");
    target.tv_time = finder.castView((View) finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'"), R.id.tv_time, "field 'tv_time'");
    target.tv_location = finder.castView((View) finder.findRequiredView(source, R.id.tv_location, "field 'tv_location'"), R.id.tv_location, "field 'tv_location'");
    target.tv_fee = finder.castView((View) finder.findRequiredView(source, R.id.tv_fee, "field 'tv_fee'"), R.id.tv_fee, "field 'tv_fee'");
    target.recycler_view_join = finder.castView((View) finder.findRequiredView(source, R.id.recycler_view_join, "field 'recycler_view_join'"), R.id.recycler_view_join, "field 'recycler_view_join'");
    target.tv_num_join = finder.castView((View) finder.findRequiredView(source, R.id.tv_num_join, "field 'tv_num_join'"), R.id.tv_num_join, "field 'tv_num_join'");
    // One local holds each clickable view, so the same found instance receives both its field and
    // its listener; the description text names both.
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_join, "field 'tv_join' and method 'join'");
    target.tv_join = finder.castView(view, R.id.tv_join, "field 'tv_join'");
    view.setOnClickListener(new DinnerPartyDetailActivity$$ViewBinder$1(this, target));
    view = (View) finder.findRequiredView(source, R.id.iv_share, "field 'iv_share' and method 'share'");
    target.iv_share = finder.castView(view, R.id.iv_share, "field 'iv_share'");
    view.setOnClickListener(new DinnerPartyDetailActivity$$ViewBinder$2(this, target));
    // rl_user_start has a click method but no field, so unbind has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.rl_user_start, "method 'startPartUser'");
    view.setOnClickListener(new DinnerPartyDetailActivity$$ViewBinder$3(this, target));
  }

  /**
   * Nulls the fields in bind order; the listeners stay attached to the views, and each one holds
   * the target.
   */
  @Override public void unbind(T target) {
    target.tv_party_name = null;
    target.iv_avatar = null;
    target.tv_name = null;
    target.tv_company_position = null;
    target.tv_part_detail = null;
    target.tv_time = null;
    target.tv_location = null;
    target.tv_fee = null;
    target.recycler_view_join = null;
    target.tv_num_join = null;
    target.tv_join = null;
    target.iv_share = null;
  }
}
