/*
 * Connects SetActivity's layout to its fields and click handlers. bind looks up each required view
 * by resource id in source, stores slidebutton and tv_version on the target, and gives each
 * clickable view a DebouncingOnClickListener that forwards to the matching handler method.
 * slidebutton is both a field and a click target, tv_version is a field only, and exit,
 * rl_version, tv_about and tv_feedback are click targets only. unbind clears only the two stored
 * fields and leaves the listeners on the views.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.huimai.app.R;

public class SetActivity$$ViewBinder<T extends im.huimai.app.activity.SetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the layout, so
    // the layout must contain every id looked up here.
    view = finder.findRequiredView(source, R.id.slidebutton, "field 'slidebutton' and method 'onSlidebuttonClick'");
    target.slidebutton = finder.castView(view, R.id.slidebutton, "field 'slidebutton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onSlidebuttonClick();
      }
    });
    target.tv_version = finder.castView(finder.findRequiredView(source, R.id.tv_version, "field 'tv_version'"), R.id.tv_version, "field 'tv_version'");
    view = finder.findRequiredView(source, R.id.exit, "method 'exitButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.exitButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_version, "method 'checkUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.checkUpdate();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_about, "method 'toAboutActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.toAboutActivity();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_feedback, "method 'toFeedbackActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.toFeedbackActivity();
      }
    });
  }

  @Override public void unbind(T target) {
    target.slidebutton = null;
    target.tv_version = null;
  }
}
