/*
 * Shows the detail page of one data file: like, collect, share and download counts, preview
 * images, the linked conference, and a download button that follows the file's local download
 * state. The entry comes in through the fragment arguments and is drawn at once in bindData, then
 * replaced by the server copy that DataModel hands to MyGetDataInfoCallBack. The like and collect
 * boxes, a successful share and the first download all report through DataModel.markData, and its
 * answer comes back in MyMarkCallBack. Download state is held in downloadStatus, which is set by
 * the local query run in onResume, by button clicks and by download broadcasts passed to
 * handleDownloadBroadcast. Most changes to the entry are also written into MyApplication.dataCache
 * under its id.
 */
package im.huimai.app.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.processbutton.iml.SubmitProcessButton;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import im.huimai.app.R;
import im.huimai.app.activity.BaseFragmentActivity;
import im.huimai.app.activity.ConferenceInfoActivity;
import im.huimai.app.activity.DataDetailActivity;
import im.huimai.app.application.MyApplication;
import im.huimai.app.activity.ShowBigImageActivity;
import im.huimai.app.model.DataModel;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.system.service.DownloadService;
import im.huimai.app.ui.CommonDialog;
import im.huimai.app.ui.chat.PasteEditText;
import im.huimai.app.util.FileUtils;
import im.huimai.app.util.ScreenUtils;
import im.huimai.app.util.ShareUtils;
import im.huimai.app.util.StringUtils;

import java.util.Map;

/**
 * Listens for clicks on the conference row, share label and download button, and for check changes
 * on the like and collect boxes; the check listeners are attached only once the server copy of the
 * entry has loaded.
 */
