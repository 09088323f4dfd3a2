/*
 * Butter Knife view binder for NewCardMessageActivity. bind finds the list and the empty-state
 * layout by id, casts them to the field types and stores them on the target, and unbind sets both
 * fields back to null.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import im.huimai.app.R;

// Generated code from Butter Knife. Do not modify!
public class NewCardMessageActivity$$ViewBinder<T extends im.huimai.app.activity.NewCardMessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'list_view'");
    target.list_view = finder.castView(view, R.id.list_view, "field 'list_view'");
    view = finder.findRequiredView(source, R.id.rl_no_conf, "field 'rl_no_conf'");
    target.rl_no_conf = finder.castView(view, R.id.rl_no_conf, "field 'rl_no_conf'");
  }

  @Override public void unbind(T target) {
    target.list_view = null;
    target.rl_no_conf = null;
  }
}
