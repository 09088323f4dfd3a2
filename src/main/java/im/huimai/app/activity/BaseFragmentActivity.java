/*
 * Base activity that the app's screens extend for shared UI helpers: toasts, a reusable progress
 * dialog, confirm-style dialogs, a title bar with a back button, and activity launches with slide
 * animations. Each instance adds itself to MyApplication.activities in onCreate. onResume marks
 * the app as visible through MyApplication and LocalDataManager. The progress dialog and the
 * latest common dialog are kept in fields so the dismiss methods and onDestroy can close whichever
 * one is showing. Forward launches use the push_left animations, and going back (back key or
 * title-bar back) uses the push_right ones.
 */
package im.huimai.app.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import im.huimai.app.R;
import im.huimai.app.application.MyApplication;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.ui.CommonDialog;
import im.huimai.app.ui.PhotoSelectDialog;
import im.huimai.app.util.StringUtils;

public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Created by the first show call and kept for the activity's life; null until then.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds only the most recently shown common dialog, because each show call replaces it, so
     * dismissCommonDialog and onDestroy reach only that one.
     */
    private CommonDialog commonDialog;
    private PhotoSelectDialog photoSelectDialog;
    protected boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each instance joins the application-wide list in MyApplication.activities before the
        // framework's own onCreate runs.
        MyApplication.activities.add(this);
        super.onCreate(savedInstanceState);
    }

    public boolean showToastResource(final int resId) {
        // A resource id of 0 means no resource, so it returns false without a lookup; otherwise
        // the result is whatever showToast reports for the loaded string.
        return 0 == resId ? false : showToast(getResources().getString(resId));
    }

    public boolean showToast(final String text) {
        // Returns true only when a toast was shown; null is the only text that is rejected.
        boolean result = false;

        if (text != null) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            result = true;
        }

        return result;
    }

    public void showProgressDialog() {
        // The dialog is created once and reused by every later show call, including
        // showProgressDialogWithCancel. A cancel listener set earlier stays on it.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(true);
        progressDialog.show();
        // Called after show() so the dialog_progress layout replaces the content the dialog sets
        // up when shown; progress_img and pd_text are looked up in this layout later.
        progressDialog.setContentView(R.layout.dialog_progress);
        // A new rotate animation with a linear interpolator is attached on each show, so the
        // spinner turns at a constant speed.
        Animation aniRotate = AnimationUtils.loadAnimation(this, R.anim.dialog_progress_rotate);
        LinearInterpolator linInt = new LinearInterpolator();
        aniRotate.setInterpolator(linInt);
        progressDialog.findViewById(R.id.progress_img).setAnimation(aniRotate);
    }

    public void showProgressDialogNotCancelable() {
        showProgressDialog();
        // The flag is set on the shared dialog; the next show call makes it cancelable again.
        progressDialog.setCancelable(false);
    }

    public void dismissProgressDialog() {
        // Skipped while finishing. dismiss(), not cancel(), so that an OnCancelListener set by
        // showProgressDialogWithCancel runs only when the user cancels.
        if (!isFinishing() && null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示一个对话框
     *
     * @param title
     * @param msg
     */
    public void showCommonDialog(String title, String msg, int dialogType, CommonDialog.CancelListener cl, CommonDialog.EnterListener el) {
        // Nothing is shown once the activity is finishing, and commonDialog then keeps its
        // previous value.
        if (!isFinishing()) {
            commonDialog = new CommonDialog(this, R.style.CommonDialogStyle);
            commonDialog.setDialogType(dialogType);
            commonDialog.setMessage(msg);
            // The title is set only for a string that StringUtils.isValidString accepts; otherwise
            // the dialog keeps its default title.
            if (StringUtils.isValidString(title)) {
                commonDialog.setTitleText(title);
            }
            commonDialog.setCancelListener(cl);
            commonDialog.setEnterListener(el);
            commonDialog.show();
        }
    }

    public void showCommonDialogWithTexts(String msg, int dialogType, String leftText, String rightText, CommonDialog.CancelListener cl, CommonDialog.EnterListener el) {
        if (!isFinishing()) {
            commonDialog = new CommonDialog(this, R.style.CommonDialogStyle);
            commonDialog.setDialogType(dialogType);
            commonDialog.setMessage(msg);
            commonDialog.setCancelListener(cl);
            commonDialog.setEnterListener(el);
            commonDialog.show();
            // Button texts are applied after show(), and only for valid strings; other values
            // leave the dialog's default button text.
            if (StringUtils.isValidString(leftText)) {
                commonDialog.setLeftButtonText(leftText);
            }
            if (StringUtils.isValidString(rightText)) {
                commonDialog.setRightButtonText(rightText);
            }
        }
    }

    public void showCommonDialogWithTitleAndTexts(String title, String msg, int dialogType, String leftText, String rightText, CommonDialog.CancelListener cl, CommonDialog.EnterListener el) {
        if (!isFinishing()) {
            commonDialog = new CommonDialog(this, R.style.CommonDialogStyle);
            commonDialog.setDialogType(dialogType);
            commonDialog.setMessage(msg);
            // Unlike showCommonDialog, the title is set here without a validity check.
            commonDialog.setTitleText(title);
            commonDialog.setCancelListener(cl);
            commonDialog.setEnterListener(el);
            commonDialog.show();
            if (StringUtils.isValidString(leftText)) {
                commonDialog.setLeftButtonText(leftText);
            }
            if (StringUtils.isValidString(rightText)) {
                commonDialog.setRightButtonText(rightText);
            }
        }
    }

    public void showSimpleCommonDialog(String title, String msg, CommonDialog.CancelListener cl) {
        // A default-type dialog with only a cancel listener; the enter listener is null.
        showCommonDialog(title, msg, CommonDialog.TYPE_DEFAULT, cl, null);
    }


    public void dismissCommonDialog() {
        if (null != commonDialog && commonDialog.isShowing()) {
            // Uses cancel(), which also runs any OnCancelListener on the dialog, unlike the plain
            // dismiss() in onDestroy.
            commonDialog.cancel();
        }
    }

    protected void setTitleBar(String title) {
        // Expects the current layout to contain tv_back and tv_title, so subclasses call this
        // after setContentView.
        TextView tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Leaves with the same right slide that onBackPressed uses.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    public void showToastMessage(String message) {
        // Unlike showToast, there is no null check and no result.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        MyApplication.isInBackground = false;
        LocalDataManager.setAppVisible(true);
        // Always runs the private initIntentFilter of this class, even in subclasses that declare
        // a method of the same name, because private methods are not overridden.
        initIntentFilter();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are closed before the activity is destroyed so they are not left attached
        // to a window that is going away.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (null != commonDialog && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initIntentFilter() {
        // the filter is built but no receiver is registered with it
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im.huimai.app.SHOW_LOTTERY_WIN");
    }

    public void pushLeftTransition() {
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void pushRightTransition() {
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The right slide is set after super.onBackPressed has started finishing the activity.
        pushRightTransition();
    }

    protected void startActivityWithBundle(Class<?> activity, Bundle bundle, boolean finish) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        // Extras are copied only when bundle is non-null.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        // finish runs after the launch, so the new screen opens with the left slide and this one
        // leaves the stack.
        if (finish) {
            finish();
        }
    }

    /**
     * Launches with no transition override; startActivityWithAnimation adds the left slide on top
     * of this.
     */
    protected void startActivityMaybeFinish(Class<?> activity, boolean finish) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        startActivity(intent);

        if (finish) {
            finish();
        }
    }

    protected void startActivityWithAnimation(Class<?> activity) {
        startActivityMaybeFinish(activity, false);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void showProgressDialogWithCancel(DialogInterface.OnCancelListener cl) {
        // Same steps as showProgressDialog, plus a cancel listener that stays on the shared dialog
        // for later shows.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(true);
        progressDialog.show();
        progressDialog.setContentView(R.layout.dialog_progress);
        Animation aniRotate = AnimationUtils.loadAnimation(this, R.anim.dialog_progress_rotate);
        LinearInterpolator linInt = new LinearInterpolator();
        aniRotate.setInterpolator(linInt);
        progressDialog.findViewById(R.id.progress_img).setAnimation(aniRotate);
        progressDialog.setOnCancelListener(cl);
    }

    public void setProgressText(String text) {
        // Changes the label only while the dialog is showing; text set before a show is not kept.
        if (progressDialog.isShowing()) {
            TextView tv = (TextView) progressDialog.findViewById(R.id.pd_text);
            tv.setText(text);
        }
    }

    /**
     * Requests a square crop through the com.android.camera.action.CROP intent: aspect 1:1, with
     * outputY used for both output width and height. For example, 300 gives a 300x300 JPEG written
     * to outputURI instead of being returned as data. The result arrives in onActivityResult under
     * request code 3.
     */
    protected void cropImage(Uri uri, int outputY, Uri outputURI) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputY);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("output", outputURI);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, 3);
    }

    public void showPhotoSelectDialog(PhotoSelectDialog.OnPhotoSelectedListener listener) {
        // A new dialog is built on each call, and the field keeps only the latest one.
        photoSelectDialog = new PhotoSelectDialog(this, R.style.CommonDialogStyle);
        photoSelectDialog.setOnPhotoSelectedListener(listener);
        photoSelectDialog.show();
    }

    protected void startActivityWithFlags(Class<?> activity, boolean finish) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        // REORDER_TO_FRONT brings an existing instance of the target to the front of the task
        // instead of starting another.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        if (finish) {
            finish();
        }
    }

    /**
     * Like startActivityWithBundle, but waits for a result under requestCode and never finishes
     * this activity.
     */
    protected void startActivityForResultWithBundle(Class<?> activity,
                                                    Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


}
