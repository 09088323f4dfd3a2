/*
 * Shows the user's profile (avatar, name, company, position, phone, sex, birthday, signature and
 * tags) and lets the user edit and save it. onCreate binds the views, wires the save button and
 * asks NewUserModel for the user entry; the GetUserInfo callback then fills the form through
 * showUserInfo. The field userEntry is the shared state: the sex dialog, date picker and avatar
 * upload write into it directly, and the save button copies the text fields in before sending the
 * whole entry with updateUserInfo. A new avatar goes camera or gallery, then crop, then upload,
 * all through onActivityResult. Signature and tags are edited on their own pages and re-read in
 * onResume.
 */
package im.huimai.app.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.ui.LineFeedViewGroup;
import im.huimai.app.ui.PhotoSelectDialog;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.ui.SexPickDialog;
import im.huimai.app.util.CalendarUtils;
import im.huimai.app.util.DateUtils;
import im.huimai.app.util.StringUtils;

import java.io.File;
import java.util.Calendar;

/**
 * 个人信息页面
 */
public class PersonalActivity extends BaseFragmentActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener {
    private static final String PAGE_NAME = "个人信息";
    private InputMethodManager inputMethodManager;
    private LinearLayout headLayout, sexLayout;
    private SelectableRoundedImageView headImage;
    private ImageView sexImage;
    private TextView signatureEditView, tagsEditView, signatureView;
    private TextView birthdayView;
    private LineFeedViewGroup tagsGroup;

    /**
     * File the camera writes into and the crop step writes to; onActivityResult reads it for
     * cropping and uploading, so it must be set before a camera or crop result arrives.
     */
    private File photoFile;

