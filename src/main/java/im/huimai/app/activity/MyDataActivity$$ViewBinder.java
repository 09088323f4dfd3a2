/*
 * Binds MyDataActivity's views with ButterKnife after the base tab bindings. tv_edit and ll_delete
 * become required fields, and tv_edit and tv_delete get debounced click listeners that call edit
 * and delete. unbindViews clears the two fields after the base unbinding.
 */
package im.huimai.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.huimai.app.R;

public class MyDataActivity$$ViewBinder<T extends MyDataActivity> extends BaseTabActivity$$ViewBinder<T>
{
    @Override
    public void bindViews(final ButterKnife.Finder finder, final T target, final Object source) {
        super.bindViews(finder, target, source);
        // One lookup serves both the tv_edit field and its click handler.
        View view = finder.findRequiredView(source, R.id.tv_edit, "field 'tv_edit' and method 'edit'");
        target.tv_edit = finder.castView(view, R.id.tv_edit, "field 'tv_edit'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.edit();
            }
        });
        target.ll_delete = finder.castView((View) finder.findRequiredView(source, R.id.ll_delete, "field 'll_delete'"), R.id.ll_delete, "field 'll_delete'");
        // tv_delete is only given a click handler and is not kept as a field.
        view = finder.findRequiredView(source, R.id.tv_delete, "method 'delete'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.delete();
            }
        });
    }

    @Override
    public void unbindViews(final T target) {
        super.unbindViews(target);
        target.tv_edit = null;
        target.ll_delete = null;
    }
}
