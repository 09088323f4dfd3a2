/*
 * Binds DataCommentFragment's views: it finds three required views in the source by id, casts them
 * into the target's fields, and routes clicks on the send button to sendComment. Unbinding clears
 * those three fields.
 */
package im.huimai.app.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import im.huimai.app.R;

public class DataCommentFragment$$ViewBinder<T extends DataCommentFragment> implements ButterKnife.ViewBinder {
    @Override
    public void bind(ButterKnife.Finder finder, Object target, Object source) {
        bindViews(finder, (T) target, source);
    }

    @Override
    public void unbind(Object target) {
        unbindViews((T) target);
    }

    /**
     * findRequiredView fails with the quoted field or method name if an id is absent from the
     * layout. The send button's view is not stored; it only gets a debouncing listener, which
     * drops rapid repeat clicks.
     */
    public void bindViews(ButterKnife.Finder finder , final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'recycler_view'");
        target.recycler_view = finder.castView(view, R.id.recycler_view, "field 'recycler_view'");
        view = finder.findRequiredView(source, R.id.et_sendmessage, "field 'et_sendmessage'");
        target.et_sendmessage = finder.castView(view, R.id.et_sendmessage, "field 'et_sendmessage'");
        view = finder.findRequiredView(source, R.id.tv_no_comment, "field 'tv_no_comment'");
        target.tv_no_comment = finder.castView(view, R.id.tv_no_comment, "field 'tv_no_comment'");
        view = finder.findRequiredView(source, R.id.btn_send, "method 'sendComment'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendComment();
            }
        });
    }

    /**
     * Clears only the three view fields; the listener already set on the send button stays
     * attached to that view.
     */
    public void unbindViews(T target) {
        target.recycler_view = null;
        target.et_sendmessage = null;
        target.tv_no_comment = null;
    }
}
