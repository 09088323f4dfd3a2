/*
 * Lists speakers using the item_participants layout, showing a thumbnail avatar, the name, and the
 * company name followed by the title. The caller can replace or extend the speaker list. Neither
 * setter notifies the list view, so the caller must call notifyDataSetChanged afterwards.
 */
package im.huimai.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.SpeakerEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.StringUtils;

import java.util.List;

public class ParticipantsAdapter extends BaseAdapter {
    private Context context;
    private List<SpeakerEntry> speakers;

    public ParticipantsAdapter(Context context, List<SpeakerEntry> speakerEntries) {
        this.context = context;
        this.speakers = speakerEntries;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested until a list has been set.
        return speakers == null ? 0 : speakers.size();
    }

    @Override
    public Object getItem(int position) {
        return speakers == null ? null : speakers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void addSpeakers(List<SpeakerEntry> entries) {
        // Appends to the list given earlier, which also changes the caller's list.
        speakers.addAll(entries);
    }

    public void setSpeakers(List<SpeakerEntry> speakers) {
        this.speakers = speakers;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // No ViewHolder is used here, so each bind repeats findViewById on the recycled or newly
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_participants, parent, false);
        }
        // Both divider lines are hidden on every bind, so no row of this list shows them,
        // whichever row the view was recycled from.
        convertView.findViewById(R.id.line_top).setVisibility(View.GONE);
        convertView.findViewById(R.id.line_bottom).setVisibility(View.GONE);
        final SpeakerEntry speaker = speakers.get(position);
        SelectableRoundedImageView portraitView = (SelectableRoundedImageView) convertView.findViewById(R.id
                .participants_portrait);
        TextView nameView = (TextView) convertView.findViewById(R.id.participants_name);
        TextView companyView = (TextView) convertView.findViewById(R.id.participants_company_name);

        // The URL is Constant.deviceId plus the thumbnail path; default_head serves as both
        // placeholder and error image.
        String url = Constant.deviceId + StringUtils.getThumbnailPath100(speaker.getAvatarPath());
        Picasso.with(context).load(url).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(portraitView);
        nameView.setText(speaker.getSpeakername());
        // Company and title are joined with no separator between them.
        companyView.setText(speaker.getCompanyName()+speaker.getSpeakertitle());

        return convertView;
    }
}
