/*
 * Connects ValidationMessageActivity's annotated fields and click method to its layout. bind looks
 * up edt_greeting and tv_send_validation as required views, casts them into the target's fields,
 * and routes taps on iv_clear to clear(). unbind sets both fields back to null.
 */
package im.huimai.app.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import im.huimai.app.R;

public class ValidationMessageActivity$$ViewBinder<T extends ValidationMessageActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    bindViews(finder, target, source);
  }

  @Override public void unbind(T target) {
    unbindViews(target);
  }

  public void bindViews(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_greeting, "field 'edt_greeting'");
    target.edt_greeting = finder.castView(view, R.id.edt_greeting, "field 'edt_greeting'");
    view = finder.findRequiredView(source, R.id.tv_send_validation, "field 'tv_send_validation'");
    target.tv_send_validation = finder.castView(view, R.id.tv_send_validation, "field 'tv_send_validation'");
    // iv_clear is looked up but not stored in the target, so unbindViews has only the two fields
    // to clear.
    view = finder.findRequiredView(source, R.id.iv_clear, "method 'clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.clear();
      }
    });
  }

  public void unbindViews(T target) {
    target.edt_greeting = null;
    target.tv_send_validation = null;
  }
}
