/*
 * Binds SceneActivity's title-bar views. It finds tv_back, rl_edit and tv_title in the source,
 * stores each in the target's matching field, and attaches click listeners that call onBack and
 * showMenu. unbind nulls those three fields and does not remove the listeners.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.huimai.app.R;

public class SceneActivity$$ViewBinder<T extends SceneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onBack'");
    target.tv_back = finder.castView(view, R.id.tv_back, "field 'tv_back'");
    // DebouncingOnClickListener ignores rapid repeated clicks, so onBack runs once per tap burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onBack();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_edit, "field 'rl_edit' and method 'showMenu'");
    target.rl_edit = finder.castView(view, R.id.rl_edit, "field 'rl_edit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.showMenu();
      }
    });
    target.tv_title = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
  }

  @Override public void unbind(T target) {
    target.tv_back = null;
    target.rl_edit = null;
    target.tv_title = null;
  }
}
