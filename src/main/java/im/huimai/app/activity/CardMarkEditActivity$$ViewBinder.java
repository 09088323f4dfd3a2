/*
 * Binds CardMarkEditActivity's et_mark, tv_save and iv_clear fields by id and wires the clicks:
 * iv_clear calls clearMark, and rl_edit, which has no field, calls save. Every lookup is required,
 * so a missing id fails binding. The debouncing listeners ignore clicks that come in quick
 * succession. unbind clears the three fields but leaves the click listeners on the views.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.huimai.app.R;

public class CardMarkEditActivity$$ViewBinder<T extends CardMarkEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_mark, "field 'et_mark'");
    target.et_mark = finder.castView(view, R.id.et_mark, "field 'et_mark'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tv_save'");
    target.tv_save = finder.castView(view, R.id.tv_save, "field 'tv_save'");
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'iv_clear' and method 'clearMark'");
    target.iv_clear = finder.castView(view, R.id.iv_clear, "field 'iv_clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clearMark();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_edit, "method 'save'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.save();
      }
    });
  }

  @Override public void unbind(T target) {
    target.et_mark = null;
    target.tv_save = null;
    target.iv_clear = null;
  }
}
