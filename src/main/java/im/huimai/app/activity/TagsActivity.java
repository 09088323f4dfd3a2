/*
 * Edits the user's tags. They are kept in memory as one space-separated string in tags and
 * mirrored as one inflated item per tag in tagsGroup. onCreate registers callbacks on NewUserModel
 * and loads the stored user, whose tags showTags splits and draws. The add item opens an input
 * dialog that appends a checked tag to both the string and the group. Long-pressing a tag asks for
 * confirmation, then rebuilds the string without it and redraws the group. The finish icon uploads
 * the string, and a successful upload closes the screen.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.ui.CommonDialog;
import im.huimai.app.ui.InputDialog;
import im.huimai.app.ui.LineFeedViewGroup;

/**
 * 展示个人标签的activity
 */
public class TagsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private final static String pageTitle = "我的标签";
    private InputDialog inputDialog;
    private LinearLayout addItemButton;
    LineFeedViewGroup tagsGroup;
    /**
     * Space-separated tag list, e.g. "java android". It stays null until the user info loads, and
     * every editing path reads it or appends to it.
     */
    String tags;
    NewUserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tags);
        setTitleBar("个人标签");
        initViews();
        userModel = new NewUserModel(this);
        userModel.registerCallback(NewUserModel.GetUserInfoCallBack.class, new MyGetUserInfoCallBack());
        userModel.registerCallback(NewUserModel.UploadTagsCallBack.class, new MyUploadTagsCallBack());
        userModel.getUserInfo(NewUserModel.QueryType.FROM_LOCATION);
        initIntentFilter();
    }

    private void initViews() {

        tagsGroup = (LineFeedViewGroup) findViewById(R.id.tags_group);
        addItemButton = (LinearLayout) findViewById(R.id.item_add);
        addItemButton.setOnClickListener(this);

    }

    /**
     * 展示标签
     */
    private void showTags() {
        // An empty string draws nothing. Otherwise each space-separated token becomes one item,
        // and its index i is stored in that item's long-press listener so deletion knows which
        // token to drop.
        if (tags.length() != 0) {
            String[] tagsArray = tags.split(" ");
            for (int i = 0; i < tagsArray.length; i++) {
                View item = getLayoutInflater().inflate(
                        R.layout.item_tags_text, null);
                final String tagText = tagsArray[i];
                // Prompt shown in the delete confirmation, built from the tag's own text.
                final String dialogText = "是否删除“" + tagText + "”标签";
                item.setOnLongClickListener(new DeleteTagLongClickListener(this, dialogText, i));
                TextView text = (TextView) item.findViewById(R.id.text);
                text.setText(tagText);
                tagsGroup.addView(item);
            }
        }

    }

    /**
     * Turns the title-bar edit icon into the finish icon and makes tapping it upload the current
     * tags.
     */
    public void initIntentFilter() {
        ImageView edit = (ImageView) findViewById(R.id.iv_edit);
        edit.setImageResource(R.drawable.icon_finish);
        edit.setVisibility(View.VISIBLE);
        edit.setOnClickListener(new SaveTagsClickListener(this));
    }

    public void showAddTagDialog() {

        inputDialog = new InputDialog(this, R.style.CommonDialogStyle);

        inputDialog = new InputDialog(this,
                R.style.CommonDialogStyle);

        // TYPE_TAG sets up the dialog for tag entry; AddTagEnterListener then checks and applies
        // the entered text.
        inputDialog.setType(InputDialog.TYPE_TAG);
        inputDialog.setEnterListener(new AddTagEnterListener(this));
        inputDialog.show();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_add:
                showAddTagDialog();
                break;

        }
    }

    private class MyUploadTagsCallBack implements NewUserModel.UploadTagsCallBack {

        @Override
        public void onSuccess() {
            // The upload succeeded, so the screen closes with the right-slide transition unless it
            // is already finishing.
            if (isFinishing()) {
                return;
            }
            finish();
            pushRightTransition();
        }

        @Override
        public void onFailure(String error) {
            if (isFinishing()) {
                return;
            }
            showToastMessage(error);
        }
    }

    private class MyGetUserInfoCallBack implements NewUserModel.GetUserInfoCallBack {

        @Override
        public void onSuccess(UserEntry user) {
            if (isFinishing()) {
                return;
            }
            // The loaded tags replace the in-memory string before drawing. showTags only appends
            // views to the group and does not clear it.
            tags = user.getTags();
            showTags();
        }

        @Override
        public void onFailure(String error) {
            if (isFinishing()) {
                return;
            }
            showToastMessage(error);
        }
    }

    class DialogOnclickListener implements CommonDialog.EnterListener {

        private int position;
        private String tagText;

        public DialogOnclickListener(int position, String tagText) {
            this.position = position;
            this.tagText = tagText;
        }

        @Override
        public void onEnter(CommonDialog commonDialog) {
            tagsGroup.removeViewAt(position);
            tagsGroup.invalidate();
            // Rebuilds tags by skipping the token at position and joining the rest, each followed
            // by a space. For example, "a b c" with position 1 builds "a c ", and dropping the
            // trailing space gives "a c". Removing the only tag leaves an empty buffer, so tags
            // becomes "".
            String[] tagsArray = tags.split(" ");
            StringBuffer newTag = new StringBuffer();
            for (int i = 0; i < tagsArray.length; i++) {
                if (i != position) {
                    newTag.append(tagsArray[i]);
                    newTag.append(" ");
                }
            }
            if (newTag.length() == 0) {
                tags = "";
            } else {
                tags = newTag.substring(0, newTag.length() - 1);
            }
            // The group is cleared and redrawn from the new string, so each item's stored index
            // again matches its token's place in tags.
            tagsGroup.removeAllViews();
            showTags();
            commonDialog.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
        MobclickAgent.a(pageTitle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
        MobclickAgent.b(pageTitle);
    }

    static class DeleteTagLongClickListener implements View.OnLongClickListener {
        final TagsActivity activity;
        final String tagText;
        final int position;

        DeleteTagLongClickListener(TagsActivity activity, String tagText, int position) {
            this.activity = activity;
            this.tagText = tagText;
            this.position = position;
        }

        public boolean onLongClick(View v) {
            // Opens a confirmation dialog showing the prompt text. The position captured when the
            // item was drawn selects the token that DialogOnclickListener removes.
            activity.showCommonDialog(null, tagText, CommonDialog.TYPE_CONFIRM, null, activity.new DialogOnclickListener(position, tagText));
            return true;
        }
    }

    static class SaveTagsClickListener implements View.OnClickListener {
        final TagsActivity activity;

        SaveTagsClickListener(TagsActivity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            // Only a null string, i.e. before the user info has loaded, is refused. An empty
            // string is uploaded as it is.
            if (activity.tags == null) {
                activity.showToastMessage("标签不能为空");
            } else {
                activity.showProgressDialog();
                activity.userModel.uploadTags(activity.tags);
            }
        }
    }

    static class AddTagEnterListener implements InputDialog.EnterListener {
        final TagsActivity activity;

        AddTagEnterListener(TagsActivity activity) {
            this.activity = activity;
        }

        public void onEnter(InputDialog dialog, String btnText) {
            // Spaces are rejected because tags are stored space-separated; a tag containing one
            // would turn into several tags on the next split.
            if (btnText.contains(" ")) {
                activity.showToastMessage("标签不能含有空格");
            } else {
                // Length is checked after trimming, so up to 10 characters pass: 10 is accepted
                // and 11 shows the too-long toast.
                if (btnText.trim().length() > 10) {
                    activity.showToastMessage("标签过长，请控制在10个字以内");

                } else {
                    // A separator is added only when tags already has content, so the first tag
                    // gets no leading space.
                    if (activity.tags.length() != 0) {
                        activity.tags += " ";
                    }
                    activity.tags += btnText;
                    // The new item is appended at the end of tagsGroup, matching its place as the
                    // last token in tags.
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
}
