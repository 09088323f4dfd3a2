/*
 * Fills and clears the view fields of a UserAdapter.UserViewHolder for ButterKnife. bind looks up
 * each id in the source as an optional view, so a missing view leaves its field null instead of
 * failing. It then casts the view to the field's type, and the field name is used in the error
 * message if the type doesn't match. line_top is assigned as a plain View without a cast. unbind
 * sets the same six fields back to null.
 */
package im.huimai.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import im.huimai.app.R;

public class UserAdapter$UserViewHolder$$ViewBinder<T extends im.huimai.app.adapter.UserAdapter.UserViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.participants_portrait, null);
    target.participants_portrait = finder.castView(view, R.id.participants_portrait, "field 'participants_portrait'");
    view = finder.findOptionalView(source, R.id.participants_name, null);
    target.participants_name = finder.castView(view, R.id.participants_name, "field 'participants_name'");
    view = finder.findOptionalView(source, R.id.participants_company_name, null);
    target.participants_company_name = finder.castView(view, R.id.participants_company_name, "field 'participants_company_name'");
    view = finder.findOptionalView(source, R.id.tv_isfriend, null);
    target.tv_isfriend = finder.castView(view, R.id.tv_isfriend, "field 'tv_isfriend'");
    view = finder.findOptionalView(source, R.id.tv_id_type, null);
    target.tv_id_type = finder.castView(view, R.id.tv_id_type, "field 'tv_id_type'");
    view = finder.findOptionalView(source, R.id.line_top, null);
    target.line_top = view;
  }

  @Override public void unbind(T target) {
    target.participants_portrait = null;
    target.participants_name = null;
    target.participants_company_name = null;
    target.tv_isfriend = null;
    target.tv_id_type = null;
    target.line_top = null;
  }
}
