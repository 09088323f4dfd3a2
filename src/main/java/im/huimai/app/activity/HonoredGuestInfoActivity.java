/*
 * Shows the details of one guest speaker in a swipeable pager, with the current conference logo
 * above it. On creation it finds the views, builds one GuestInfoFragment per speaker from
 * HonoredGuestManager, and opens on the speaker whose id came in the "speakerid" extra. The full
 * details for the shown speaker are requested from HonoredGuestModel, which answers through
 * onGuestLoaded or onGuestFailed and fills the header views. The fields speakers, fragments and
 * currentIndex are shared between setup and the page listener. Each page change to a new index
 * requests that speaker's details again.
 */
package im.huimai.app.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.adapter.MyFragmentPageAadpter;
import im.huimai.app.common.Constant;
import im.huimai.app.fragment.GuestInfoFragment;
import im.huimai.app.manage.ConferenceManager;
import im.huimai.app.manage.HonoredGuestManager;
import im.huimai.app.model.HonoredGuestModel;
import im.huimai.app.model.entry.SpeakerEntry;
import im.huimai.app.ui.CommonDialog;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.ScreenUtils;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HonoredGuestInfoActivity extends BaseFragmentActivity implements View.OnClickListener,
        View.OnTouchListener, HonoredGuestModel.OnDoInfo {
    private ImageView conferenceImage;
    private SelectableRoundedImageView avatarView;
    private TextView companyNameView;
    private TextView nameView;
    private TextView positionView;
    private TextView describeView;
    private ViewPager viewPager;

    private ImageView leftArrow;
    private ImageView rightArrow;

    private String speakerId;

    private HonoredGuestModel model;

    /**
     * Index of the speaker whose details are shown; it lets the page listener skip a reload when
     * the selected page has not changed.
     */
    private int currentIndex;
    private List<SpeakerEntry> speakers;
    /**
     * Built in the same order as speakers, so the fragment at page i belongs to the speaker at
     * index i.
     */
    List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guests);
        setTitleBar("嘉宾详情");

        // Must run before loadData, because loadData writes to the arrows, the pager and the logo
        // view that this call looks up.
        initIntentFilter();
        loadData();
    }

    /**
     * Looks up the views, sizes the logo and wires the arrow clicks and page listener; it
     * registers no intent filter.
     */
    private void initIntentFilter() {
        conferenceImage = (ImageView) findViewById(R.id.conference_img);
        int screenwidth = ScreenUtils.getScreenWidth(this);
        // Logo height is two fifths of the screen width, with integer division first: a 1080 px
        // width gives (1080 / 5) * 2 = 432 px.
        conferenceImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (screenwidth / 5) * 2));
        avatarView = (SelectableRoundedImageView) findViewById(R.id.avatar_path);
        companyNameView = (TextView) findViewById(R.id.company_name);
        nameView = (TextView) findViewById(R.id.name);
        positionView = (TextView) findViewById(R.id.company_position);
        describeView = (TextView) findViewById(R.id.describe);
        leftArrow = (ImageView) findViewById(R.id.honored_left);
        rightArrow = (ImageView) findViewById(R.id.honored_right);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        rightArrow.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //conference
            int conferenceWidth = ScreenUtils.getScreenHeight(this);
            String url = Constant.deviceId +
                    StringUtils.toLocalPath(ConferenceManager.getCurrentConference().getLogoPath())
                    + "/" + conferenceWidth / 4 + "," + conferenceWidth / 4;
            Picasso.with(this).load(url).placeholder(R.drawable.default_logo)
                    .error(R.drawable.default_logo).placeholder(R.drawable.default_logo)
                    .into(conferenceImage);

            speakers = HonoredGuestManager.getGuests();
            int size = speakers.size();
            fragments = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                SpeakerEntry speaker = speakers.get(i);
                GuestInfoFragment fragment = GuestInfoFragment.newInstance(speaker);
                fragments.add(fragment);
            }
            // The arrows are made visible only when there is more than one speaker to page
            // between.
            if (fragments.size() > 1) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
            speakerId = bundle.getString("speakerid");

            // Keeps at most five pages on each side alive: 3 speakers give a limit of 3, and 8
            // give 5.
            viewPager.setOffscreenPageLimit(fragments.size() > 5 ? 5 : fragments.size());
            viewPager.setPageMargin(10);
            MyFragmentPageAadpter adapter = new MyFragmentPageAadpter(
                    getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);

            // Touches on the container around the pager are passed to the pager through onTouch.
            findViewById(R.id.ll_vp).setOnTouchListener(this);

            model = new HonoredGuestModel();
            model.registerCallback(HonoredGuestModel.OnDoInfo.class, this);
            model.loadHonoredGuest(speakerId);

            // Moves to the speaker that was tapped; if no id matches, currentIndex stays 0 and the
            // pager stays on the first page. Setting currentIndex before setCurrentItem means the
            // listener sees no change and does not request the same guest twice.
            for (int i = 0; i < speakers.size(); i++) {
                if (speakerId.equals(speakers.get(i).getSpeakerid())) {
                    currentIndex = i;
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        } else {
            // Without extras there is no speaker to show, so a dialog is shown, and cancelling it
            // closes the screen.
            showSimpleCommonDialog(null, "嘉宾信息丢失！", new CommonDialog.CancelListener() {
                @Override
                public void onCancel(CommonDialog dialog) {
                    dialog.cancel();
                    finish();
                    overridePendingTransition(R.anim.push_right_in,
                            R.anim.push_right_out);
                }
            });

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with a slide to the right and returns false; any other key goes
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }

    @Override
    public void onGuestLoaded(SpeakerEntry speakerEntry) {
        // The reply may come after the screen started closing, so nothing is written to the views
        // then.
        if (!isFinishing()) {
            LinearLayout.LayoutParams avatarLP = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(
                            R.dimen.layout_dpi_70dp),
                    getResources().getDimensionPixelSize(
                            R.dimen.layout_dpi_70dp));
            avatarLP.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_dpi_8dp), 0, 0);
            avatarView.setLayoutParams(avatarLP);
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            avatarView.setOval(true);
            // The border colour depends on the sex code: one colour for "1", another for "2", and
            // a neutral grey for any other value, null included.
            if ("1".equals(speakerEntry.getSex())) {
                avatarView.setBorderColor(Color.parseColor("#6195f8"));
            } else if ("2".equals(speakerEntry.getSex())) {
                avatarView.setBorderColor(Color.parseColor("#f86161"));
            } else {
                avatarView.setBorderColor(Color.parseColor("#c8c8c8"));
            }
            // setBorderWidthDP expects dp, so the pixel size is divided by density: 0.5dp at
            // density 3 is 1.5 px, which becomes 0.5 again.
            avatarView.setBorderWidthDP(getResources().getDimension(
                    R.dimen.layout_dpi_0_5dp) / getResources().getDisplayMetrics().density);

            String url = Constant.deviceId + StringUtils.getThumbnailPath100(speakerEntry.getAvatarPath());
            Picasso.with(this).load(url).placeholder(R.drawable.default_head)
                    .error(R.drawable.default_head).into(avatarView);

            nameView.setText(speakerEntry.getSpeakername());
            companyNameView.setText(speakerEntry.getCompanyName());
            positionView.setText(speakerEntry.getSpeakertitle());

            ((ScrollView) findViewById(R.id.sv_describe))
                    .fullScroll(ScrollView.FOCUS_UP);
            // The scroll view is moved to the top first, so a new speaker's text does not open at
            // the old scroll position.
            describeView.setText(Html.fromHtml(speakerEntry.getDescript()));
        }
    }

    @Override
    public void onGuestFailed(String msg) {
        if (!isFinishing()) {
            dismissProgressDialog();
            showToast(msg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.honored_left) {
            // 1 and 2 are View.FOCUS_BACKWARD and View.FOCUS_FORWARD, which make the pager turn
            // one page back or forward.
            viewPager.arrowScroll(1);
        } else if (v.getId() == R.id.honored_right) {
            viewPager.arrowScroll(2);
        }

    }

    public class MyOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        public void onPageSelected(int index) {
            // Requests the newly selected speaker's details only when the index really changed.
            if (index != currentIndex) {
                currentIndex = index;
                model.loadHonoredGuest(speakers.get(index).getSpeakerid());
            }
        }

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Redraws the pager's container on every scroll step, so whatever it draws around the
            // pager follows the sliding pages.
            if ((HonoredGuestInfoActivity.this.findViewById(R.id.ll_vp) != null)) {
                HonoredGuestInfoActivity.this.findViewById(R.id.ll_vp).invalidate();
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gives the container's touches to the pager, so a swipe that starts beside the pager
        // still turns pages.
        return viewPager.dispatchTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.a(this);
    }
}
