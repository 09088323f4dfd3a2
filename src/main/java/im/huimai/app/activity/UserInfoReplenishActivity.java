/*
 * Collects a new user's profile. It loads the stored UserEntry through NewUserModel and shows the
 * avatar, name, sex, position and company, and the user can edit each row before the Next button
 * saves them. Name, position and company are edited in EditTextActivity and come back through
 * onActivityResult, keyed by EditTextActivity.Type values. The avatar goes from camera or album,
 * to crop, to upload, and photoFile carries the image between those steps. The shared userEntry is
 * assigned only when the load callback succeeds; after that, sex picks, uploads and the Next
 * button write into it. A successful save and the skip action both open CareAboutActivity with
 * from=0 and finish this screen.
 */
package im.huimai.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.ui.CircularImage;
import im.huimai.app.ui.PhotoSelectDialog;
import im.huimai.app.ui.SexPickDialog;
import im.huimai.app.util.DateUtils;
import im.huimai.app.util.StringUtils;

import java.io.File;

public class UserInfoReplenishActivity extends BaseFragmentActivity implements View.OnClickListener {

    // views
    private LinearLayout mHeadLayout;
    private LinearLayout mNameLayout;
    private LinearLayout mSexLayout;
    private LinearLayout mPositionLayout;
    private LinearLayout mCompanyLayout;
    private Button mNextButton;
    private TextView mHeaderText;

    private CircularImage avatarImage;
    private TextView nameText;
    private TextView positionText;
    private TextView companyText;
    ImageView sexImage;
    /**
     * Profile being edited. It is set only in MyGetUserInfoCallBack.onSuccess, then updated by the
     * sex dialog, the avatar upload and the Next button before being passed to updateUserInfo.
     */
    UserEntry userEntry;
    private PhotoSelectDialog photoSelectDialog;
    /**
     * Image file shared across the avatar steps. It is set from the camera path or created for an
     * album pick, cropped, and uploaded when request code 3 returns.
     */
    private File photoFile;
    private SexPickDialog sexPickDialog;

    private InputMethodManager inputMethodManager;

