/*
 * Binds and clears the RecyclerView field of a BaseDownFragment through ButterKnife: bind hands
 * off to bindViews, which finds the required view by id and casts it into the field, and unbind
 * hands off to unbindViews, which sets that field back to null.
 */
package im.huimai.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import im.huimai.app.R;

public class BaseDownFragment$$ViewBinder<T extends BaseDownFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    bindViews(finder, target, source);
  }

  @Override public void unbind(T target) {
    unbindViews(target);
  }

  public void bindViews(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view_downloading, "field 'recycler_view_downloading'");
    target.recycler_view_downloading = finder.castView(view, R.id.recycler_view_downloading, "field 'recycler_view_downloading'");
  }

  public void unbindViews(T target) {
    target.recycler_view_downloading = null;
  }
}
