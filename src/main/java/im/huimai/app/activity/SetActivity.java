/*
 * Settings screen: it shows the app version, toggles a stored slide-button preference, opens the
 * About and Feedback screens, starts an update check and logs out. ButterKnife wires the click
 * handlers after setContentView, so every view access follows bind in onCreate. Logging out clears
 * local login data, then signs out of the chat server, and on success resets the user model and
 * application state before opening LoginActivity. showUpdateDialog leads into downloadApk, which
 * shows a progress dialog and runs DownloadAsyncTask to fetch the APK into external storage and
 * then hand it to the package installer.
 */
package im.huimai.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import im.huimai.app.R;
import im.huimai.app.application.MyApplication;
import im.huimai.app.chat.video.util.AsyncTask;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.util.DataUtils;
import im.huimai.app.util.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class SetActivity extends BaseFragmentActivity {

    // Layout Views
    @Bind(R.id.slidebutton)
    ImageView slidebutton;
    @Bind(R.id.tv_version)
    TextView tv_version;


    /**
     * Used both as the title bar text and as the page name passed to MobclickAgent in onResume and
     * onPause.
     */
    private static final String title = "设置";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        setTitleBar(title);
        // Must follow setContentView and come before initIntentFilter and showVersion, because
        // slidebutton and tv_version stay null until they are bound.
        ButterKnife.bind(this);
        initIntentFilter();
        showVersion();
    }


    /**
     * 初始化slidebutton图标
     */
    private void initIntentFilter() {
        // Picks the icon from the stored state without changing it, so the switch matches the
        // preference each time the screen is created.
        if (LocalDataManager.isSlideButtonOpen()) {
            slidebutton.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_open));
        } else {
            slidebutton.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_close));
        }
    }


    /**
     * 显示app的版本号
     */
    private void showVersion() {
        tv_version.setText(DataUtils.getVersionName(this));
    }

    /**
     * 切换slidebutton开关
     */
    @OnClick(R.id.slidebutton)
    public void onSlidebuttonClick() {
        // The icon is chosen from the state before toggling, so it shows the new state. If the
        // switch was open it now shows closed, and the toggle call afterwards flips the stored
        // value to match.
        if (LocalDataManager.isSlideButtonOpen()) {
            slidebutton.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_close));
        } else {
            slidebutton.setImageDrawable(getResources().getDrawable(R.drawable.ic_button_open));
        }
        LocalDataManager.toggleSlideButton();
    }

    /**
     * 退出登录
     */
    @OnClick(R.id.exit)
    public void exitButtonClick() {
        // Local login info is cleared first, and logout then signs out of the chat server
        // asynchronously.
        LocalDataManager.clearLoginInfo(this);
        logout();
    }

    /**
     * 版本检测
     */
    @OnClick(R.id.rl_version)
    public void checkUpdate() {
        UmengUpdateAgent.b(this);
    }

    /**
     * 关于
     */
    @OnClick(R.id.tv_about)
    public void toAboutActivity() {
        startActivityWithAnimation(AboutActivity.class);
    }

    /**
     * 问题反馈
     */
    @OnClick(R.id.tv_feedback)
    public void toFeedbackActivity() {
        startActivityWithAnimation(FeedbackActivity.class);
    }


    /**
     * 显示下载更新对话框
     */
    public void showUpdateDialog(final String downloadUrl, String newVersion, String updateMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog;
        builder.setTitle("发现新版本" + newVersion);
        builder.setMessage(updateMessage);
        // The negative button, labelled as update now, downloads into huimai/huimai.apk under
        // external storage. The positive button, labelled as remind later, stores the current time
        // in milliseconds as the update remind time.
        builder.setNegativeButton("立即更新", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadApk(downloadUrl, Environment.getExternalStorageDirectory() + "/huimai/huimai.apk");
            }
        });
        builder.setPositiveButton("稍后再说", new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocalDataManager.setUpdateRemindTime(System.currentTimeMillis());
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * 注销登录
     */
    private void logout() {
        // The progress dialog is dismissed in both onSuccess and onError, so it closes whichever
        // way the logout ends.
        showProgressDialog();

        EMChatManager.getInstance().logout(new EMCallBack() {//回调

            @Override
            public void onSuccess() {
                dismissProgressDialog();

                // Only after the chat server confirms sign-out are the user model and application
                // state reset, and then LoginActivity is shown with a right-slide transition.
                NewUserModel user = new NewUserModel(SetActivity.this);
                user.logout();

                MyApplication.onLogout();

                startActivity(new Intent(SetActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                dismissProgressDialog();
                showToastMessage("请重新尝试！");
            }
        });
    }

    /**
     * Downloads params[0] into the file at params[1] on a background thread and reports each
     * chunk's byte count as progress. The result is the URL on success, or null on a non-200
     * response or an I/O error.
     */
    private class DownloadAsyncTask extends AsyncTask<String, Integer, String> {
        private final ProgressBar progressBar;
        private final TextView loadedText;
        private int progress = 0;
        /**
         * Stays -1 until the response arrives, and stays non-positive when the server sends no
         * content length; in that case no percentage text is shown.
         */
        private int totalBytes = -1;

        @Override
        protected void onProgressUpdate(Integer... values) {
            updateProgress(values);
        }

        public DownloadAsyncTask(ProgressBar progressBar, TextView loadedText) {
            this.progressBar = progressBar;
            this.loadedText = loadedText;
        }


        @Override
        protected String doInBackground(String... params) {

            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            FileOutputStream fileoutputStream = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(10000);
                urlConnection.connect();

                if (urlConnection.getResponseCode() == 200) {
                    totalBytes = urlConnection.getContentLength();
                    if (totalBytes > 0)
                        progressBar.setMax(totalBytes);
                    File file = new File(params[1]);
                    file.createNewFile();
                    inputStream = urlConnection.getInputStream();
                    // The whole body is buffered in memory and written to the file in one go after
                    // the stream ends, so nothing is written to the file unless the entire stream
                    // was read.
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                    byte[] bytes = new byte[1024 * 10];
                    int current;
                    while (true) {
                        current = inputStream.read(bytes);
                        if (current == -1)
                            break;
                        // Publishes the size of this chunk, not a running total; updateProgress
                        // adds it to progress on the UI thread.
                        publishProgress(current);
                        outputStream.write(bytes, 0, current);
                    }
                    outputStream.close();
                    inputStream.close();
                    byte[] data = outputStream.toByteArray();
                    fileoutputStream = new FileOutputStream(file);
                    fileoutputStream.write(data);
                    fileoutputStream.close();
                } else {
                    return null;
                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // On the success path the streams were already closed above. Closing them again
                // here covers the early-return and exception paths.
                closeQuietly(inputStream);
                closeQuietly(fileoutputStream);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            // 返回执行结果
            return params[0];
        }

        private void closeQuietly(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Null means the download failed, so the installer is not launched.
            if (result == null) {
                return;
            }
            Log.v("Rowan", result);

            String localPath = "/data/data/" + getPackageName() + "/files/test.apk";
            //安装APK
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // Builds the same external-storage path that downloadApk passes as params[1], so a
            // change to one path needs the same change to the other.
            intent.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/huimai/huimai.apk"), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Adds each chunk size to progress and computes the percentage in integer math. For
         * example, 500000 of 2000000 bytes gives 500000 * 100 / 2000000 = 25, shown as 25%.
         */
        protected void updateProgress(Integer... values) {
            // 更新进度
            progress += values[0];
            progressBar.setProgress(progress);
            if (totalBytes > 0)
                loadedText.setText(progress * 100 / totalBytes + "%");
            super.onProgressUpdate(values);
        }
    }

    /**
     * Shows a dialog holding the dialog_download layout that a tap outside cannot dismiss, then
     * starts DownloadAsyncTask with that dialog's progress bar and text.
     */
    public void downloadApk(String url, String strPath) {
        View view = LayoutInflater.from(SetActivity.this).inflate(R.layout.dialog_download, null);
        Dialog dialog = (Dialog) new AlertDialog.Builder(SetActivity.this).create();
        dialog.show();
        WindowManager.LayoutParams lp =
                dialog.getWindow().getAttributes();
        Window window = dialog.getWindow();
        // The width is two thirds of the screen width in integer math, for example 1080 * 2 / 3 =
        // 720 pixels. The dialog is shown before its window attributes and content view are
        // changed.
        lp.width = (int) (ScreenUtils.getScreenWidth((Context) SetActivity.this) * 2 / 3);
        window.setAttributes(lp);

        window.setContentView(view);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        // 显示水平进度条的对话框
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        TextView loadedText = (TextView) view.findViewById(R.id.tv_loaded);
        DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask(progressBar, loadedText);
        //开始执行下载请求
        downloadAsyncTask.execute(url, Environment.getExternalStorageDirectory() + "/huimai/huimai.apk");
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the calls in onPause, each passing this activity and the same title.
        MobclickAgent.b(this);
        MobclickAgent.a(title);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
        MobclickAgent.b(title);
    }
}
