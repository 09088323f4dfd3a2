package im.huimai.app.activity;

import android.view.View;
import android.widget.TextView;

import im.huimai.app.R;
import im.huimai.app.ui.InputDialog;

class TagsActivity$3 implements InputDialog.EnterListener {
  final TagsActivity activity;

  TagsActivity$3(TagsActivity activity) {
    this.activity = activity;
  }

  public void onEnter(InputDialog dialog, String btnText) {
    // Spaces are rejected because tags are stored space-separated; a tag containing one would
    // split into two on reload.
    if (btnText.contains(" ")) {
      activity.showToastMessage("标签不能含有空格");
    } else {
      // Length is measured after trim, so leading or trailing tabs or line breaks do not count
      // toward the 10-character limit.
      if (btnText.trim().length() > 10) {
        activity.showToastMessage("标签过长，请控制在10个字以内");

      } else {
        // The separator goes only between tags, so the string never starts with a space; e.g. "a"
        // plus "b" gives "a b".
        if (activity.tags.length() != 0) {
          ((TagsActivity) activity).tags += " ";
        }
        ((TagsActivity) activity).tags += btnText;
        View item = activity.getLayoutInflater().inflate(
            R.layout.item_tags_text, null);
        TextView text = (TextView) item.findViewById(R.id.text);
        text.setText(btnText);
        activity.tagsGroup.addView(item);
        dialog.cancel();
      }

    }
  }
}
