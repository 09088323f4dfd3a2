/*
 * Fills the six view fields of a ConferenceInfoActivity from a view source and clears them again.
 * bind looks each view up through the finder by its resource id and casts it to the field's type.
 * unbind sets the same fields back to null, so the activity must not use them before bind or after
 * unbind.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import im.huimai.app.R;

public class ConferenceInfoActivity$$ViewBinder<T extends im.huimai.app.activity.ConferenceInfoActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    bindViews(finder, target, source);
  }

  /**
   * Each lookup is required: the quoted field description goes to the finder, so a missing or
   * wrongly typed view is reported by field name.
   */
  public void bindViews(final ButterKnife.Finder finder, final T target, Object source) {
      target.radioGroup = finder.castView((View) finder.findRequiredView(
        source, R.id.radioGroup, "field 'radioGroup'"), R.id.radioGroup, "field 'radioGroup'");
      target.tab_radio1 = finder.castView((View) finder.findRequiredView(
        source, R.id.tab_radio1, "field 'tab_radio1'"), R.id.tab_radio1, "field 'tab_radio1'");
      target.tab_radio2 = finder.castView((View) finder.findRequiredView(
        source, R.id.tab_radio2, "field 'tab_radio2'"), R.id.tab_radio2, "field 'tab_radio2'");
      target.tab_data = finder.castView((View) finder.findRequiredView(
        source, R.id.tab_data, "field 'tab_data'"), R.id.tab_data, "field 'tab_data'");
      target.checked_img = finder.castView((View) finder.findRequiredView(
        source, R.id.checked_img, "field 'checked_img'"), R.id.checked_img, "field 'checked_img'");
      target.view_pager = finder.castView((View) finder.findRequiredView(
        source, R.id.view_pager, "field 'view_pager'"), R.id.view_pager, "field 'view_pager'");
  }

  @Override
  public void unbind(T target) {
    unbindViews(target);
  }

  /**
   * Mirrors bindViews field for field, so a field added to one method must be added to the other.
   */
  public void unbindViews(T target) {
      target.radioGroup = null;
      target.tab_radio1 = null;
      target.tab_radio2 = null;
      target.tab_data = null;
      target.checked_img = null;
      target.view_pager = null;
  }

}
