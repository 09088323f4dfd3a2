/*
 * Shows one conference's details and lets the user like it, collect it, share it, sign up, or open
 * its address in a map. onCreateView inflates and binds the layout once, sizes views from the
 * screen, and on first creation requests the conference from ConferenceListModel.
 * onConferenceInfoLoaded fills every view, caches the entry in ConferenceListModel.conferenceCache
 * and makes it ConferenceManager's current conference. Like and collect results update that cached
 * entry and bump ConferenceListModel.lastRequestTime. onResume compares that time with
 * lastRefreshTime to redraw the like, collect and register state.
 */
package im.huimai.app.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import im.huimai.app.R;
import im.huimai.app.activity.BaiduMapActivity;
import im.huimai.app.activity.BaseFragmentActivity;
import im.huimai.app.activity.ConferenceSignUpActivity;
import im.huimai.app.activity.WebViewActivity;
import im.huimai.app.adapter.MyFragmentPageAadpter;
import im.huimai.app.common.Constant;
import im.huimai.app.manage.ConferenceManager;
import im.huimai.app.manage.HonoredGuestManager;
import im.huimai.app.model.ConferenceListModel;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.ui.LineFeedViewGroup;
import im.huimai.app.util.DipPxTransformUtil;
import im.huimai.app.util.ScreenUtils;
import im.huimai.app.util.ShareUtils;
import im.huimai.app.util.StringUtils;
import im.huimai.app.util.SysUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance serves as pager listener, click listener, touch listener and conference-info
 * callback. It therefore handles the page dots, all buttons, the scroll forwarding and the load
 * result itself.
 */
@SuppressLint("JavascriptInterface")
public class ConferenceIntroFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, ConferenceListModel.OnGetConfInfomationCallback {

    private static final String TAG = ConferenceIntroFragment.class.getName();
    /**
     * Page name passed to both MobclickAgent.onPageStart and onPageEnd. The two calls must use the
     * same string so the analytics page visit is paired.
     */
    private static final String PAGE_NAME = "会议简介";

    @Bind(R.id.conference_img)
    ImageView conference_img;
    @Bind(R.id.conference_name)
    TextView conference_name;
    @Bind(R.id.conference_time)
    TextView conference_time;
    @Bind(R.id.conference_address)
    TextView conference_address;
    @Bind(R.id.sponsor_logo)
    ImageView sponsor_logo;
    @Bind(R.id.sponsor_name)
    TextView sponsor_name;
    @Bind(R.id.conference_speaker_count)
    TextView conference_speaker_count;
    @Bind(R.id.view_pager)
    ViewPager view_pager;
    @Bind(R.id.conference_attend_count)
    TextView conference_attend_count;
    @Bind(R.id.conference_charge)
    TextView conference_charge;
    @Bind(R.id.conference_trade_name)
    TextView conference_trade_name;
    @Bind(R.id.conference_type)
    TextView conference_type;
    @Bind(R.id.tags_group)
    LineFeedViewGroup tags_group;
    @Bind(R.id.conference_mobile)
    TextView conference_mobile;
    @Bind(R.id.conference_like)
    CheckBox conference_like;
    @Bind(R.id.chb_collect)
    CheckBox chb_collect;
    @Bind(R.id.tv_share)
    TextView tv_share;
    @Bind(R.id.btn_registration)
    TextView btn_registration;
    @Bind(R.id.tv_webview_info)
    TextView tv_webview_info;
    @Bind(R.id.pager_point)
    RadioGroup pager_point;
    @Bind(R.id.conference_descript)
    WebView conference_descript;
    @Bind(R.id.conference_descript_layout)
    LinearLayout conference_descript_layout;

    /**
     * Set in onCreateView by casting getActivity(), so the host must be a BaseFragmentActivity.
     * The progress dialog, toasts and screen transitions all go through it.
     */
    BaseFragmentActivity activity;

