package im.huimai.app.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import im.huimai.app.R;

/**
 * Binds lv_friend to R.id.lv_friend. findRequiredView fails if the layout has no such view, and
 * unbind clears the field.
 */
public class FriendListFragemnt$$ViewBinder<T extends im.huimai.app.fragment.FriendListFragemnt> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_friend, "field 'lv_friend'");
    target.lv_friend = finder.castView(view, R.id.lv_friend, "field 'lv_friend'");
  }

  @Override
  public void unbind(T target) {
    target.lv_friend = null;
  }
}
