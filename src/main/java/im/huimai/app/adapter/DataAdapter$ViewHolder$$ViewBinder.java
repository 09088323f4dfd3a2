/*
 * Binds the five view fields of DataAdapter.ViewHolder to views found by id in an item layout
 * through ButterKnife's Finder. Each lookup is optional, so a view absent from the layout leaves
 * its field null instead of failing; castView casts the found view to the field's type. unbind
 * sets all five fields back to null so the holder no longer references the views.
 */
package im.huimai.app.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import im.huimai.app.R;
import im.huimai.app.ui.SelectableRoundedImageView;

public class DataAdapter$ViewHolder$$ViewBinder<T extends DataAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.iv_data_preview, null);
    target.iv_data_preview = finder.castView(view, R.id.iv_data_preview, "field 'iv_data_preview'");
    view = finder.findOptionalView(source, R.id.tv_data_name, null);
    target.tv_data_name = finder.castView(view, R.id.tv_data_name, "field 'tv_data_name'");
    view = finder.findOptionalView(source, R.id.tv_count_download, null);
    target.tv_count_download = finder.castView(view, R.id.tv_count_download, "field 'tv_count_download'");
    view = finder.findOptionalView(source, R.id.tv_data_type, null);
    target.tv_data_type = finder.castView(view, R.id.tv_data_type, "field 'tv_data_type'");
    view = finder.findOptionalView(source, R.id.cardview, null);
    target.cardview = finder.castView(view, R.id.cardview, "field 'cardview'");
  }

  @Override public void unbind(T target) {
    target.iv_data_preview = null;
    target.tv_data_name = null;
    target.tv_count_download = null;
    target.tv_data_type = null;
    target.cardview = null;
  }
}
