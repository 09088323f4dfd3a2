/*
 * Binds DiscoverFragment: tv_title is found and stored, while tv_data and tv_vedio get the $1 and
 * $2 click listeners, which call toData and toVedio. unbind clears only tv_title, because the two
 * clickable views are never stored in fields.
 */
package im.huimai.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import im.huimai.app.R;

public class DiscoverFragment$$ViewBinder<T extends DiscoverFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_data, "method 'toData'");
    view.setOnClickListener(new DiscoverFragment$$ViewBinder$1(this, target));
    view = finder.findRequiredView(source, R.id.tv_vedio, "method 'toVedio'");
    view.setOnClickListener(new DiscoverFragment$$ViewBinder$2(this, target));
  }

  @Override
  public void unbind(T target) {
    target.tv_title = null;
  }
}