    // model
    private NewUserModel userModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo_replenish);
        setTitleBar("补充个人资料");
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Views are bound before the model is created because the load callback writes into
        // avatarImage, the text views and sexImage.
        initViews();
        initUserModel();
        initSkipButton();
    }

    private void initSkipButton(){
        TextView tv_save = (TextView)findViewById(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("跳过");

        // Taps go to rl_edit rather than to tv_save itself. Skipping leaves without saving any
        // edits, and it hides the keyboard first so it does not stay open over the next screen.
        findViewById(R.id.rl_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                Intent intent = new Intent(UserInfoReplenishActivity.this, CareAboutActivity.class);
                intent.putExtra("from", 0);
                startActivity(intent);
                finish();
                pushLeftTransition();
            }
        });
    }


    /**
     * 键盘收起
     */
    final void hideKeyboard() {
        // The input method is asked to hide only when the window's soft input mode is not
        // SOFT_INPUT_STATE_HIDDEN and some view holds focus, because the window token comes from
        // that focused view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initViews() {
        mHeadLayout = (LinearLayout)findViewById(R.id.ll_head);
        mNameLayout = (LinearLayout)findViewById(R.id.ll_name);
        mSexLayout = (LinearLayout)findViewById(R.id.ll_sex);
        mPositionLayout = (LinearLayout)findViewById(R.id.ll_position);
        mCompanyLayout = (LinearLayout)findViewById(R.id.ll_company);
        avatarImage = (CircularImage) findViewById(R.id.iv_head_img);
        nameText = (TextView) findViewById(R.id.tv_name);
        positionText= (TextView) findViewById(R.id.tv_position);
        companyText = (TextView) findViewById(R.id.tv_company);
        sexImage = (ImageView) findViewById(R.id.iv_sex);

        mNextButton = (Button)findViewById(R.id.btn_next);

        // Every row and the Next button share this activity's onClick, which dispatches on view
        // id.
        mHeadLayout.setOnClickListener(this);
        mNameLayout.setOnClickListener(this);
        mSexLayout.setOnClickListener(this);
        mPositionLayout.setOnClickListener(this);
        mCompanyLayout.setOnClickListener(this);
        mNextButton.setOnClickListener(this);


    }

    private void initUserModel(){
        userModel = new NewUserModel(this);
        userModel.registerCallback(NewUserModel.GetUserInfoCallBack.class, new MyGetUserInfoCallBack());
        // Reads the profile with QueryType.FROM_LOCATION. The result arrives in
        // MyGetUserInfoCallBack, which fills the views and sets userEntry.
        userModel.getUserInfo(NewUserModel.QueryType.FROM_LOCATION);
    }

    /**
     * 处理点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_head:
                showPhotoSelectDialog(new MyOnPhotoSelectedListener());
                break;
            case R.id.ll_name:
                // Each text row opens EditTextActivity with its current text as the starting
                // value. The Type value serves as both the "type" extra and the request code, so
                // onActivityResult can tell which row to update.
                Intent intent = new Intent(this, EditTextActivity.class);
                intent.putExtra("type", EditTextActivity.Type.NAME.getValue());
                intent.putExtra("title", "姓名");
                intent.putExtra("hint", "姓名");
                intent.putExtra("value", nameText.getText().toString());
                startActivityForResult(intent, EditTextActivity.Type.NAME.getValue());
                pushLeftTransition();
                break;

            case R.id.ll_sex:// 设置性别
                sexPickDialog = new SexPickDialog( UserInfoReplenishActivity.this,R.style.CommonDialogStyle);
                sexPickDialog.setOnSureClickListener(new SexPickDialog.OnSureClickListener() {
                    @Override
                             public void onSexPicked(SexPickDialog dialog, int sex) {
                        // Only male or female changes the icon; any other value leaves sexImage as
                        // it was. The picked value is still stored in userEntry either way.
                        if( SexPickDialog.SEX_MALE == sex){
                            sexImage.setImageResource(R.drawable.ic_man);
                            sexImage.setVisibility(View.VISIBLE);
                        }else if( SexPickDialog.SEX_FEMALE == sex){
                            sexImage.setImageResource(R.drawable.ic_woman);
                            sexImage.setVisibility(View.VISIBLE);
                        }
                        userEntry.setSex(sex);
                        dialog.cancel();
                    }
                });
                sexPickDialog.show();
                break;
            case R.id.ll_position:
                Intent intent2 = new Intent(this, EditTextActivity.class);
                intent2.putExtra("type", EditTextActivity.Type.POSITION.getValue());
                intent2.putExtra("title", "职位");
                intent2.putExtra("hint", "职位");
                intent2.putExtra("value", positionText.getText().toString());
                startActivityForResult(intent2, EditTextActivity.Type.POSITION.getValue());
                pushLeftTransition();
                break;

            case R.id.ll_company:
                Intent intent1 = new Intent(this, EditTextActivity.class);
                intent1.putExtra("type", EditTextActivity.Type.COMPANY.getValue());
                intent1.putExtra("title", "公司");
                intent1.putExtra("hint", "公司");
                intent1.putExtra("value", companyText.getText().toString());
                startActivityForResult(intent1, EditTextActivity.Type.COMPANY.getValue());
                pushLeftTransition();
                break;

            case R.id.btn_next:
                // The text views are copied into userEntry first because edits made in
                // EditTextActivity only change the views. checkUserInfo then validates the name
                // held in userEntry.
                userEntry.setName(nameText.getText().toString());
                userEntry.setCompanyName(companyText.getText().toString());
                userEntry.setTitle(positionText.getText().toString());
                int errorId = checkUserInfo();
                // checkUserInfo returns a string resource id, or 0 when the name is acceptable.
                if (errorId != 0) {
                    showToastMessage(getString(errorId));
                } else {
                    showProgressDialog();
                    // The update callback is registered just before the request so its result
                    // reaches MyUpdateUserInfoCallBack. Both of its branches close the progress
                    // dialog opened here.
                    userModel.registerCallback(NewUserModel.UpdateUserInfoCallBack.class, new MyUpdateUserInfoCallBack());
                    userModel.updateUserInfo(userEntry);
                }
                break;


            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so cancelled results are ignored for every request code.
        if (resultCode == -1) {
            // Code 1 is the camera capture started in onCameraPhotoSelected, which wrote into
            // photoFile. The photo is cropped with size 640 and written back over the same file.
            if (requestCode == 1) {
                if (photoFile != null && photoFile.exists()) {
                    cropImage(Uri.fromFile(photoFile), 640, Uri.fromFile(photoFile));
                } else {
                    showToast(getResources().getString(R.string.message_file_image_isnull));
                }
            } else if (requestCode == 2) {
                // Code 2 is the album pick. The chosen content Uri is cropped into a new file
                // named with the yyyyMMddHHmmss pattern plus ".jpg", inside the PhotoSelectDialog
                // photo directory, which is created first if absent.
                if (data != null) {
                    File photoDir = new File(PhotoSelectDialog.getPhotoDirPath());
                    if (!photoDir.exists()) {
                        photoDir.mkdirs();
                    }
                    photoFile = new File(photoDir.getPath() + File.separator + DateUtils.formatWithPattern("yyyyMMddHHmmss") + ".jpg");
                    cropImage(data.getData(), 640, Uri.fromFile(photoFile));
                } else {
                    showToast(getResources().getString(R.string.message_file_image_isnull));
                }
            } else if (requestCode == 3) {
                // Code 3 uploads photoFile. If the file is absent, nothing happens and no toast is
                // shown.
                if (photoFile != null && photoFile.exists()) {
                    userModel.registerCallback(NewUserModel.UploadAvatarCallBack.class, new MyUploadAvatarCallBack());
                    showProgressDialog();
                    userModel.uploadAvatar(photoFile);
                }
            }
            // 编辑姓名
            else if (requestCode == EditTextActivity.Type.NAME.getValue()) {
                // The edited text comes back in the "value" extra and replaces the row text.
                // userEntry itself is updated only when Next is pressed.
                String newName = data.getStringExtra("value");
                nameText.setText(newName);
            }
            // 编辑职位
            else if (requestCode == EditTextActivity.Type.POSITION.getValue()) {
                String value = data.getStringExtra("value");
                positionText.setText(value);
            }
            // 编辑公司
            else if (requestCode == EditTextActivity.Type.COMPANY.getValue()) {
                String value = data.getStringExtra("value");
                companyText.setText(value);
            }
        }
    }

    @Override
    public void showPhotoSelectDialog(PhotoSelectDialog.OnPhotoSelectedListener listener) {
        // A new dialog is built on every call, replacing the previous reference.
        photoSelectDialog = new PhotoSelectDialog(this, R.style.CommonDialogStyle);
        photoSelectDialog.setOnPhotoSelectedListener(listener);
        photoSelectDialog.show();
    }


    /**
     * 动态编辑昵称的时候校验信息输入是否正确。
     *
     */
    public  int checkUserInfo() {

        // 校验昵称长度。
        if (StringUtils.getByteLength(userEntry.getName()) > 20){
            // The name's length comes from StringUtils.getByteLength. Anything above 20, for
            // example 21, gives the too-long message id.
            return R.string.message_user_name_lengtherror;
        }
        else if (StringUtils.getByteLength(userEntry.getName()) <= 0){
            // A byte length of 0 or less gives the empty-name message id. Because the long check
            // runs first, only lengths 1 to 20 reach the final return of 0.
            return R.string.message_user_name_isnull;

        }

        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen goes to the background, including when
        // EditTextActivity or another activity is started from here.
        hideKeyboard();
    }

    private class MyUpdateUserInfoCallBack implements NewUserModel.UpdateUserInfoCallBack {

        @Override
        public void onSuccess() {
            // Each callback checks isFinishing so that a result arriving after the screen has
            // closed does not touch its dialogs or views.
            if (!isFinishing()) {
                dismissProgressDialog();
                // Same exit as the skip action: CareAboutActivity is opened with "from" set to 0,
                // then this screen finishes.
                Intent intent = new Intent(UserInfoReplenishActivity.this,CareAboutActivity.class);
                intent.putExtra("from", 0);
                startActivity(intent);
                finish();
                pushLeftTransition();
            }
        }

        @Override
        public void onFailure(String message) {
            if (!isFinishing()) {
                dismissProgressDialog();
                showToastMessage(message);
            }
        }
    }

    private class MyUploadAvatarCallBack implements NewUserModel.UploadAvatarCallBack {
        @Override
        public void onSuccess(String avatarPath) {
            if (!isFinishing()) {
                dismissProgressDialog();

                // The returned path is stored in userEntry so it goes out with the next profile
                // update. The image shown comes from StringUtils.getThumbnailPath100 of that path,
                // prefixed with Constant.deviceId.
                userEntry.setAvatarPath(avatarPath);
                String prePath = Constant.deviceId + StringUtils.getThumbnailPath100(avatarPath);
                // Picasso shows default_head while loading and also if loading fails.
                Picasso.with(UserInfoReplenishActivity.this).load(prePath).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(avatarImage);
            }
        }

        @Override
        public void onFailure(String message) {
            if (!isFinishing()) {
                dismissProgressDialog();
                showToastMessage(message);
            }
        }

    }

    private class MyOnPhotoSelectedListener implements PhotoSelectDialog.OnPhotoSelectedListener {
        @Override
        public void onCameraPhotoSelected(String photoPath) {
            photoFile = new File(photoPath);
            // The capture app writes the image to photoFile through EXTRA_OUTPUT, so
            // onActivityResult checks that file rather than the returned Intent.
            Intent takePhotoIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(takePhotoIntent, 1);
        }

        @Override
        public void onAlbumSelected() {
            Intent selectAlbumIntent = new Intent(Intent.ACTION_PICK, null);
            selectAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(selectAlbumIntent, 2);
        }

        @Override
        public void onViewAvatar() {

            // The URL is built before the check but is used only when the avatar path is valid.
            String remoteUrl = Constant.deviceId + StringUtils.toLocalPath(userEntry.getAvatarPath());

            if (StringUtils.isValidString(userEntry.getAvatarPath())) {
                Intent intent = new Intent(UserInfoReplenishActivity.this, ShowBigImageActivity.class);
                intent.putExtra("remotepath", remoteUrl);
                startActivity(intent);
            } else {
                showToastMessage("清先上传头像");
            }

        }
    }

    private class MyGetUserInfoCallBack implements NewUserModel.GetUserInfoCallBack {

        @Override
        public void onSuccess(UserEntry userEntry) {
            if (!isFinishing()) {

                // The loaded entry becomes the shared userEntry that later edits modify.
                UserInfoReplenishActivity.this.userEntry = userEntry;
                if (StringUtils.isValidString(userEntry.getAvatarPath())) {

                    String prePath = Constant.deviceId + StringUtils.getThumbnailPath100(userEntry.getAvatarPath());

                    Picasso.with(UserInfoReplenishActivity.this).load(prePath).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(avatarImage);
                }
                // Only fields that StringUtils.isValidString accepts are written into their views;
                // the other views are left unchanged.
                if (StringUtils.isValidString(userEntry.getName())) {
                    nameText.setText(userEntry.getName());
                }
                if (StringUtils.isValidString(userEntry.getCompanyName())) {
                    companyText.setText(userEntry.getCompanyName());
                }
                if (StringUtils.isValidString(userEntry.getTitle())) {
                    positionText.setText(userEntry.getTitle());
                }
                int sex = userEntry.getSex();
                if( SexPickDialog.SEX_MALE == sex){
                    sexImage.setImageResource(R.drawable.ic_man);
                    sexImage.setVisibility(View.VISIBLE);
                }else if( SexPickDialog.SEX_FEMALE == sex){
                    sexImage.setImageResource(R.drawable.ic_woman);
                    sexImage.setVisibility(View.VISIBLE);
                }else {
                    // A sex value other than male or female is normalised to SEX_DEFAULT, and
                    // sexImage is left untouched.
                    userEntry.setSex(SexPickDialog.SEX_DEFAULT);
                }
            }
        }

        @Override
        public void onFailure(String message) {
            if (!isFinishing()) {
                showToastMessage(message);
            }
        }
    }
}
