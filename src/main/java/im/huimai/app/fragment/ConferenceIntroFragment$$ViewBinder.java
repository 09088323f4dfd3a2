/*
 * Connects the views of an inflated ConferenceIntroFragment layout to the fragment's view fields,
 * and later releases them. bind looks up each of 22 resource ids in source through the Butter
 * Knife Finder. It casts each found view to the type of its field and stores it on the target.
 * unbind sets the same 22 fields back to null. ConferenceIntroFragment.onCreateView calls
 * ButterKnife.bind(this, rootView), so every id below must exist in that layout before the
 * fragment's setup code touches the fields.
 */
package im.huimai.app.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import im.huimai.app.R;

/**
 * T is bounded by ConferenceIntroFragment so the binder can assign the fields directly. Those
 * fields must therefore stay non-private.
 */
public class ConferenceIntroFragment$$ViewBinder<T extends ConferenceIntroFragment> implements ViewBinder<T> {
  /**
   * Every lookup is required: findRequiredView throws an exception naming the field when the id is
   * absent from source. A layout that drops one of these views fails here at the first missing id
   * instead of leaving a null field. One local view variable is reused for all 22 lookups.
   */
  @Override public void bind(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.conference_img, "field 'conference_img'");
    // castView casts to the field's declared type, so the element with this id must really be an
    // ImageView. A mismatch fails here, with the field description in the message.
    target.conference_img = finder.castView(view, R.id.conference_img, "field 'conference_img'");
    view = finder.findRequiredView(source, R.id.conference_name, "field 'conference_name'");
    target.conference_name = finder.castView(view, R.id.conference_name, "field 'conference_name'");
    view = finder.findRequiredView(source, R.id.conference_time, "field 'conference_time'");
    target.conference_time = finder.castView(view, R.id.conference_time, "field 'conference_time'");
    view = finder.findRequiredView(source, R.id.conference_address, "field 'conference_address'");
    target.conference_address = finder.castView(view, R.id.conference_address, "field 'conference_address'");
    view = finder.findRequiredView(source, R.id.sponsor_logo, "field 'sponsor_logo'");
    target.sponsor_logo = finder.castView(view, R.id.sponsor_logo, "field 'sponsor_logo'");
    view = finder.findRequiredView(source, R.id.sponsor_name, "field 'sponsor_name'");
    target.sponsor_name = finder.castView(view, R.id.sponsor_name, "field 'sponsor_name'");
    view = finder.findRequiredView(source, R.id.conference_speaker_count, "field 'conference_speaker_count'");
    target.conference_speaker_count = finder.castView(view, R.id.conference_speaker_count, "field 'conference_speaker_count'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'view_pager'");
    target.view_pager = finder.castView(view, R.id.view_pager, "field 'view_pager'");
    view = finder.findRequiredView(source, R.id.conference_attend_count, "field 'conference_attend_count'");
    target.conference_attend_count = finder.castView(view, R.id.conference_attend_count, "field 'conference_attend_count'");
    view = finder.findRequiredView(source, R.id.conference_charge, "field 'conference_charge'");
    target.conference_charge = finder.castView(view, R.id.conference_charge, "field 'conference_charge'");
    view = finder.findRequiredView(source, R.id.conference_trade_name, "field 'conference_trade_name'");
    target.conference_trade_name = finder.castView(view, R.id.conference_trade_name, "field 'conference_trade_name'");
    view = finder.findRequiredView(source, R.id.conference_type, "field 'conference_type'");
    target.conference_type = finder.castView(view, R.id.conference_type, "field 'conference_type'");
    view = finder.findRequiredView(source, R.id.tags_group, "field 'tags_group'");
    // The layout element for tags_group must be the custom LineFeedViewGroup, because the fragment
    // calls removeAllViews and addView on it.
    target.tags_group = finder.castView(view, R.id.tags_group, "field 'tags_group'");
    view = finder.findRequiredView(source, R.id.conference_mobile, "field 'conference_mobile'");
    target.conference_mobile = finder.castView(view, R.id.conference_mobile, "field 'conference_mobile'");
    view = finder.findRequiredView(source, R.id.conference_like, "field 'conference_like'");
    target.conference_like = finder.castView(view, R.id.conference_like, "field 'conference_like'");
    view = finder.findRequiredView(source, R.id.chb_collect, "field 'chb_collect'");
    target.chb_collect = finder.castView(view, R.id.chb_collect, "field 'chb_collect'");
    view = finder.findRequiredView(source, R.id.tv_share, "field 'tv_share'");
    target.tv_share = finder.castView(view, R.id.tv_share, "field 'tv_share'");
    view = finder.findRequiredView(source, R.id.btn_registration, "field 'btn_registration'");
    target.btn_registration = finder.castView(view, R.id.btn_registration, "field 'btn_registration'");
    view = finder.findRequiredView(source, R.id.tv_webview_info, "field 'tv_webview_info'");
    target.tv_webview_info = finder.castView(view, R.id.tv_webview_info, "field 'tv_webview_info'");
    view = finder.findRequiredView(source, R.id.pager_point, "field 'pager_point'");
    // pager_point must be a RadioGroup in the layout; the fragment adds one dot per speaker page
    // to it.
    target.pager_point = finder.castView(view, R.id.pager_point, "field 'pager_point'");
    view = finder.findRequiredView(source, R.id.conference_descript, "field 'conference_descript'");
    // conference_descript must be a WebView, since the fragment loads the description URL into it
    // and measures its content height.
    target.conference_descript = finder.castView(view, R.id.conference_descript, "field 'conference_descript'");
    view = finder.findRequiredView(source, R.id.conference_descript_layout, "field 'conference_descript_layout'");
    target.conference_descript_layout = finder.castView(view, R.id.conference_descript_layout, "field 'conference_descript_layout'");
  }

  /**
   * Clears exactly the fields that bind set, in the same order, so the target stops holding
   * references to the layout's views. Nothing else on the target is changed.
   */
  @Override public void unbind(T target) {
    target.conference_img = null;
    target.conference_name = null;
    target.conference_time = null;
    target.conference_address = null;
    target.sponsor_logo = null;
    target.sponsor_name = null;
    target.conference_speaker_count = null;
    target.view_pager = null;
    target.conference_attend_count = null;
    target.conference_charge = null;
    target.conference_trade_name = null;
    target.conference_type = null;
    target.tags_group = null;
    target.conference_mobile = null;
    target.conference_like = null;
    target.chb_collect = null;
    target.tv_share = null;
    target.btn_registration = null;
    target.tv_webview_info = null;
    target.pager_point = null;
    target.conference_descript = null;
    target.conference_descript_layout = null;
  }
}
