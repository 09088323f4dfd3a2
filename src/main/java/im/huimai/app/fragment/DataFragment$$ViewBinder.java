/*
 * Connects DataFragment's tv_prompt and mRecyclerView fields to the views with ids tv_prompt and
 * recycler_view in bind, failing through the finder if either view is absent, and clears both
 * fields again in unbind.
 */
package im.huimai.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import im.huimai.app.R;

public class DataFragment$$ViewBinder<T extends im.huimai.app.fragment.DataFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_prompt, "field 'tv_prompt'");
    target.tv_prompt = finder.castView(view, R.id.tv_prompt, "field 'tv_prompt'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.tv_prompt = null;
    target.mRecyclerView = null;
  }
}
