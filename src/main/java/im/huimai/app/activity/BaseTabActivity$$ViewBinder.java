/*
 * Connects BaseTabActivity's @Bind fields to views in its layout. bind looks up radioGroup,
 * rb_first, rb_second, select and vp_tab by id in the source and casts each one to its field type.
 * unbind sets the same five fields back to null. Every lookup is required, so a layout without one
 * of these ids makes binding fail with the field named in the message.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import im.huimai.app.R;

public class BaseTabActivity$$ViewBinder<T extends BaseTabActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    bindViews(finder, target, source);
  }

  public void bindViews(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.rb_first, "field 'rb_first'");
    target.rb_first = finder.castView(view, R.id.rb_first, "field 'rb_first'");
    view = finder.findRequiredView(source, R.id.rb_second, "field 'rb_second'");
    target.rb_second = finder.castView(view, R.id.rb_second, "field 'rb_second'");
    view = finder.findRequiredView(source, R.id.select, "field 'select'");
    // select is declared as a plain View, so it is assigned without a cast.
    target.select = view;
    view = finder.findRequiredView(source, R.id.vp_tab, "field 'vp_tab'");
    target.vp_tab = finder.castView(view, R.id.vp_tab, "field 'vp_tab'");
  }

  @Override public void unbind(T target) {
    unbindViews(target);
  }

  public void unbindViews(T target) {
    target.radioGroup = null;
    target.rb_first = null;
    target.rb_second = null;
    target.select = null;
    target.vp_tab = null;
  }
}
