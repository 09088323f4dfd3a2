/*
 * Binds the sign-up activity's views and two click handlers from a layout source through
 * ButterKnife's Finder, and later clears those view references. bind hands off to bindViews, which
 * finds each required view by id, casts it to the field's type and stores it on the target. tv_ok
 * and tv_back also get debouncing click listeners that call okClick and backCLick. unbind hands
 * off to unbindViews, which nulls the thirteen stored fields; the listeners stay attached to the
 * views themselves.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import im.huimai.app.R;

/**
 * T may be the activity or any subclass, so the same binder serves both and writes the
 * package-visible fields directly.
 */
public class ConferenceSignUpActivity$$ViewBinder<T extends ConferenceSignUpActivity> implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        bindViews(finder, target, source);
    }

    @Override public void unbind(T target) {
        unbindViews(target);
    }

    public void bindViews(Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the id is missing from the source, and the quoted description
        // names the field in that error; castView then casts to the field's declared type, so a
        // layout with a different widget type fails here rather than later.
        target.tv_conf_name = finder.castView(finder.findRequiredView(source, R.id.tv_conf_name, "field 'tv_conf_name'"), R.id.tv_conf_name, "field 'tv_conf_name'");
        target.tv_organizers = finder.castView(finder.findRequiredView(source, R.id.tv_organizers, "field 'tv_organizers'"), R.id.tv_organizers, "field 'tv_organizers'");
        target.tv_location = finder.castView(finder.findRequiredView(source, R.id.tv_location, "field 'tv_location'"), R.id.tv_location, "field 'tv_location'");
        target.tv_time = finder.castView(finder.findRequiredView(source, R.id.tv_time, "field 'tv_time'"), R.id.tv_time, "field 'tv_time'");
        // tv_ok is looked up once and the same View is used for both the field and the listener,
        // which is why its description names both the field and okClick.
        view = finder.findRequiredView(source, R.id.tv_ok, "field 'tv_ok' and method 'okClick'");
        target.tv_ok = finder.castView(view, R.id.tv_ok, "field 'tv_ok'");
        // ButterKnife's debouncing listener ignores further clicks until its reset runs on the
        // main thread, so a quick double tap on submit calls okClick once instead of sending two
        // sign-up requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.okClick();
            }
        });
        target.tv_ticket_type = finder.castView(finder.findRequiredView(source, R.id.tv_ticket_type, "field 'tv_ticket_type'"), R.id.tv_ticket_type, "field 'tv_ticket_type'");
        target.tv_ticket_name = finder.castView(finder.findRequiredView(source, R.id.tv_ticket_name, "field 'tv_ticket_name'"), R.id.tv_ticket_name, "field 'tv_ticket_name'");
        target.tv_surplus = finder.castView(finder.findRequiredView(source, R.id.tv_surplus, "field 'tv_surplus'"), R.id.tv_surplus, "field 'tv_surplus'");
        target.ckb_ticket = finder.castView(finder.findRequiredView(source, R.id.ckb_ticket, "field 'ckb_ticket'"), R.id.ckb_ticket, "field 'ckb_ticket'");
        target.ll_sign_up_form = finder.castView(finder.findRequiredView(source, R.id.ll_sign_up_form, "field 'll_sign_up_form'"), R.id.ll_sign_up_form, "field 'll_sign_up_form'");
        target.tv_need_audit = finder.castView(finder.findRequiredView(source, R.id.tv_need_audit, "field 'tv_need_audit'"), R.id.tv_need_audit, "field 'tv_need_audit'");
        target.ckb_sys = finder.castView(finder.findRequiredView(source, R.id.ckb_sys, "field 'ckb_sys'"), R.id.ckb_sys, "field 'ckb_sys'");
        target.rl_sys = finder.castView(finder.findRequiredView(source, R.id.rl_sys, "field 'rl_sys'"), R.id.rl_sys, "field 'rl_sys'");
        // tv_back has no field on the target, only a listener, so unbindViews has nothing to clear
        // for it.
        view = finder.findRequiredView(source, R.id.tv_back, "method 'backCLick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View view) {
                target.backCLick();
            }
        });
    }

    /**
     * Only the field references are cleared; the click listeners and the views are left as they
     * are.
     */
    public void unbindViews(T target) {
        target.tv_conf_name = null;
        target.tv_organizers = null;
        target.tv_location = null;
        target.tv_time = null;
        target.tv_ok = null;
        target.tv_ticket_type = null;
        target.tv_ticket_name = null;
        target.tv_surplus = null;
        target.ckb_ticket = null;
        target.ll_sign_up_form = null;
        target.tv_need_audit = null;
        target.ckb_sys = null;
        target.rl_sys = null;
    }
}
