/*
 * Shows up to three of a conference's speakers, each as a round avatar, a one-line name and a
 * two-line title stacked in one of three fixed layouts. The speaker list is handed in through
 * setSpeakers. onCreateView inflates the layout and finds the three containers, and
 * onActivityCreated, which runs after it, fills them. Tapping a filled container opens that
 * speaker's detail screen with its id. Page starts and ends are reported to analytics under the
 * class name.
 */
package im.huimai.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.activity.HonoredGuestInfoActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.SpeakerEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.DipPxTransformUtil;
import im.huimai.app.util.ScreenUtils;
import im.huimai.app.util.StringUtils;

import java.util.List;

/**
 * 会议的嘉宾
 */
public class ConferenceHonoredGuestFragment extends Fragment {
    private View rootView;
    private List<SpeakerEntry> speakers;
    private int screenWidth;
    private LinearLayout guestLayout1;
    private LinearLayout guestLayout2;
    private LinearLayout guestLayout3;

    /**
     * Should be given the list before onActivityCreated; without one, no speakers are bound.
     */
    public void setSpeakers(List<SpeakerEntry> speakers) {
        this.speakers = speakers;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_conference_honored_guest, null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The containers found in onCreateView must exist before binding, which holds because this
        // callback runs after the view is created.
        bindSpeakers();
    }

    /**
     * 添加会议的嘉宾信息
     */
    private void bindSpeakers() {
        // screenWidth is set before the null check because addSpeakerView sizes avatars and builds
        // image paths from it. Speakers after the third are ignored; with fewer than three, the
        // remaining layouts stay empty.
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        if (speakers == null) {
            return;
        }
        if (speakers.size() >= 1) {
            addSpeakerView(guestLayout1, speakers.get(0));
        }
        if (speakers.size() >= 2) {
            addSpeakerView(guestLayout2, speakers.get(1));
        }
        if (speakers.size() >= 3) {
            addSpeakerView(guestLayout3, speakers.get(2));
        }
    }

    private void initViews() {
        guestLayout1 = (LinearLayout) rootView.findViewById(R.id.honored_guest1);
        guestLayout2 = (LinearLayout) rootView.findViewById(R.id.honored_guest2);
        guestLayout3 = (LinearLayout) rootView.findViewById(R.id.honored_guest3);
    }

    private void addSpeakerView(LinearLayout layout, SpeakerEntry speaker) {
        SelectableRoundedImageView headView = new SelectableRoundedImageView(getActivity());
        // The avatar is a square one quarter of the screen wide, for example 270 by 270 px on a
        // 1080 px screen.
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(screenWidth / 4,
                screenWidth / 4);
        headParams.setMargins(0, getResources().getDimensionPixelSize(
                R.dimen.margin_dpi_8dp), 0, 0);
        headView.setLayoutParams(headParams);
        headView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        headView.setOval(true);
        layout.addView(headView);
        // The path ends with the requested size, so on a 1080 px screen it ends in "/270,270".
        String headPath = Constant.deviceId + StringUtils
                .toLocalPath(speaker.getAvatarPath())
                + "/"
                + screenWidth
                / 4
                + ","
                + screenWidth/4;
        Log.d("头像路径", headPath);
        // The default head is shown while the image loads and also if loading fails.
        Picasso.with(getActivity())
                .load(headPath)
                .placeholder(R.drawable.default_head).error(R.drawable.default_head)
                .into(headView);
        TextView nameView = new TextView(getActivity());
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nameView.setLayoutParams(nameParams);
        nameView.setTextColor(getResources().getColor(android.R.color.black));
        // setTextSize takes sp by default, so the pixel dimension is converted first.
        nameView.setTextSize(DipPxTransformUtil.px2sp(getActivity(),
                getResources().getDimension(R.dimen.text_size_16)));
        nameView.setText(speaker.getSpeakername());
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        TextView infoView = new TextView(getActivity());
        // The title is fixed at 120dp wide, centered, and limited to two lines ending in an
        // ellipsis.
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.layout_dpi_120dp),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A negative top margin of 2 px pulls the title up against the name.
        infoParams.setMargins(0, -2, 0, 0);
        infoView.setLayoutParams(infoParams);
        infoView.setTextColor(getResources().getColor(R.color.gray_light));
        infoView.setTextSize(DipPxTransformUtil.px2sp(getActivity(),
                getResources().getDimension(R.dimen.text_size_13)));
        infoView.setGravity(Gravity.CENTER_HORIZONTAL);
        infoView.setText(speaker.getSpeakertitle());
        infoView.setMaxLines(2);
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(nameView);
        layout.addView(infoView);
        // The whole container is the click target, not just the avatar.
        layout.setOnClickListener(new OnSpeakerClickListener(speaker.getSpeakerid()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(getClass().getName());
    }

    private class OnSpeakerClickListener implements View.OnClickListener {
        private String speakerId;

        public OnSpeakerClickListener(String speakerId) {
            this.speakerId = speakerId;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getActivity(), HonoredGuestInfoActivity.class);
            Bundle bundle = new Bundle();
            // The detail screen receives the id under the key "speakerid".
            bundle.putString("speakerid", speakerId);
            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