public class DataDetailFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * The entry on screen. It starts as the argument copy, is swapped for the server copy in
     * onInfoLoaded, and its counters and states are updated in place after each mark succeeds.
     */
    DataEntry dataEntry;
    /**
     * Entry returned by the local download query; the downloaded and complete branches use it to
     * build the path of the file to open.
     */
    DataEntry localEntry;
    BaseFragmentActivity activity;
    
    private CheckBox likeBox;
    private CheckBox collectBox;
    private TextView shareView;
    private SubmitProcessButton downloadButton;
    private TextView nameView;
    private TextView numView;
    private TextView sizeView;
    private TextView desView;
    private LinearLayout imageLayout;
    DataModel dataModel;
    private PasteEditText commentInput;
    private TextView confNameView;
    private RelativeLayout confLayout;
    
    /**
     * Current download state as a DataEntry.Status value, or null when there is no local record or
     * after an error or reset; onClick chooses its branch from it.
     */
    private Integer downloadStatus;
    
    /**
     * Runs when a share finishes. A result code of 200 unlocks downloading by setting the share
     * state to 1, which is the state onClick checks before it will download.
     */
    SocializeListeners.SnsPostListener shareListener =  new
            SocializeListeners.SnsPostListener() {

                @Override
                public void onStart() {
                }

                @Override
                public void onComplete(SHARE_MEDIA media, int nRst, SocializeEntity entity) {
                    if (nRst == 200) {
                        //分享成功之后统计分享信息
                        dataEntry.setStateShare(1);
                        // Keeps the app-wide cache in step, so other screens that read it by id
                        // see the new share state.
                        MyApplication.dataCache.put(dataEntry.getId(), dataEntry);
                        // Type 0 is the share mark; when it succeeds, MyMarkCallBack adds one to
                        // the share count shown.
                        dataModel.markData(0, 1, dataEntry.getId(), dataEntry.getFileName(), 1);
                    }
                    else {
                        activity.showToastMessage("分享失败");
                    }
                }
            };

    /**
     * Builds the fragment and stores the entry under the "dataEntry" argument key, which onCreate
     * reads back. The entry must be Serializable to go into the Bundle.
     */
    public static DataDetailFragment newInstance(DataEntry dataEntry) {
        DataDetailFragment fragment = new DataDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("dataEntry", dataEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Reads the same argument key that newInstance writes, so any fragment built another way
        // has no entry and the later steps fail on null.
        dataEntry = (DataEntry)getArguments().getSerializable("dataEntry");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_data_detail, container, false);
    }

    /**
     * Both steps run here and not in onCreateView because they need getView() and the hosting
     * activity. bindData also creates dataModel, which onResume uses next; the fragment lifecycle
     * runs onResume after this method, so dataModel is already set.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        activity = (BaseFragmentActivity)getActivity();
        
        initViews();
        bindData(savedInstanceState);
        
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("entry", dataEntry);
        
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        imageLayout = (LinearLayout)getView().findViewById(R.id.ll_image);
        likeBox = (CheckBox)getView().findViewById(R.id.chb_like);
        collectBox = (CheckBox)getView().findViewById(R.id.chb_collect);
        shareView = (TextView)getView().findViewById(R.id.tv_share);
        downloadButton = (SubmitProcessButton)getView().findViewById(R.id.btn_download);
        nameView = (TextView)getView().findViewById(R.id.tv_name);
        numView = (TextView)getView().findViewById(R.id.tv_num);
        sizeView = (TextView)getView().findViewById(R.id.tv_size);
        desView = (TextView)getView().findViewById(R.id.tv_des);
        commentInput = (PasteEditText)getView().findViewById(R.id.et_sendmessage);
        confNameView = (TextView)getView().findViewById(R.id.tv_conf_name);
        confLayout = (RelativeLayout)getView().findViewById(R.id.rl_conf);
        
        // Only the conference row gets its listener here; bindData sets the download and share
        // listeners.
        confLayout.setOnClickListener(this);
    }
    
    /**
     * Fills the views from the argument entry before the server answers, registers the three
     * DataModel callbacks, and then asks for the full info. The width passed with the query is the
     * screen width.
     */
    private void bindData(Bundle savedInstanceState) {
        // Counts above 1000 are shown in whole thousands: 2500 / 1000 = 2, shown as "2K+". Exactly
        // 1000 is shown as "1000". The collect and share counts below use the same rule.
        if (dataEntry.getStatLikeCount() > 1000) {
            int likeCountK = dataEntry.getStatLikeCount() / 1000;
            likeBox.setText(likeCountK + "K+");
        }
        else {
            likeBox.setText(String.valueOf(dataEntry.getStatLikeCount()));
        } 
        
        // No check listener is attached yet, so setting the box here does not send a mark.
        if (dataEntry.getStateLike() == 1) {
            likeBox.setChecked(true);
        }
        
        if (dataEntry.getStateCollectCount() > 1000) {
            int colCountK = dataEntry.getStateCollectCount() / 1000;
            collectBox.setText(colCountK + "K+");
        }
        else {
            collectBox.setText(String.valueOf(dataEntry.getStateCollectCount()));
        }
        
        if (dataEntry.getStateCollect() == 1) {
            collectBox.setChecked(true);
        }
        
        if (dataEntry.getStatShareCount() > 1000) {
            int shareCountK = dataEntry.getStatShareCount() / 1000;
            shareView.setText(shareCountK + "K+");
        }
        else {
            shareView.setText(String.valueOf(dataEntry.getStatShareCount()));
        }
        
        downloadButton.setOnClickListener(this);
        shareView.setOnClickListener(this);
        
        // The conference row is shown only when the entry has a conference name; otherwise it is
        // removed from the layout with GONE.
        if (StringUtils.isValidString(dataEntry.getConfName())) {
            confNameView.setText(dataEntry.getConfName());
            confLayout.setVisibility(View.VISIBLE);
        }
        else {
            confLayout.setVisibility(View.GONE);
        }
        
        nameView.setText(dataEntry.getFileName());
        numView.setText(String.valueOf(dataEntry.getStatDownloadCount()));
        // The file size is split by StringUtils.formatSizeParts. A KB part takes priority over an
        // MB part. If the map has neither key, the size and unit views keep their layout text.
        Map<String, ?> sizeMap = StringUtils.formatSizeParts(Long.valueOf(dataEntry.getFileFSize()).longValue());
        if (sizeMap.containsKey("KB")) {
            desView.setText("KB 已载");
            sizeView.setText(String.valueOf(sizeMap.get("KB")));
        } else if (sizeMap.containsKey("MB")) {
            desView.setText("MB 已载");
            sizeView.setText(String.valueOf(sizeMap.get("MB")));
        }
        
        // DataModel answers through callbacks registered by interface class, so all three must be
        // registered before the query below or the call in onResume can answer.
        dataModel = new DataModel(activity);
        dataModel.registerCallback(DataModel.OnMarkCallBack.class, new MyMarkCallBack());
        dataModel.registerCallback(DataModel.OnGetDataInfoCallBack.class, 
                new MyGetDataInfoCallBack());
        dataModel.registerCallback(DataModel.OnQueryDataFromLocCallBack.class,
                new MyOnQueryDataFromLocCallBack());
        
        dataModel.queryDataInfo(dataEntry.getId(), ScreenUtils.getScreenWidth(activity));
    }

    /**
     * Maps the boxes to mark types (2 for like, 3 for collect) and the new checked state to mark 1
     * or 0. The box stays unclickable until MyMarkCallBack answers, so only one request per box is
     * in flight at a time.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        if (checked) {
            if (view.getId() == R.id.chb_like) {
                likeBox.setClickable(false);
                dataModel.markData(2, 1, 
                        dataEntry.getId(), dataEntry.getFileName(), 1);
            }
            else if (view.getId() == R.id.chb_collect) {
                collectBox.setClickable(false);
                dataModel.markData(3, 1, 
                        dataEntry.getId(), dataEntry.getFileName(), 1);
            }
        }
        else {
            if (view.getId() == R.id.chb_like) {
                likeBox.setClickable(false);
                dataModel.markData(2, 0, 
                        dataEntry.getId(), dataEntry.getFileName(), 1);
            }
            else if (view.getId() == R.id.chb_collect) {
                collectBox.setClickable(false);
                dataModel.markData(3, 0, 
                        dataEntry.getId(), dataEntry.getFileName(), 1);
            }
        }
    }

    @Override
    public void onResume() {
        //查询资料在本地的下载状态
        dataModel.queryLocalData(dataEntry.getId(), activity);
        
        super.onResume();
    }
    
    /**
     * Adds one preview image at three fifths of the screen width with the height left to wrap its
     * content. ImageCallBack then sets the real height from the image's aspect ratio, or removes
     * the view if loading fails.
     */
    private void addPreviewImage(String uri) {
        ImageView img = new ImageView(activity);
        // The tag keeps the relative uri so the click handler added in ImageCallBack can build the
        // full address for the large image view.
        img.setTag(uri);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth(activity)*3/5, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_dpi_16dp),
                getResources().getDimensionPixelSize(R.dimen.margin_dpi_16dp),
                0,
                getResources().getDimensionPixelSize(R.dimen.margin_dpi_16dp));
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setLayoutParams(layoutParams);
        
        imageLayout.addView(img);
        imageLayout.invalidate();
        
        // The full address is the entry's host joined to the relative preview uri.
        Picasso.with(this.activity).load(dataEntry.getQiniuHost() + uri).into(img, 
                new ImageCallBack(img));
    }
    /**
     * drawable 转 bitmap
     *
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // Turns the loaded drawable into a bitmap so its pixel size can be read. A BitmapDrawable
        // gives its own bitmap, a NinePatchDrawable is drawn onto a new bitmap of its intrinsic
        // size, and any other type gives null.
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            bitmap = bitmapDrawable.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            // A drawable that is not opaque gets ARGB_8888 so its alpha is kept. An opaque one
            // gets RGB_565, which needs no alpha channel and uses half the memory per pixel.
            bitmap = Bitmap
                    .createBitmap(
                            drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                    : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }
    
    /**
     * Handles the comment send button, the conference row, the share label and the download
     * button. The download branch is a small state machine over downloadStatus: null starts a
     * download, downloaded or complete opens the file, downloading pauses, paused resumes, and any
     * other state starts again.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_send) {
            String content = commentInput.getText().toString();
            // Blank input is ignored. Otherwise a progress dialog is shown and the box is cleared
            // right away without waiting for the send to finish.
            if (StringUtils.isValidString(content)) {
                activity.showProgressDialog();
                dataModel.sendComment(1, dataEntry.getId(), null, content);
                commentInput.setText("");
            }
        }
        else if (view.getId() == R.id.rl_conf) {
            // Only the id and name are copied into the entry passed to the conference screen;
            // ConferenceInfoActivity must load the rest itself.
            ConferenceEntry conferenceEntry = new ConferenceEntry();
            conferenceEntry.setConfId(dataEntry.getConfId());
            conferenceEntry.setConfName(dataEntry.getConfName());
            Bundle bundle = new Bundle();
            bundle.putSerializable("conference", conferenceEntry);
            Intent intent = new Intent(activity, ConferenceInfoActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            
            pushLeftTransition();
        }
        else if (view.getId() == R.id.tv_share) {
            showShareDialog(dataEntry);
        }
        else if (view.getId() == R.id.btn_download) {
            // Downloading is allowed only after a share; a share state other than 1 shows the
            // share prompt in the else branch.
            if (dataEntry.getStateShare() == 1) {
                // 标记下载
                DataDetailActivity detailActivity = (DataDetailActivity)getActivity();
                // Null means no local record or a reset state, so this is a first download. It
                // registers the receiver for progress broadcasts, sends service type 6 with the
                // entry marked WAITING, disables the button until progress arrives, and records a
                // download mark.
                if (downloadStatus == null) {
                    detailActivity.registerDownloadReceiver();
                    Intent downloadIntent = new Intent(activity, DownloadService.class);
                    downloadIntent.putExtra("type", 6);
                    dataEntry.setStatus(DataEntry.Status.WAITING.value());
                    downloadStatus = DataEntry.Status.WAITING.value();
                    downloadIntent.putExtra("data_entry", dataEntry);
                    activity.startService(downloadIntent);

                    downloadButton.setText("等待中..");
                    downloadButton.setEnabled(false);
                    
                    detailActivity.incrementDownloadCount();
                    
                    // Type 1 is the download mark; when it succeeds, MyMarkCallBack shows the
                    // stored download count plus one.
                    dataModel.markData(1, 1, dataEntry.getId(), 
                            dataEntry.getFileName(), 1);
                }
                else if (downloadStatus.equals(DataEntry.Status.DOWNLOADED.value()) ||
                        downloadStatus.equals(DataEntry.Status.COMPELETE.value())) {
                    // Opens the file at the path of localEntry, the entry from the local query,
                    // and not at the path of the displayed entry.
                    FileUtils.openFile(activity, StringUtils.getDataFilePath(localEntry));
                }
                else if (downloadStatus.equals(DataEntry.Status.DOWNLOADING.value())) {
                    // Pausing stops the progress broadcasts for this screen, then sends service
                    // type 3 with the entry marked PAUSE. The button stays enabled so the next
                    // click goes to the resume branch.
                    detailActivity.unregisterDownloadReceiver();
                    Intent downloadIntent = new Intent(activity, DownloadService.class);
                    downloadIntent.putExtra("type", 3);
                    dataEntry.setStatus(DataEntry.Status.PAUSE.value());
                    downloadStatus = DataEntry.Status.PAUSE.value();
                    downloadIntent.putExtra("data_entry", dataEntry);
                    activity.startService(downloadIntent);

                    downloadButton.setText("继续");
                }
                else if (downloadStatus.equals(DataEntry.Status.PAUSE.value())) {
                    // Resuming registers the receiver again and sends service type 2 with the
                    // entry set back to WAITING. The button is disabled until
                    // handleDownloadBroadcast enables it at 10% progress.
                    detailActivity.registerDownloadReceiver();
                    Intent downloadIntent = new Intent(activity, DownloadService.class);
                    downloadIntent.putExtra("type", 2);
                    dataEntry.setStatus(DataEntry.Status.WAITING.value());
                    downloadStatus = DataEntry.Status.WAITING.value();
                    downloadIntent.putExtra("data_entry", dataEntry);
                    activity.startService(downloadIntent);

                    downloadButton.setText("等待中");
                    downloadButton.setEnabled(false);
                }
                else {
                    // Same as the first-download branch except that no download mark is sent, so
                    // the download count is not raised again.
                    detailActivity.registerDownloadReceiver();
                    Intent downloadIntent = new Intent(activity, DownloadService.class);
                    downloadIntent.putExtra("type", 6);
                    dataEntry.setStatus(DataEntry.Status.WAITING.value());
                    downloadStatus = DataEntry.Status.WAITING.value();
                    downloadIntent.putExtra("data_entry", dataEntry);
                    activity.startService(downloadIntent);

                    downloadButton.setText("等待中..");
                    downloadButton.setEnabled(false);
                     
                    detailActivity.incrementDownloadCount();
                }
            }
            else {
                // The confirm button closes the prompt and opens the share dialog; a successful
                // share then sets the share state that unlocks this button.
                activity.showCommonDialogWithTexts("请先分享再下载！",
                        CommonDialog.TYPE_CONFIRM,
                        "取消", "分享",
                        new CommonDialog.CancelListener() {
                            @Override
                            public void onCancel(CommonDialog dialog) {
                                dialog.cancel();
                            }
                        },
                        new CommonDialog.EnterListener() {
                            @Override
                            public void onEnter(CommonDialog dialog) {
                                dialog.cancel();
                                showShareDialog(dataEntry);
                            }
                        });
            }
        }
    }
    
    /**
     * 处理数据下载广播
     */
    public void handleDownloadBroadcast(Intent downloadIntent) {
        // Reads the entry carried in the broadcast. It shadows the field and is final so the
        // open-file listener below can keep it.
        final DataEntry dataEntry = (DataEntry)downloadIntent.getSerializableExtra("data_entry");
        String action = downloadIntent.getAction();
        if (action.equals(DownloadService.PROGRESS_UPDATE_ACTION)) {
            // Progress in percent counts bytes from earlier sessions as well as the current one.
            // For example, 300 new bytes plus 200 previous bytes of a 1000-byte file gives 500 *
            // 100 / 1000 = 50. The 100L makes the product long before it is divided.
            int width = (int)((dataEntry.getDownloadSize() + dataEntry.getPreviousFileSize()) *
                    100L / dataEntry.getFileFSize());
            // Below 10% the button keeps its waiting text and stays disabled. From 10% on it is
            // enabled and shows the percent, and the state becomes DOWNLOADING so a click pauses
            // it.
            if (width >= 10) {
                downloadButton.setProgress(width);
                downloadButton.setEnabled(true);
                downloadButton.setBackgroundResource(R.drawable.btn_downlaoding_bg);
                downloadButton.setText("下载中.." + width + "%");
                downloadStatus = DataEntry.Status.DOWNLOADING.value();
            }
        } else if (action.equals(DownloadService.DOWNLOAD_COMPLETE_ACTION)) {
            downloadButton.setProgress(100);
            downloadButton.setEnabled(true);
            downloadStatus = DataEntry.Status.DOWNLOADED.value();
            // After completion this listener replaces the fragment's own, so later clicks open the
            // file from the broadcast entry's path and no longer reach onClick.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileUtils.openFile(activity, StringUtils.getDataFilePath(dataEntry));
                }
            });
        } else if (action.equals(DownloadService.DOWNLOAD_ERROR_ACTION)) {
            downloadButton.setProgress(-1);
            downloadButton.setEnabled(true);
            // Clearing the state sends the next click to the first-download branch, so a failed
            // download starts over.
            downloadStatus = null;
            downloadButton.setBackgroundResource(R.drawable.btn_downlaod_before_bg);
            downloadButton.setText("下载失败");
        } else {
            // Any other action resets the button to its initial look and clears the state in the
            // same way.
            downloadButton.setProgress(0);
            downloadButton.setBackgroundResource(R.drawable.btn_downlaod_before_bg);
            downloadButton.setEnabled(true);
            downloadButton.setText("资料下载");
            downloadStatus = null;
        }
    }
    
    /**
     * Must run right after startActivity to change the animation of that transition.
     */
    final void pushLeftTransition() {
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void pushRightTransition() {
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Shows a bottom sheet with a cancel option and two share targets. Each target calls
     * ShareUtils.shareDataFile with shareListener and closes the sheet; the result comes back to
     * shareListener.
     */
    final void showShareDialog(final DataEntry dataEntry) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        // The dialog is shown first so that getWindow returns a window whose gravity, animation,
        // width and content can then be set.
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is set to the full screen width so the sheet spans the bottom edge.
        attributes.width = ScreenUtils.getScreenWidth(activity);
        window.setAttributes(attributes);
        window.setContentView(view);
        dialog.show();

        TextView cancelTv = (TextView) view.findViewById(R.id.tv_cancel);

        TextView wechatTv = (TextView) view.findViewById(R.id.weixin_chat);
        TextView wechatMomentTv = (TextView) view.findViewById(R.id.weixin_moment);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        wechatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SHARE_MEDIA.WEIXIN and, below, SHARE_MEDIA.WEIXIN_CIRCLE are the two share
                // targets; both use the same entry and listener.
                ShareUtils.shareDataFile(activity, SHARE_MEDIA.WEIXIN, dataEntry, shareListener);
                dialog.dismiss();
            }
        });
        wechatMomentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareDataFile(activity, SHARE_MEDIA.WEIXIN_CIRCLE, dataEntry, shareListener);
                dialog.dismiss();
            }
        });
    }


    /**
     * Applies the server's answer to a mark. Type 2 is like, 3 is collect, 0 is share and 1 is
     * download, matching the types sent by onCheckedChanged, shareListener and onClick.
     */
    private class MyMarkCallBack implements DataModel.OnMarkCallBack {
        @Override
        public void onMarked(int type, int mark) {
            // Answers that arrive while the activity is finishing are dropped, so no views are
            // touched during teardown.
            if (!activity.isFinishing()) {
                switch (type) {
                    case 2:
                        if (mark == 1) {
                            // Mark 1 adds one and any other mark subtracts one, and the new count
                            // is shown as a plain number here, not in the "K+" form.
                            dataEntry.setStatLikeCount(dataEntry.getStatLikeCount() + 1);
                        }
                        else {
                            dataEntry.setStatLikeCount(dataEntry.getStatLikeCount() - 1);
                        }
                        dataEntry.setStateLike(mark);

                        likeBox.setText(String.valueOf(dataEntry.getStatLikeCount()));
                        likeBox.setClickable(true);
                        break;
                    case 3:
                        if (mark == 1) {
                            dataEntry.setStateCollectCount(dataEntry.getStateCollectCount() + 1);
                        }
                        else {
                            dataEntry.setStateCollectCount(dataEntry.getStateCollectCount() - 1);
                        }
                        dataEntry.setStateCollect(mark);
                        collectBox.setText(String.valueOf(dataEntry.getStateCollectCount()));
                        collectBox.setClickable(true);
                        break;
                    case 0:
                        // A share always adds one; the count then uses the same "K+" rule as
                        // bindData.
                        dataEntry.setStatShareCount(dataEntry.getStatShareCount() + 1);
                        if (dataEntry.getStatShareCount() > 1000) {
                            int shareCountK = dataEntry.getStatShareCount() / 1000;
                            shareView.setText(shareCountK + "K+");
                        }
                        else {
                            shareView.setText(String.valueOf(dataEntry.getStatShareCount()));
                        }
                        break;
                    case 1:
                        // Only the text changes; the stored download count is left as it is, so
                        // each success shows the stored count plus one.
                        numView.setText(String.valueOf(dataEntry.getStatDownloadCount() + 1));
                        break;
                    default:
                        break;
                }
                
                // Writes the updated entry to the app-wide cache for every handled type, and also
                // for unknown types.
                MyApplication.dataCache.put(dataEntry.getId(), dataEntry);
            }
        }

        @Override
        public void onMarkFailed(String error, int type, int mark) {
            if (!activity.isFinishing()) {
                // Shows the server's error text, then puts the box back the way it was.
                activity.showToastMessage(error);

                switch (type) {
                    case 2:
                        likeBox.setText(String.valueOf(dataEntry.getStatLikeCount()));
                        // The listener is removed while the box is reverted, so the revert does
                        // not call onCheckedChanged and send a second mark. mark != 1 unchecks a
                        // failed like and checks a failed unlike.
                        likeBox.setOnCheckedChangeListener(null);
                        likeBox.setChecked(mark != 1);
                        likeBox.setOnCheckedChangeListener(DataDetailFragment.this);
                        likeBox.setClickable(true);
                        break;
                    case 3:
                        collectBox.setText(String.valueOf(dataEntry.getStateCollectCount()));
                        collectBox.setOnCheckedChangeListener(null);
                        collectBox.setChecked(mark != 1);
                        collectBox.setOnCheckedChangeListener(DataDetailFragment.this);
                        collectBox.setClickable(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    private class MyGetDataInfoCallBack implements DataModel.OnGetDataInfoCallBack {
        @Override
        public void onInfoLoaded(DataEntry entry) {
            if (!activity.isFinishing()) {
                // The server copy replaces the argument entry, so every later mark and share uses
                // its counters and states.
                dataEntry = entry;

                String[] imgUris = entry.getFilePreviews();
                // One ImageView is added for each preview uri; an empty array adds none.
                for (int i = 0; i < imgUris.length; i++) {
                    addPreviewImage(imgUris[i]);
                }

                MyApplication.dataCache.put(entry.getId(), entry);

                if (dataEntry.getStatLikeCount() > 1000) {
                    int likeCountK = dataEntry.getStatLikeCount() / 1000;
                    likeBox.setText(likeCountK + "K+");
                }
                else {
                    likeBox.setText(String.valueOf(dataEntry.getStatLikeCount()));
                }

                if (dataEntry.getStateCollectCount() > 1000) {
                    int colCountK = dataEntry.getStateCollectCount() / 1000;
                    collectBox.setText(colCountK + "K+");
                }
                else {
                    collectBox.setText(String.valueOf(dataEntry.getStateCollectCount()));
                }

                if (dataEntry.getStatShareCount() > 1000) {
                    int shareCountK = dataEntry.getStatShareCount() / 1000;
                    shareView.setText(shareCountK + "K+");
                }
                else {
                    shareView.setText(String.valueOf(dataEntry.getStatShareCount()));
                }

                numView.setText(String.valueOf(dataEntry.getStatDownloadCount()));

                // Checked states are set before the listeners are attached, so loading the server
                // state sends no marks. Before this point the boxes can be toggled without any
                // request being sent.
                collectBox.setChecked(dataEntry.getStateCollect() == 1);
                likeBox.setChecked(dataEntry.getStateLike() == 1);

                collectBox.setOnCheckedChangeListener(DataDetailFragment.this);
                likeBox.setOnCheckedChangeListener(DataDetailFragment.this);
            }
        }

        @Override
        public void onInfoFailed(String error) {
            if (!activity.isFinishing()) {
                activity.showToastMessage(error);
            }
        }
    }
    
    /**
     * Picasso callback tied to one preview ImageView. On success it resizes the view to the
     * image's aspect ratio and makes it open the large image; on error it removes the view.
     */
    class ImageCallBack implements Callback {
        private ImageView imageView;
        
        public ImageCallBack(ImageView imageView) {
            this.imageView = imageView;
        }
        
        @Override
        public void onSuccess() {
            // The fragment may have been detached while the image loaded; getResources and
            // startActivity below need it to be added.
            if (DataDetailFragment.this.isAdded()) {
                Bitmap bitmap = drawableToBitmap(imageView.getDrawable());
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Height is scaled to keep the aspect ratio at three fifths of the screen width.
                // For example, a 1080-pixel screen gives 648; a 400×600 bitmap then gets 600 * 648
                // / 400 = 972.
                int imgHeight = height * (ScreenUtils.getScreenWidth(activity)*3/5) / width;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ScreenUtils.getScreenWidth(activity)*3/5, imgHeight);
                layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_dpi_16dp),
                        getResources().getDimensionPixelSize(R.dimen.margin_dpi_16dp),
                        0,
                        getResources().getDimensionPixelSize(R.dimen.margin_dpi_16dp));
                imageView.setBackgroundResource(R.drawable.image_stroke);
                imageView.setLayoutParams(layoutParams);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, ShowBigImageActivity.class);
                        // The full address is the host joined to the relative uri stored in the
                        // view's tag by addPreviewImage.
                        intent.putExtra("remotepath", dataEntry.getQiniuHost() + view.getTag());
                        startActivity(intent);
                        pushLeftTransition();
                    }
                });
            }
        }

        @Override
        public void onError() {
            // A preview that fails to load is removed so no empty frame stays in the row.
            imageLayout.removeView(imageView);
        }
    }
    /**
     * Sets the download button from the locally stored entry found in onResume, or resets it when
     * none is found.
     */
    class MyOnQueryDataFromLocCallBack implements DataModel.OnQueryDataFromLocCallBack {
        private MyOnQueryDataFromLocCallBack() {
        }

        @Override
        public void onLocalDataLoaded(DataEntry dataEntry) {
            // Kept for the open-file branch in onClick; downloadStatus takes the stored status so
            // the next click picks the matching branch.
            localEntry = dataEntry;
            downloadStatus = dataEntry.getStatus();
            downloadButton.setOnClickListener(DataDetailFragment.this);
            // A finished file gets a listener that opens localEntry's path, which replaces the
            // fragment listener set just above.
            if (downloadStatus.equals(DataEntry.Status.DOWNLOADED.value()) ||
                    downloadStatus.equals(DataEntry.Status.COMPELETE.value())) {
                downloadButton.setProgress(100);
                downloadButton.setEnabled(true);
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FileUtils.openFile(activity, StringUtils.getDataFilePath(localEntry));
                    }
                });
            } else if (downloadStatus.equals(DataEntry.Status.WAITING.value()) ||
                    downloadStatus.equals(DataEntry.Status.DOWNLOADING.value())){
                // While waiting or downloading the button is disabled until a progress broadcast
                // enables it at 10%.
                downloadButton.setProgress(0);
                downloadButton.setEnabled(false);
                downloadButton.setText("下载中..");
                downloadButton.setOnClickListener(DataDetailFragment.this);
            } else if (downloadStatus.equals(DataEntry.Status.PAUSE.value())) {
                downloadButton.setProgress(0);
                downloadButton.setEnabled(true);
                downloadButton.setText("继续");
                downloadButton.setOnClickListener(DataDetailFragment.this);
            } else {
                downloadButton.setProgress(0);
                downloadButton.setBackgroundResource(R.drawable.btn_downlaod_before_bg);
                downloadButton.setEnabled(true);
                downloadButton.setText("资料下载");
                downloadButton.setOnClickListener(DataDetailFragment.this);
            }
        }

        @Override
        public void onLocalDataNotFound() {
            // With no local record the state is null, so the next click starts a first download
            // with its download mark.
            downloadStatus = null;
            downloadButton.setText("资料下载");
            downloadButton.setProgress(0);
            downloadButton.setEnabled(true);
            downloadButton.setBackgroundResource(R.drawable.btn_downlaod_before_bg);
            downloadButton.setOnClickListener(DataDetailFragment.this);
        }
    }
}