    private ConferenceListModel model;
    private View rootView;
    /**
     * Dot i matches pager page i. The list is rebuilt together with the adapter in
     * onConferenceInfoLoaded.
     */
    private List<RadioButton> pointButtons;
    private MyFragmentPageAadpter pagerAdapter;
    /**
     * Kept so a tv_webview_info click can open the same description in WebViewActivity. It stays
     * null when the conference has no description.
     */
    private String descriptUrl;
    /**
     * conferenceLocation, addressLabel and conferenceName feed the map on an address click. They
     * are null until onConferenceInfoLoaded runs.
     */
    private String conferenceLocation;
    private String addressLabel;
    private String conferenceName;

    /**
     * The id travels in the arguments Bundle under "confId", so it survives re-creation of the
     * fragment. Every request and cache lookup reads it back through getConfId.
     */
    public static ConferenceIntroFragment newInstance(long confId) {
        ConferenceIntroFragment intro = new ConferenceIntroFragment();
        Bundle args = new Bundle();
        args.putLong("confId", confId);
        intro.setArguments(args);
        return intro;
    }

    public long getConfId() {
        // Expects arguments set by newInstance. Bundle.getLong yields 0 when the key is absent.
        return getArguments().getLong("confId");
    }

    //第一次加载标志
    private boolean loaded = false;
    /**
     * Time this fragment last drew the like, collect and register state. onResume refreshes only
     * when ConferenceListModel.lastRequestTime is later than this.
     */
    private long lastRefreshTime = 0L;
    private int contentWidth = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated once per fragment instance and reused if onCreateView runs again,
        // so views already filled keep their content. Binding, model setup and initViews still run
        // on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_conference_info_intro, null);
        }

        ButterKnife.bind(this, rootView);

        activity = (BaseFragmentActivity) getActivity();
        // A fresh model is created on every onCreateView, with this fragment registered for the
        // info callback. requestConference registers again before loading.
        model = new ConferenceListModel(getActivity());
        model.registerCallback(ConferenceListModel.OnGetConfInfomationCallback.class, this);

        initViews();
        contentWidth = ScreenUtils.getScreenHeight(getActivity()) - (DipPxTransformUtil.dip2px(getActivity(), 48f)) * 2;
        // Gives the description container a fixed starting height of screen height minus twice
        // dip2px(48f). For example, 1920 − 2 × 144 = 1632 px when dip2px returns 144.
        // heightHandler later replaces this with the page's measured height.
        conference_descript_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(getActivity()) - (DipPxTransformUtil.dip2px(getActivity(), 48f)) * 2));

        // loaded lives on the instance, so a re-created view reuses the data already shown instead
        // of requesting again. lastRefreshTime is stamped first, so onResume does not read the
        // cache for an entry that may not be stored yet.
        if (!loaded) {
            lastRefreshTime = System.currentTimeMillis();
            loaded = true;
            requestConference();
        }
        return rootView;
    }

    private void initViews() {
        // Pager height is the screen width / 4 plus the sum of the two text-size dimensions. For
        // example, width 1080 with sizes 48 and 42 gives 270 + 90 = 360 px.
        int buttonHeight = getResources().getDimensionPixelSize(R.dimen.text_size_16) + getResources().getDimensionPixelSize(R.dimen.text_size_14);
        int addressHeight = ScreenUtils.getScreenWidth(getActivity()) / 4;
        int view_pager_height = addressHeight + buttonHeight;
        int width = ScreenUtils.getScreenWidth(activity);
        // Banner height is two fifths of the width, computed as (width / 5) * 2 with integer
        // division: 1080 gives 216 × 2 = 432 px. The logo URL in onConferenceInfoLoaded is sized
        // with width * 2 / 5.
        int height = width / 5;
        height *= 2;


        conference_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        view_pager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, view_pager_height));


        tv_webview_info.setOnClickListener(this);
        conference_like.setOnClickListener(this);
        chb_collect.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        view_pager.setOnPageChangeListener(this);
        conference_address.setOnClickListener(this);
        conference_descript.setOnTouchListener(this);

        WebSettings settings = conference_descript.getSettings();
        // A wide viewport with overview mode lays the page out at its own viewport width, then
        // zooms out to fit the view's width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Returning true consumes every touch on the description, so the WebView does not scroll
        // or react to taps itself. The full description opens through tv_webview_info instead.
        conference_descript.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is paused and resumed with the fragment, so its page processing stops while
        // the fragment is hidden.
        conference_descript.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);

        // Like and collect callbacks set lastRequestTime. Only after such a change is the state
        // reread from conferenceCache, which must already hold this id.
        if (ConferenceListModel.lastRequestTime > lastRefreshTime) {
            lastRefreshTime = System.currentTimeMillis();

            ConferenceEntry conference = ConferenceListModel.conferenceCache.get(getConfId());
            conference_like.setChecked(conference.isLike());
            chb_collect.setChecked(conference.isCollect());
            int likeCount = conference.getUpvoteNum();
            // Counts above 1000 show as whole thousands plus "K+": 2500 shows "2K+", while exactly
            // 1000 still shows "1000".
            if (likeCount > 1000) {
                int longLikeCount = likeCount / 1000;
                conference_like.setText(longLikeCount + "K+");
            } else {
                conference_like.setText(String.valueOf(likeCount));
            }

            updateRegisterButton(conference);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("im.huimai.app.TICKET_CREATED");
        intentFilter.addAction("im.huimai.app.TICKET_CREATED_FAILED");
        // Both ticket actions only redraw the register button. This registration is paired with
        // unregisterReceiver in onPause; unregistering a receiver that was never registered
        // throws.
        getActivity().registerReceiver(ticketReceiver, intentFilter);
    }

    /**
     * Works in two passes. First, the button is closed when the conference has ended or is full,
     * and open otherwise. Then userAttend 1, 2 or 3 overrides it with registered, under review or
     * rejected, each unclickable. Other userAttend values keep the first pass. Only the open
     * branch attaches the click listener: an open conference with userAttend 0 ends green and
     * clickable.
     */
    private void updateRegisterButton(ConferenceEntry conference) {
        if (conference.isEnd() || conference.isFull()) {
            btn_registration.setClickable(false);
            btn_registration.setText("报名已截止");
            btn_registration.setBackgroundResource(R.drawable.btn_enable_false);
        } else {
            btn_registration.setClickable(true);
            btn_registration.setText(R.string.registration);
            btn_registration.setBackgroundResource(R.drawable.btn_green_bg);
            btn_registration.setOnClickListener(this);
        }
        if (conference.getUserAttend() == 1) {
            btn_registration.setClickable(false);
            btn_registration.setText("已报名");
            btn_registration.setBackgroundResource(R.drawable.btn_enable_false);
        } else if (conference.getUserAttend() == 2) {
            btn_registration.setClickable(false);
            btn_registration.setText("审核中");
            btn_registration.setBackgroundResource(R.drawable.btn_enable_false);
        } else if (conference.getUserAttend() == 3) {
            btn_registration.setClickable(false);
            btn_registration.setText("审核未通过");
            btn_registration.setBackgroundResource(R.drawable.btn_enable_false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches conference_descript.onResume in onResume.
        conference_descript.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        // Must stay matched with the registerReceiver call in onResume, or pausing throws.
        getActivity().unregisterReceiver(ticketReceiver);
    }

    /**
     * Shows the progress dialog, which either callback dismisses, then requests this id. The
     * result arrives through onConferenceInfoLoaded or onConferenceInfoFailed.
     */
    private void requestConference() {
        activity.showProgressDialog();
        model.registerCallback(ConferenceListModel.OnGetConfInfomationCallback.class, this);
        model.loadConferenceInfo(getConfId());
    }

    @Override
    public void onConferenceInfoLoaded(ConferenceEntry conference) {
        // The response can arrive after the host has begun finishing. Returning early avoids
        // updating a closing screen.
        if (activity.isFinishing())
            return;
        activity.dismissProgressDialog();
        // Cached under the entry's own id, but the rest of the fragment looks it up by
        // getConfId(), so the two must match.
        ConferenceListModel.conferenceCache.put(conference.getConfId(), conference);

        //传递经纬度坐标到百度地图
        conferenceLocation = conference.getConfLocation();
        addressLabel = "会议地址";
        conferenceName = conference.getConfName();

        //当前会议
        ConferenceManager.setCurrentConference(conference);

        int width = ScreenUtils.getScreenWidth(getActivity());
        int height = width * 2 / 5;
        // The logo URL is Constant.deviceId plus a path that StringUtils.buildSizedPath sizes to
        // the banner's pixels. Picasso shows default_logo while loading and on error.
        String url = Constant.deviceId + StringUtils.buildSizedPath(conference.getLogoPath(), width, height);
        Picasso.with(activity).load(url).error(R.drawable.default_logo).placeholder(R.drawable.default_logo).into(conference_img);
        conference_name.setText(conference.getConfName());
        // Keeps the first 16 characters of each time string. Both strings must be at least 16
        // characters long, or subSequence throws.
        conference_time.setText(conference.getStartTime().subSequence(0, 16) + "~" + conference.getEndTime().subSequence(0, 16));
        conference_address.setText(conference.getFullAddress());
        url = Constant.deviceId + StringUtils.toLocalPath(conference.getSponsorLogo());
        Picasso.with(activity).load(url).into(sponsor_logo);
        sponsor_name.setText(conference.getSponsorName());
        conference_attend_count.setText(conference.getAttendMax() + "人(已报名" + conference.getAttendCount() + "人)");
        // A zero or negative charge shows as free; any other value shows the amount followed by
        // the per-person unit.
        conference_charge.setText(conference.getCharge() <= 0 ? "免费" : conference.getCharge() + "元/人");
        conference_trade_name.setText(conference.getTradeName());
        conference_type.setText(conference.getConferenceName());
        conference_mobile.setText(conference.getMobile());

        // Cleared first, so a repeated load replaces the tags instead of appending duplicates.
        tags_group.removeAllViews();
        String tags = conference.getTags();
        if (tags != null && tags.length() != 0) {
            // Tags are separated by single spaces, and each piece gets its own inflated
            // item_tags_text view. Two spaces in a row yield an empty tag.
            String[] tagArray = tags.split(" ");
            for (int i = 0; i < tagArray.length; i++) {
                View tagView = activity.getLayoutInflater().inflate(R.layout.item_tags_text, null);
                ((TextView) tagView.findViewById(R.id.text)).setText(tagArray[i]);
                tags_group.addView(tagView);
            }
        }
        if (conference.isLike()) {
            conference_like.setChecked(true);
        } else {
            conference_like.setChecked(false);
        }
        int likeCount = conference.getUpvoteNum();
        if (likeCount > 1000) {
            int longLikeCount = likeCount / 1000;
            conference_like.setText(longLikeCount + "K+");
        } else {
            conference_like.setText(String.valueOf(likeCount));
        }
        if (conference.isCollect()) {
            chb_collect.setChecked(true);
        } else {
            chb_collect.setChecked(false);
        }

        updateRegisterButton(conference);

        conference_speaker_count.setText("参会嘉宾(" + conference.getSpeakerCount() + ")");

        // With no speakers, the whole pager area is hidden and no adapter or dots are created.
        if (conference.getSpeakerCount() == 0) {
            rootView.findViewById(R.id.view_pager_layout).setVisibility(View.GONE);
        } else {
            //拿到所有嘉宾
            List sourceList = conference.getSpeakerList();
            //嘉宾缓存
            HonoredGuestManager.setGuests(sourceList);
            //每三个嘉宾一页，创建多个fragment
            List<Fragment> fragmentList = new ArrayList<Fragment>();
            // Splits speakers into pages of three. For example, 7 speakers give pages [0..2],
            // [3..5] and [6]: three fragments and three dots.
            for (int i = 0; i < sourceList.size(); i = i + 3) {
                List speakerList = new ArrayList();
                for (int j = i; j < sourceList.size() && j < i + 3; ++j) {
                    speakerList.add(sourceList.get(j));
                }
                ConferenceHonoredGuestFragment fragment = new ConferenceHonoredGuestFragment();
                fragment.setSpeakers(speakerList);
                fragmentList.add(fragment);
            }
            // Uses the child fragment manager because the speaker pages live inside this fragment.
            pagerAdapter = new MyFragmentPageAadpter(getChildFragmentManager(), fragmentList);
            view_pager.setAdapter(pagerAdapter);
            pointButtons = new ArrayList<RadioButton>();
            // Old dots are removed, so after a reload there is exactly one dot per page.
            pager_point.removeAllViews();
            for (int i = 0; i < fragmentList.size(); i++) {
                RadioButton button = createPointButton();
                pointButtons.add(button);
                pager_point.addView(button);
            }
            // Expects a non-empty speaker list whenever the speaker count is nonzero; otherwise
            // there is no dot 0.
            pointButtons.get(0).setChecked(true);
            view_pager.setCurrentItem(0);
        }

        if (conference.getDescript() != null && conference.getDescript().length() != 0) {
            Log.d(ConferenceIntroFragment.class.getName(), Constant.channelId + conference.getDescript());
            // The description URL is Constant.channelId followed by the entry's descript value.
            descriptUrl = Constant.channelId + conference.getDescript();
            conference_descript.loadUrl(descriptUrl);
            // A plain WebViewClient subclass keeps link navigation inside this view, and
            // MyWebViewClient also starts the delayed height measurement.
            conference_descript.setWebViewClient(new MyWebViewClient());
        } else {
            // Without a description, the whole description section is hidden.
            conference_descript_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Each dot is a square of layout_dpi_10dp with margin_dpi_5dp on both sides. The transparent
     * button drawable hides the radio circle, so the radio_button_pager_point background shows the
     * checked state. Inside pager_point, checking one dot unchecks the others.
     */
    private RadioButton createPointButton() {
        RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(getResources().getDimensionPixelSize(R.dimen.layout_dpi_10dp), getResources().getDimensionPixelSize(R.dimen.layout_dpi_10dp));
        radioParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_dpi_5dp), 0, getResources().getDimensionPixelSize(R.dimen.margin_dpi_5dp), 0);
        RadioButton button = new RadioButton(activity);
        button.setLayoutParams(radioParams);
        button.setButtonDrawable(R.color.transparent);
        button.setBackgroundResource(R.drawable.radio_button_pager_point);
        return button;
    }

    @Override
    public void onConferenceInfoFailed(String message) {
        // Same finishing guard as the success path.
        if (activity.isFinishing())
            return;
        activity.dismissProgressDialog();
        activity.showToastMessage(message);
        // After a failed load, the register button is greyed and unclickable, so sign-up cannot
        // start without conference data.
        btn_registration.setClickable(false);
        btn_registration.setBackgroundResource(R.drawable.btn_enable_false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only checks a dot that exists for the selected index.
        if (position < pointButtons.size() && position >= 0) {
            RadioButton button = pointButtons.get(position);
            button.setChecked(true);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While a finger is down, the enclosing scrollview is told not to intercept, so the
        // touched view keeps the drag. ACTION_UP allows interception again. Returning false lets
        // the view handle the event as usual.
        if (event.getAction() == MotionEvent.ACTION_UP)
            ((ViewGroup) rootView.findViewById(R.id.scrollview)).requestDisallowInterceptTouchEvent(false);
        else
            ((ViewGroup) rootView.findViewById(R.id.scrollview)).requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_registration) {
            Intent intent = new Intent(activity, ConferenceSignUpActivity.class);
            // Passes ConferenceManager's current conference, set on load, to the sign-up screen.
            intent.putExtra("conference", ConferenceManager.getCurrentConference());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.conference_like) {
            // The checkbox has already toggled when onClick runs, so isChecked gives the new
            // state. The label changes at once from the current conference's count, before the
            // request answers. For example, 1000 becomes 1001 and shows "1K+".
            int count = ConferenceManager.getCurrentConference().getUpvoteNum();
            if (conference_like.isChecked()) {
                likeConference();
                count++;
                if (count > 1000) {
                    count = count / 1000;
                    conference_like.setText(count + "K+");
                } else {
                    conference_like.setText(String.valueOf(count));
                }
            } else {
                count--;
                if (count > 1000) {
                    count = count / 1000;
                    conference_like.setText(count + "K+");
                } else {
                    conference_like.setText(String.valueOf(count));
                }
                cancelLike();
            }
        } else if (v.getId() == R.id.chb_collect) {
            if (chb_collect.isChecked()) {
                collectConference();
            } else {
                cancelCollect();
            }
        } else if (v.getId() == R.id.tv_share) {
            // Shares the cached entry, which is stored by a successful load.
            ConferenceEntry conference = ConferenceListModel.conferenceCache.get(getConfId());
            showShareDialog(conference);
        } else if (v.getId() == R.id.tv_webview_info) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("title", "会议介绍");
            intent.putExtra("url", descriptUrl);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else if (v.getId() == R.id.conference_address) {
            //判断用户是否已安装百度地图
            if (SysUtils.isPackageInstalled(getActivity(), "com.baidu.BaiduMap")) {
                //安装，使用百度地图打开
                Intent intent = null;
                try {
                    // Intent.getIntent parses the intent: URI into an Intent with scheme bdapp
                    // aimed at the Baidu Map package. A URISyntaxException only prints its stack
                    // trace.
                    intent = Intent.getIntent("intent://map/marker?location=" + conferenceLocation + "&title=" + addressLabel + "&content=" + conferenceName + "&src=DemoApp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                startActivity(intent);
            } else {
                //跳转至自己的BaiduMapActivity
                Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
                intent.putExtra("location", conferenceLocation);
                intent.putExtra("title", addressLabel);
                intent.putExtra("content", conferenceName);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    /**
     * Shows the dialog, pins its window to the bottom at full screen width with DialogAnimation,
     * and replaces its content with dialog_share. Each share option passes the conference to
     * ShareUtils for one target, either a WeChat chat or WeChat Moments, then dismisses the
     * dialog; cancel just dismisses it.
     */
    private void showShareDialog(final ConferenceEntry conference) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_share, null);

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();

        Window window = dialog.getWindow(); // 得到对话框的窗口
        window.setGravity(Gravity.BOTTOM); // 设置对话框显示位置为底部
        window.setWindowAnimations(R.style.DialogAnimation);
        WindowManager.LayoutParams params = window.getAttributes(); // 获取对话框当前的参数值
        params.width = ScreenUtils.getScreenWidth(getActivity());
        window.setAttributes(params);

        window.setContentView(view);
        dialog.show();

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_chat = (TextView) view.findViewById(R.id.weixin_chat);
        TextView tv_moments = (TextView) view.findViewById(R.id.weixin_moment);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareConference(getActivity(), SHARE_MEDIA.WEIXIN, conference);
                dialog.dismiss();
            }
        });

        tv_moments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareConference(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, conference);
                dialog.dismiss();
            }
        });
    }

    /**
     * On a finished load it schedules the height measurement; on an SSL error it hides the
     * description.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Measures 2000 ms after the page finishes. The message code 1 is not read by the
            // handler.
            heightHandler.sendEmptyMessageDelayed(1, 2000);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base WebViewClient cancels the load on an SSL error, and the description view is
            // then hidden.
            super.onReceivedSslError(view, handler, error);
            conference_descript.setVisibility(View.GONE);
        }
    }

    /**
     * Created on the main thread, so messages run there. It sets the description container's
     * height to the WebView's content height converted by dip2px. For example, content height 800
     * and a dip2px that doubles gives 1600 px. The getActivity check skips the resize once the
     * fragment is detached.
     */
    private Handler heightHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                int si = conference_descript.getContentHeight();//内容高度
                Log.v("htmlHeight", "si:" + heightCheckCount + "=" + si);
                int px = DipPxTransformUtil.dip2px(activity, si);
                Log.v("htmlHeight", "px:" + px);

                heightCheckCount++;

                conference_descript_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px));
            }
        }
    };
    /**
     * Only numbers the measurement log lines.
     */
    int heightCheckCount = 1;


    /**
     * Each request uses its own model and anonymous callback. Success marks the cached entry
     * collected and bumps lastRequestTime for onResume. Failure unchecks the box, undoing the tap.
     */
    private void collectConference() {
        ConferenceListModel model = new ConferenceListModel(getActivity());
        model.registerCallback(ConferenceListModel.OnCollectConferenceCallback.class, new ConferenceListModel.OnCollectConferenceCallback() {
            @Override
            public void onCollectSucceeded() {
                Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                ConferenceEntry conference = ConferenceListModel.conferenceCache.get(getConfId());
                conference.setCollect(true);
                ConferenceListModel.lastRequestTime = System.currentTimeMillis();
            }

            @Override
            public void onCollectFailed(String message) {
                activity.showToastResource(R.string.message_collect_error);
                chb_collect.setClickable(true);
                chb_collect.setChecked(false);
            }
        });
        model.collectConference("" + getConfId());
    }

    /**
     * Mirrors collectConference. Success clears the cached collect flag and bumps lastRequestTime;
     * failure checks the box again.
     */
    private void cancelCollect() {
        ConferenceListModel model = new ConferenceListModel(getActivity());
        model.registerCallback(ConferenceListModel.OnCollectConferenceCallback.class, new ConferenceListModel.OnCollectConferenceCallback() {
            @Override
            public void onCollectSucceeded() {
                Toast.makeText(getActivity(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                chb_collect.setClickable(true);
                ConferenceEntry conference = ConferenceListModel.conferenceCache.get(getConfId());
                conference.setCollect(false);
                ConferenceListModel.lastRequestTime = System.currentTimeMillis();
            }

            @Override
            public void onCollectFailed(String message) {
                activity.showToastResource(R.string.message_collect_error);
                chb_collect.setClickable(true);
                chb_collect.setChecked(true);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
        model.uncollectConference("" + getConfId());
    }

    /**
     * Success adds one to the cached upvote count and sets liked, since onClick changed only the
     * label. Failure unchecks the box.
     */
    private void likeConference() {
        ConferenceListModel model = new ConferenceListModel(getActivity());
        model.registerCallback(ConferenceListModel.OnLikeConferenceCallback.class, new ConferenceListModel.OnLikeConferenceCallback() {
            @Override
            public void onLikeSucceeded() {
                conference_like.setClickable(true);
                Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();
                ConferenceEntry conference = ConferenceListModel.conferenceCache.get(getConfId());
                conference.setUpvoteNum(conference.getUpvoteNum() + 1);
                conference.setLike(true);
                ConferenceListModel.lastRequestTime = System.currentTimeMillis();
            }

            @Override
            public void onLikeFailed() {
                conference_like.setClickable(true);
                conference_like.setChecked(false);
                Toast.makeText(getActivity(), "点赞失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
            }
        });
        model.likeConference(getConfId());
    }

    /**
     * Success subtracts one from the cached count and clears liked. Failure checks the box again.
     */
    private void cancelLike() {
        ConferenceListModel model = new ConferenceListModel(getActivity());
        model.registerCallback(ConferenceListModel.OnLikeConferenceCallback.class, new ConferenceListModel.OnLikeConferenceCallback() {
            @Override
            public void onLikeSucceeded() {
                conference_like.setClickable(true);
                ConferenceEntry conference = ConferenceListModel.conferenceCache.get(getConfId());
                conference.setUpvoteNum(conference.getUpvoteNum() - 1);
                conference.setLike(false);
                ConferenceListModel.lastRequestTime = System.currentTimeMillis();
            }

            @Override
            public void onLikeFailed() {
                conference_like.setClickable(true);
                conference_like.setChecked(true);
                Toast.makeText(getActivity(), "取消点赞失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
            }
        });
        model.cancelLikeConference(getConfId());
    }

    /**
     * Either ticket action redraws the register button from the cached entry. It therefore shows
     * whatever userAttend that entry holds at the moment.
     */
    private BroadcastReceiver ticketReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ConferenceEntry conference = ConferenceListModel.conferenceCache.get(getConfId());
            if (action.equals("im.huimai.app.TICKET_CREATED_FAILED")) {
                updateRegisterButton(conference);
            } else if (action.equals("im.huimai.app.TICKET_CREATED")) {
                updateRegisterButton(conference);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the description WebView's resources when the fragment is destroyed. It must not
        // be used after this.
        conference_descript.destroy();
    }

}
