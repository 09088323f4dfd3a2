/*
 * Connects HuimaiAssistantActivity's annotated fields and click methods to views in the inflated
 * layout. bind looks up each required view by id, casts it into the field, and wraps the clicks on
 * tv_phone and ll_bottom in debouncing listeners that call phone() and sendMessage(). unbind
 * clears the six fields. ll_bottom has only a click handler and no field, so there is nothing for
 * unbind to clear for it.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import im.huimai.app.R;

public class HuimaiAssistantActivity$$ViewBinder<T extends HuimaiAssistantActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // The description string names the field or method in the error raised when the layout has no
    // view with this id.
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone' and method 'phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.phone();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_position, "field 'tv_position'");
    target.tv_position = finder.castView(view, R.id.tv_position, "field 'tv_position'");
    view = finder.findRequiredView(source, R.id.tv_introduce, "field 'tv_introduce'");
    target.tv_introduce = finder.castView(view, R.id.tv_introduce, "field 'tv_introduce'");
    view = finder.findRequiredView(source, R.id.tv_contact_name, "field 'tv_contact_name'");
    target.tv_contact_name = finder.castView(view, R.id.tv_contact_name, "field 'tv_contact_name'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_head'");
    target.iv_head = finder.castView(view, R.id.iv_head, "field 'iv_head'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "method 'sendMessage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.sendMessage();
        }
      });
  }

  @Override public void unbind(T target) {
    target.tv_phone = null;
    target.tv_name = null;
    target.tv_position = null;
    target.tv_introduce = null;
    target.tv_contact_name = null;
    target.iv_head = null;
  }
}
