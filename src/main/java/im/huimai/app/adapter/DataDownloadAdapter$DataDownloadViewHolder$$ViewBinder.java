/*
 * Attaches the six row views of a download list item to the matching fields of a holder, and
 * clears them again on unbind. bind and unbind only delegate to bindViews and unbindViews, which
 * do the work. Each view is looked up by resource id and cast to the type of its field.
 */
package im.huimai.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import im.huimai.app.R;

public class DataDownloadAdapter$DataDownloadViewHolder$$ViewBinder<T extends DataDownloadAdapter.DataDownloadViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        bindViews(finder, target, source);
    }

    public void bindViews(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The lookup is optional, so a layout without one of these ids leaves the field null
        // instead of failing, which fits the fields being marked nullable. The quoted field name
        // is only used to describe a failed cast.
        view = finder.findOptionalView(source, R.id.ckb_data_downloaded, null);
        target.ckb_data_downloaded = finder.castView(view, R.id.ckb_data_downloaded, "field 'ckb_data_downloaded'");
        view = finder.findOptionalView(source, R.id.tv_data_conf_name, null);
        target.tv_data_conf_name = finder.castView(view, R.id.tv_data_conf_name, "field 'tv_data_conf_name'");
        view = finder.findOptionalView(source, R.id.iv_stuf, null);
        target.iv_stuf = finder.castView(view, R.id.iv_stuf, "field 'iv_stuf'");
        view = finder.findOptionalView(source, R.id.tv_pause, null);
        target.tv_pause = finder.castView(view, R.id.tv_pause, "field 'tv_pause'");
        view = finder.findOptionalView(source, R.id.tv_size, null);
        target.tv_size = finder.castView(view, R.id.tv_size, "field 'tv_size'");
        view = finder.findOptionalView(source, R.id.tv_data_name, null);
        target.tv_data_name = finder.castView(view, R.id.tv_data_name, "field 'tv_data_name'");
    }

    @Override
    public void unbind(T target) {
        unbindViews(target);
    }

    /**
     * Drops every view reference, so the holder no longer keeps the row views reachable after
     * unbinding.
     */
    public void unbindViews(T target) {
        target.ckb_data_downloaded = null;
        target.tv_data_conf_name = null;
        target.iv_stuf = null;
        target.tv_pause = null;
        target.tv_size = null;
        target.tv_data_name = null;
    }
}
