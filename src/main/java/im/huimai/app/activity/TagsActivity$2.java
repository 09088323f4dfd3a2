package im.huimai.app.activity;

import android.view.View;

class TagsActivity$2 implements View.OnClickListener {
  final TagsActivity activity;

  TagsActivity$2(TagsActivity activity) {
    this.activity = activity;
  }

  /**
   * Only a null tags string is rejected; an empty string left after deleting every tag is still
   * uploaded.
   */
  public void onClick(View v) {
    if (activity.tags == null) {
      activity.showToastMessage("标签不能为空");
    } else {
      activity.showProgressDialog();
      ((TagsActivity) activity).userModel.uploadTags(activity.tags);
    }
  }
}