    // 数据
    EditText nameEdit;
    EditText companyNameEdit;
    EditText positionEdit;
    EditText phoneEdit;
    /**
     * Entry shown and edited on this page; null until the first GetUserInfo callback arrives, and
     * replaced by later loads.
     */
    UserEntry userEntry;
    NewUserModel userModel;
    private SexPickDialog sexDialog;
    private DatePickerDialog birthdayDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        setTitleBar("编辑个人资料");
        // All three callbacks are registered before any request is made, so the first getUserInfo
        // result already has a listener.
        userModel = new NewUserModel(this);
        userModel.registerCallback(NewUserModel.UpdateUserInfoCallBack.class, new MyUpdateUserInfoCallBack());
        userModel.registerCallback(NewUserModel.UploadAvatarCallBack.class, new MyUploadAvatarCallBack());
        userModel.registerCallback(NewUserModel.GetUserInfoCallBack.class, new MyGetUserInfoCallBack());
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Views are looked up before getUserInfo is called, because its success callback writes
        // straight into them.
        initEditButton();
        initIntentFilter();
        userModel.getUserInfo(NewUserModel.QueryType.FROM_LOCATION);

    }

    private void showUserInfo(UserEntry entry) {
        userEntry = entry;
        // 显示头像
        if (userEntry.getAvatarPath() != null) {
            // The avatar URL is Constant.deviceId followed by the path from
            // StringUtils.getThumbnailPath100; default_head is shown while loading and on error.
            String imageUrl = Constant.deviceId + StringUtils.getThumbnailPath100(userEntry.getAvatarPath());
            Picasso.with(this).load(imageUrl).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(headImage);
        }

        // 显示姓名
        if (userEntry.getName() != null) {
            nameEdit.setText(userEntry.getName());
        }

        // 显示公司
        if (userEntry.getCompanyName() != null) {
            companyNameEdit.setText(userEntry.getCompanyName());
        }

        // 显示电话
        if (userEntry.getTel() != null) {
            phoneEdit.setText(userEntry.getTel());
        }

        // 显示职位
        if (userEntry.getTitle() != null) {
            positionEdit.setText(userEntry.getTitle());
        }

        // 显示性别
        int sex = userEntry.getSex();
        if (SexPickDialog.SEX_MALE == sex) {
            sexImage.setImageResource(R.drawable.ic_man);
            sexImage.setVisibility(View.VISIBLE);
        } else if (SexPickDialog.SEX_FEMALE == sex) {
            sexImage.setImageResource(R.drawable.ic_woman);
            sexImage.setVisibility(View.VISIBLE);
        } else {
            // Any sex value other than male or female is stored as SEX_DEFAULT, so a later save
            // sends a known value. The icon keeps its layout default.
            userEntry.setSex(SexPickDialog.SEX_DEFAULT);
        }

        // 显示生日
        if (userEntry.getBirthday() != null && userEntry.getBirthday().trim().length() != 0) {
            // The birthday is stored as yyyy-MM-dd; the view shows the CalendarUtils date text,
            // the week text and the raw string, separated by three spaces each.
            Calendar cal = Calendar.getInstance();
            cal.setTime(DateUtils.parseDateWithPattern(userEntry.getBirthday(), "yyyy-MM-dd"));
            CalendarUtils calendarUtils = new CalendarUtils(cal);
            String dateText = calendarUtils.getDateText() + "   " + calendarUtils.getWeekText(cal) + "   " + userEntry.getBirthday();
            birthdayView.setText(dateText);
        }

        // 显示签名
        if (userEntry.getSignatrue() != null) {
            signatureView.setText(userEntry.getSignatrue());
        }

        // 显示标签
        String tagsStr = userEntry.getTags();
        if (tagsStr != null && tagsStr.length() != 0) {
            // Tags are one space-separated string, and each piece becomes its own inflated chip;
            // for example "java android" gives two chips. Unlike refreshTags, existing chips are
            // not removed first.
            String[] items = tagsStr.split(" ");
            for (int i = 0; i < items.length; i++) {
                View item = getLayoutInflater().inflate(R.layout.item_tags_text, null);
                ((TextView) item.findViewById(R.id.text)).setText(items[i]);
                tagsGroup.addView(item);
            }
        }
    }

    /**
     * Binds the form views and sends clicks on the avatar, sex, birthday, signature and tags rows
     * to onClick.
     */
    private void initIntentFilter() {
        headLayout = (LinearLayout) findViewById(R.id.personal_head);
        headImage = (SelectableRoundedImageView) findViewById(R.id.personal_head_img);
        nameEdit = (EditText) findViewById(R.id.personal_name);
        companyNameEdit = (EditText) findViewById(R.id.personal_company_name);
        positionEdit = (EditText) findViewById(R.id.personal_company_position);
        phoneEdit = (EditText) findViewById(R.id.personal_contact_phone);
        sexLayout = (LinearLayout) findViewById(R.id.personal_sex);
        sexImage = (ImageView) findViewById(R.id.personal_sex_img);
        birthdayView = (TextView) findViewById(R.id.personal_birthday);
        signatureEditView = (TextView) findViewById(R.id.personal_signatrue_edit);
        signatureView = (TextView) findViewById(R.id.personal_signatrue);
        tagsEditView = (TextView) findViewById(R.id.personal_tags_edit);
        tagsGroup = (LineFeedViewGroup) findViewById(R.id.tags_group);
        headLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        signatureEditView.setOnClickListener(this);
        tagsEditView.setOnClickListener(this);
    }

    private void initEditButton() {
        findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four text fields are copied into userEntry before validation, so the entry
                // sent holds what is on screen; sex, birthday and avatar were already written into
                // it by their own handlers.
                hideKeyboard();
                userEntry.setName(nameEdit.getText().toString());
                userEntry.setCompanyName(companyNameEdit.getText().toString());
                userEntry.setTitle(positionEdit.getText().toString());
                userEntry.setTel(phoneEdit.getText().toString());
                int stringRes = validateUserName(userEntry);
                // The request is sent only when showToastResource returns false; validateUserName
                // returns 0 when the name passes.
                if (!showToastResource(stringRes)) {
                    // MyUpdateUserInfoCallBack dismisses this dialog on both success and failure.
                    showProgressDialog();
                    userModel.updateUserInfo(userEntry);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) { // 如果没有回传数据，直接退出
            // Request code 1 comes from onCameraPhotoSelected, 2 from onAlbumSelected, and 3 is
            // handled as the cropped image.
            if (requestCode == 1) { // 相机拍摄的照片
                if (photoFile != null && photoFile.exists()) {
                    // The camera photo is cropped in place: the source and output are the same
                    // file, with 640 as the size argument.
                    cropImage(Uri.fromFile(photoFile), 640, Uri.fromFile(photoFile));
                } else {
                    showToast(getResources().getString(R.string.message_file_image_isnull));
                }
            } else if (requestCode == 2) { // 从图库选择照片
                if (data != null) {
                    // A gallery pick has no file of this page's own yet, so one is made in the
                    // photo directory, which is created if absent. It is named from the current
                    // time in yyyyMMddHHmmss form plus .jpg.
                    File photoPath = new File(PhotoSelectDialog.getPhotoDirectory());
                    if (!photoPath.exists()) {
                        photoPath.mkdirs();
                    }
                    photoFile = new File(photoPath.getPath() + File.separator + DateUtils.formatWithPattern("yyyyMMddHHmmss") + ".jpg");
                    cropImage(data.getData(), 640, Uri.fromFile(photoFile));
                } else {
                    showToast(getResources().getString(R.string.message_file_image_isnull));
                }
            } else if (requestCode == 3) { // 裁剪后的照片
                if (photoFile != null && photoFile.exists()) {
                    // Only an existing cropped file is uploaded; MyUploadAvatarCallBack then
                    // stores and displays the returned path.
                    userModel.uploadAvatar(photoFile);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the page with the right-slide animation instead of the default back
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.personal_head) { // 单击"头像"
            showPhotoSelectDialog(new MyOnPhotoSelectedListener());
        } else if (view.getId() == R.id.personal_sex) { // 单击"性别"
            // A new dialog is built on each click. On confirm, the icon changes only for male or
            // female, but the picked value is stored in userEntry whatever it is.
            sexDialog = new SexPickDialog(this, R.style.CommonDialogStyle);
            sexDialog.setOnSureClickListener(new SexPickDialog.OnSureClickListener() {
                @Override
                public void onSexPicked(SexPickDialog dialog, int sex) {
                    if (SexPickDialog.SEX_MALE == sex) {
                        sexImage.setImageResource(R.drawable.ic_man);
                        sexImage.setVisibility(View.VISIBLE);
                    } else if (SexPickDialog.SEX_FEMALE == sex) {
                        sexImage.setImageResource(R.drawable.ic_woman);
                        sexImage.setVisibility(View.VISIBLE);
                    }
                    userEntry.setSex(sex);
                    dialog.cancel();
                }
            });
            sexDialog.show();
        } else if (view.getId() == R.id.personal_birthday) { // 单击"出生年月"
            Calendar cal = Calendar.getInstance();
            // The picker starts at 1985-01-01 unless the entry has a non-blank birthday, which
            // replaces it.
            cal.setTime(DateUtils.parseDateWithPattern("1985-01-01", "yyyy-MM-dd"));
            String birthday = userEntry.getBirthday();
            if (birthday != null && birthday.trim().length() != 0) {
                cal.setTime(DateUtils.parseDateWithPattern(birthday, "yyyy-MM-dd"));
            }
            // Calendar.MONTH is 0-based, the same as DatePickerDialog's month, so it is passed
            // unchanged.
            birthdayDialog = new DatePickerDialog(this, this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            birthdayDialog.show();
        } else if (view.getId() == R.id.personal_signatrue_edit) { // 单击"签名"
            // Signature and tags are edited on their own pages; the results come back through the
            // reload in onResume.
            Intent intent = new Intent(this, SingnatrueActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (view.getId() == R.id.personal_tags_edit) { // 单击标签
            Intent intent = new Intent(this, TagsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Builds yyyy-MM-dd with zero padding. The picker's month is 0-based, so year 1990, month
        // 2, day 5 gives "1990-03-05".
        String dateText = new StringBuilder().append(String.valueOf(year)).append("-").append(((month + 1) < 10) ? "0" + (month + 1) : String.valueOf(month + 1))
                .append("-").append((day < 10) ? "0" + day : String.valueOf(day)).toString();
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        CalendarUtils calendarUtils = new CalendarUtils(cal);
        String dateText2 = calendarUtils.getDateText() + "   " + calendarUtils.getWeekText(cal) + "   " + dateText;
        // Only the in-memory entry changes here; the birthday reaches the server with the rest of
        // the entry on save.
        userEntry.setBirthday(dateText);
        birthdayView.setText(dateText2);
    }

    private class MyOnPhotoSelectedListener implements PhotoSelectDialog.OnPhotoSelectedListener {

        @Override
        public void onCameraPhotoSelected(String filePath) {
            // The target file is remembered so the camera result (request 1) can find the photo.
            photoFile = new File(filePath);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intent, 1);
        }

        @Override
        public void onAlbumSelected() {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 2);
        }

        @Override
        public void onViewAvatar() {
            // The viewer opens only for a non-blank avatar path; otherwise a toast asks the user
            // to upload one first.
            String url = Constant.deviceId + StringUtils.toLocalPath(userEntry.getAvatarPath());
            if (userEntry.getAvatarPath() != null && userEntry.getAvatarPath().trim().length() > 0) {
                Intent intent = new Intent(PersonalActivity.this, ShowBigImageActivity.class);
                intent.putExtra("remotepath", url);
                PersonalActivity.this.startActivity(intent);
            } else {
                showToastMessage("清先上传头像");
            }
        }

    }

    final void refreshSignature() {
        // Reads from whatever entry is current, so it must run after userEntry has been replaced
        // by the reload.
        signatureView.setText(userEntry.getSignatrue());
    }

    final void refreshTags() {
        String tagsStr = userEntry.getTags();
        // Old chips are cleared first, so repeated refreshes do not stack duplicate tags.
        tagsGroup.removeAllViews();
        if (tagsStr != null && tagsStr.length() != 0) {
            String[] items = tagsStr.split(" ");
            for (int i = 0; i < items.length; i++) {
                View item = getLayoutInflater().inflate(R.layout.item_tags_text, null);
                ((TextView) item.findViewById(R.id.text)).setText(items[i]);
                tagsGroup.addView(item);
            }
        }
    }

    final void hideKeyboard() {
        // 如果软键盘处于可用状态
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
        MobclickAgent.a(PAGE_NAME);
        // On each resume, a GetUserInfoCallBack that refreshes only the signature and tags is
        // registered and the entry is reloaded. This picks up edits made on those two pages, while
        // the text fields keep what is typed in them.
        userModel.registerCallback(NewUserModel.GetUserInfoCallBack.class, new NewUserModel.GetUserInfoCallBack() {
            @Override
            public void onSuccess(UserEntry userEntry) {
                // Every callback skips its UI work once the activity is finishing.
                if (!isFinishing()) {
                    PersonalActivity.this.userEntry = userEntry;
                    refreshSignature();
                    refreshTags();
                }
            }

            @Override
            public void onFailure(String errorInfo) {
                if (!isFinishing()) showToastMessage(errorInfo);
            }
        });
        userModel.getUserInfo(NewUserModel.QueryType.FROM_LOCATION);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
        MobclickAgent.b(PAGE_NAME);
    }

    /**
     * 验证用户名长度，返回错误提示的字符串资源，通过时返回0
     */
    public int validateUserName(UserEntry userInfo) {
        int stringRes = 0;

        // Length is counted with StringUtils.getByteLength, not in characters; more than 20 gives
        // message_user_name_lengtherror, and anything else leaves 0.
        if (StringUtils.getByteLength(userInfo.getName()) > 20) {
            stringRes = R.string.message_user_name_lengtherror;
        }
        return stringRes;
    }

    private class MyUpdateUserInfoCallBack implements NewUserModel.UpdateUserInfoCallBack {

        @Override
        public void onSuccess() {
            // A successful save closes the page with the right-slide animation.
            if (!isFinishing()) {
                dismissProgressDialog();
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        }

        @Override
        public void onFailure(String errorInfo) {
            if (!isFinishing()) {
                dismissProgressDialog();
                showToast(errorInfo);
            }
        }

    }

    private class MyGetUserInfoCallBack implements NewUserModel.GetUserInfoCallBack {

        @Override
        public void onSuccess(UserEntry userEntry) {
            if (!isFinishing()) {
                // The first load fills the whole form through showUserInfo.
                showUserInfo(userEntry);
            }
        }

        @Override
        public void onFailure(String errorInfo) {
            if (!isFinishing()) {
                dismissProgressDialog();
                showToast(errorInfo);
            }
        }
    }

    private class MyUploadAvatarCallBack implements NewUserModel.UploadAvatarCallBack {

        @Override
        public void onSuccess(String filePath) {
            if (!isFinishing()) {
                // The returned path is kept on the entry, so the next save sends it and
                // onViewAvatar opens it.
                userEntry.setAvatarPath(filePath);
                // The new avatar is shown the same way as in showUserInfo: the thumbnail path is
                // put behind Constant.deviceId.
                String path = Constant.deviceId + StringUtils.getThumbnailPath100(filePath);
                Picasso.with(PersonalActivity.this).load(path).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(headImage);
            }

        }

        @Override
        public void onFailure(String errorInfo) {
            if (!isFinishing()) {
                showToast(errorInfo);
            }
        }

    }

}
