package im.huimai.app.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.umeng.analytics.MobclickAgent;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.SpeakerEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.StringUtils;

/**
 * Shows one speaker's avatar and name. The page the user is currently viewing is drawn larger and
 * in black.
 */
public class GuestInfoFragment extends Fragment {
    private static final String TAG = GuestInfoFragment.class.getName();

    private SpeakerEntry speaker;
    private SelectableRoundedImageView avatarView;
    private TextView nameView;


    /**
     * The speaker travels as a Serializable under "entry" and is read back in bindSpeaker.
     */
    public static GuestInfoFragment newInstance(SpeakerEntry speaker) {
        GuestInfoFragment f = new GuestInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("entry", speaker);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_honored_guest_info, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() is non-null here because onCreateView has already returned the layout.
        avatarView = (SelectableRoundedImageView) getView().findViewById(R.id.itme_head);
        nameView = (TextView) getView().findViewById(R.id.itme_name);
        bindSpeaker();
    }

    public void bindSpeaker() {
        speaker = (SpeakerEntry) getArguments().getSerializable("entry");
        // The image URL is Constant.deviceId followed by the 100-size thumbnail path.
        String imageUrl = Constant.deviceId + StringUtils.getThumbnailPath100(speaker.getAvatarPath());

        nameView.setTextColor(getActivity().getResources().getColor(R.color.gray_color));

        // The host intent must carry a "speakerid" extra. Both branches use 45dp; only the text
        // color differs, black for the matching speaker.
        if (getActivity().getIntent().getExtras().getString("speakerid").equals(speaker.getSpeakerid())) {
            avatarView.setLayoutParams(new LinearLayout.LayoutParams(getActivity().getResources().getDimensionPixelSize(R.dimen
                    .layout_dpi_45dp), getActivity().getResources().getDimensionPixelSize(R.dimen.layout_dpi_45dp)));
            nameView.setTextColor(getActivity().getResources().getColor(android.R.color.black));
        } else {
            avatarView.setLayoutParams(new LinearLayout.LayoutParams(getActivity().getResources().getDimensionPixelSize(R.dimen
                    .layout_dpi_45dp), getActivity().getResources().getDimensionPixelSize(R.dimen.layout_dpi_45dp)));
            nameView.setTextColor(getActivity().getResources().getColor(R.color.gray_color));
        }
        // Sex "1" and "2" get their own border colors; any other value, including null, gets gray.
        if ("1".equals(speaker.getSex())) {
            avatarView.setBorderColor(Color.parseColor("#6195f8"));
        } else if ("2".equals(speaker.getSex())) {
            avatarView.setBorderColor(Color.parseColor("#f86161"));
        } else {
            avatarView.setBorderColor(Color.parseColor("#c8c8c8"));
        }
        avatarView.setBorderWidthDP(2);
        Picasso.with(getActivity())
                .load(imageUrl)
                .placeholder(R.drawable.default_head)
                .transform(new CropSquareTransformation())
                .error(R.drawable.default_head)
                .into(avatarView);
        nameView.setText(speaker.getSpeakername());
    }

    /**
     * This can run before the views exist, in which case the null checks skip it. The visible page
     * gets 55dp and black text; the others return to 45dp and gray.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser) {
            if (nameView != null && avatarView != null) {
                nameView.setTextColor(getActivity().getResources().getColor(android.R.color.black));
                // 原始为45dp
                avatarView.setLayoutParams(new LinearLayout.LayoutParams(getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.layout_dpi_55dp), getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.layout_dpi_55dp)));
            }
        } else {
            if (nameView != null && avatarView != null) {
                nameView.setTextColor(getActivity().getResources().getColor(R.color.gray_color));
                avatarView.setLayoutParams(new LinearLayout.LayoutParams(getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.layout_dpi_45dp), getActivity().getResources()
                        .getDimensionPixelSize(R.dimen.layout_dpi_45dp)));
            }
        }
    }
    /**
     * Center-crops to a square. For example, 200x100 gives size 100, x 50 and y 0. The source is
     * recycled only when createBitmap returned a new bitmap, since it can return the source
     * itself. The key is constant so Picasso can cache the result.
     */
    public class CropSquareTransformation implements Transformation {

        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;
            Bitmap result = Bitmap.createBitmap(source, x, y, size, size);
            if (result != source)
                source.recycle();
            return result;
        }

        @Override
        public String key() {
            return "square()";
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
}
