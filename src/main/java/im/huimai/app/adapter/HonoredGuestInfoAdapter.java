/*
 * Builds one row per speaker. The row whose speaker id equals currentSpeakerId gets a larger
 * avatar and black name text, and other rows get a smaller avatar and gray text. Each row draws an
 * oval avatar that Picasso loads from a thumbnail path, with a border color chosen from the
 * speaker's sex field.
 */
package im.huimai.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.SpeakerEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.StringUtils;

import java.util.List;

public class HonoredGuestInfoAdapter extends BaseAdapter{

    private Context context;
    private List<SpeakerEntry> speakers;
    private String currentSpeakerId;

    public HonoredGuestInfoAdapter(Context context, List<SpeakerEntry> speakers, String currentSpeakerId){
        this.context = context;
        this.speakers = speakers;
        this.currentSpeakerId = currentSpeakerId;
    }

    /**
     * Only stores the id; rows change on the next getView, so callers need notifyDataSetChanged to
     * redraw them.
     */
    public void setCurrentSpeakerId(String currentSpeakerId) {
        this.currentSpeakerId = currentSpeakerId;
    }

    @Override
    public int getCount() {
        return speakers.size();
    }

    @Override
    public Object getItem(int position) {
        return speakers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call instead of reusing convertView, so no state carries
        // over between rows.
        View view = LayoutInflater.from(context).inflate(R.layout.item_honored_guest_info, null);
        SpeakerEntry speakerEntry = speakers.get(position);
        TextView tv = (TextView) view.findViewById(R.id.itme_name);
        String url = Constant.deviceId + StringUtils.getThumbnailPath100(speakerEntry.getAvatarPath());
        SelectableRoundedImageView iv = (SelectableRoundedImageView) view.findViewById(R.id.itme_head);
        // The id match decides both the avatar size (60dp versus 45dp) and the name color.
        if(speakerEntry.getSpeakerid().equals(currentSpeakerId)){
            iv.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.layout_dpi_60dp), context.getResources().getDimensionPixelSize(R.dimen.layout_dpi_60dp)));
            tv.setTextColor(context.getResources().getColor(android.R.color.black));
        }else {
            iv.setLayoutParams(new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.layout_dpi_45dp), context.getResources().getDimensionPixelSize(R.dimen.layout_dpi_45dp)));
            tv.setTextColor(context.getResources().getColor(R.color.gray_color));
        }
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setOval(true);
        // Sex is compared as the string "1" or "2"; any other value, including null, takes the
        // third border color.
        if ("1".equals(speakerEntry.getSex())) {
            iv.setBorderColor(Color.parseColor("#6195f8"));
        } else if ("2".equals(speakerEntry.getSex())) {
            iv.setBorderColor(Color.parseColor("#f86161"));
        } else {
            iv.setBorderColor(Color.parseColor("#c8c8c8"));
        }
        // getDimension returns pixels, so dividing by density turns the value back into dp for
        // setBorderWidthDP; for example, 0.5dp at density 2 gives 1px / 2 = 0.5.
        iv.setBorderWidthDP(context.getResources().getDimension(R.dimen.layout_dpi_0_5dp) / context.getResources().getDisplayMetrics().density);
        Picasso.with(context).load(url).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(iv);
        tv.setText(speakerEntry.getSpeakername());
        return view;
    }
}
