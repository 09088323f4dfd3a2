/*
 * Attaches SendCardActivity's annotated fields and click handlers to views found in the given
 * source. bindViews looks up each required id, casts it to the field's type and stores it on the
 * target. The send button and the delete icon get debounced listeners that call sendCard and
 * clearEdit. unbindViews nulls the stored fields.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.huimai.app.R;

public class SendCardActivity$$ViewBinder<T extends SendCardActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    bindViews(finder, target, source);
  }

  @Override public void unbind(T target) {
    unbindViews(target);
  }

  public void bindViews(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent from the source, so
    // every id here must exist in the bound layout.
    target.edt_message = finder.castView(finder.findRequiredView(source, R.id.edt_message, "field 'edt_message'"), R.id.edt_message, "field 'edt_message'");
    target.tv_name = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'"), R.id.tv_name, "field 'tv_name'");
    target.iv_avatar = finder.castView(finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'"), R.id.iv_avatar, "field 'iv_avatar'");
    target.tv_company = finder.castView(finder.findRequiredView(source, R.id.tv_company, "field 'tv_company'"), R.id.tv_company, "field 'tv_company'");
    target.tv_position = finder.castView(finder.findRequiredView(source, R.id.tv_position, "field 'tv_position'"), R.id.tv_position, "field 'tv_position'");
    target.tv_mobile = finder.castView(finder.findRequiredView(source, R.id.tv_mobile, "field 'tv_mobile'"), R.id.tv_mobile, "field 'tv_mobile'");
    // One lookup serves as both the field and the click target, and its description names both
    // uses for the error message.
    view = finder.findRequiredView(source, R.id.btn_send_card, "field 'btn_send_card' and method 'sendCard'");
    target.btn_send_card = finder.castView(view, R.id.btn_send_card, "field 'btn_send_card'");
    // The debouncing listener suppresses repeated clicks arriving in quick succession before
    // forwarding the click to the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.sendCard();
      }
    });
    // iv_delete has no field, so only its listener is attached, and unbindViews has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.iv_delete, "method 'clearEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clearEdit();
      }
    });
  }

  public void unbindViews(T target) {
    target.edt_message = null;
    target.tv_name = null;
    target.iv_avatar = null;
    target.tv_company = null;
    target.tv_position = null;
    target.tv_mobile = null;
    target.btn_send_card = null;
  }
}
