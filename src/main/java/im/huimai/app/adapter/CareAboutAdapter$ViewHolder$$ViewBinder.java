/*
 * Butter Knife binder for CareAboutAdapter.ViewHolder: bind finds the chb_tags CheckBox in the
 * item view and stores it in the holder, and unbind clears it.
 */
package im.huimai.app.adapter;

import android.widget.CheckBox;

import butterknife.ButterKnife;

import im.huimai.app.R;

public class CareAboutAdapter$ViewHolder$$ViewBinder<T extends CareAboutAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        bindViews(finder, target, source);
    }

    @Override
    public void unbind(T target) {
        unbindViews(target);
    }

    public void bindViews(final ButterKnife.Finder finder, final T target, Object source) {
        // The optional lookup leaves chb_tags null when the layout lacks that view instead of
        // failing.
        target.chb_tags = (CheckBox) finder.castView(finder.findOptionalView(source, R.id.chb_tags, null), R.id.chb_tags, "field 'chb_tags'");
    }

    public void unbindViews(T target) {
        target.chb_tags = null;
    }

}
