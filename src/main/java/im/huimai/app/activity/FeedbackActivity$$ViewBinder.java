/*
 * Butter Knife binder for FeedbackActivity. bind looks up three required views and casts them into
 * the activity's fields, then attaches a debounced click listener to tv_edit_feedback that calls
 * toSendFeedbackActivity. unbind clears those fields again.
 */
package im.huimai.app.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.huimai.app.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from the layout, so a
    // renamed view is reported by its field name.
    view = finder.findRequiredView(source, R.id.recycler_quick_feedback, "field 'recycler_quick_feedback'");
    target.recycler_quick_feedback = finder.castView(view, R.id.recycler_quick_feedback, "field 'recycler_quick_feedback'");
    view = finder.findRequiredView(source, R.id.tv_quick, "field 'tv_quick'");
    target.tv_quick = finder.castView(view, R.id.tv_quick, "field 'tv_quick'");
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    // divider is a plain View field, so it is assigned without a cast.
    target.divider = view;
    view = finder.findRequiredView(source, R.id.tv_edit_feedback, "method 'toSendFeedbackActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toSendFeedbackActivity();
      }
    });
  }

  /**
   * Only the three fields are cleared; the click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.recycler_quick_feedback = null;
    target.tv_quick = null;
    target.divider = null;
  }
}
