/*
 * Binds DataDetailActivity's own views after the parent binder has run. It looks up
 * tv_count_download and rl_right in source and attaches the rlRightClick listener to rl_right. On
 * unbind it calls the parent's unbind first, then nulls these two fields.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import im.huimai.app.R;

public class DataDetailActivity$$ViewBinder<T extends DataDetailActivity> extends BaseTabActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    target.tv_count_download = finder.castView((View) finder.findRequiredView(source, R.id.tv_count_download, "field 'tv_count_download'"), R.id.tv_count_download, "field 'tv_count_download'");
    View view;
    // findRequiredView throws, naming the quoted field and method, if the layout has no rl_right;
    // castView then casts it to the field's type.
    view = (View) finder.findRequiredView(source, R.id.rl_right, "field 'rl_right' and method 'rlRightClick'");
    target.rl_right = finder.castView(view, R.id.rl_right, "field 'rl_right'");
    view.setOnClickListener(new DataDetailActivity$$ViewBinder$1(this, target));
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.tv_count_download = null;
    target.rl_right = null;
  }
}
