package im.huimai.app.activity;

import android.view.View;

import im.huimai.app.ui.CommonDialog;

class TagsActivity$1 implements View.OnLongClickListener {
  final TagsActivity activity;
  final String tagText;
  final int position;

  TagsActivity$1(TagsActivity activity, String tagText, int position) {
    this.activity = activity;
    this.tagText = tagText;
    this.position = position;
  }

  /**
   * tagText here holds the full confirmation sentence built in showTags, not the bare tag;
   * returning true consumes the long press.
   */
  public boolean onLongClick(View v) {
    activity.showCommonDialog(null, tagText, CommonDialog.TYPE_CONFIRM, null, activity.new DialogOnclickListener(position, tagText));
    return true;
  }
}
