/*
 * Renders attendee rows for a list view from a list the caller supplies and can later replace or
 * extend. Each row shows avatar, name, a friend marker, a user-type badge and a title line, and
 * shows the top divider only on the first row. Tapping a row opens UserInfoActivity with the
 * attendee's id and avatar path plus the id of the conference held by the adapter.
 */
package im.huimai.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.activity.UserInfoActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.AttendeeEntry;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.StringUtils;

import java.util.List;

/**
 * 与会者列表适配器
 */
public class AttendeeAdapter extends BaseAdapter {

    Context context;
    private List<AttendeeEntry> attendees;
    ConferenceEntry conference;

    public AttendeeAdapter(Context context,List<AttendeeEntry> attendees, ConferenceEntry conference){
        this.context = context;
        this.attendees = attendees;
        this.conference = conference;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return attendees == null ? 0 : attendees.size();
    }

    @Override
    public Object getItem(int i) {
        return attendees == null ? null : attendees.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Appends to the current list in place, so that list must be non-null and modifiable; the
     * caller still has to notify the adapter for the rows to refresh.
     */
    public void addAttendees(List<AttendeeEntry> data) {
        this.attendees.addAll(data);
    }

    /**
     * Swaps the list reference without notifying; getView always reads whichever list is current.
     */
    public void setAttendees(List<AttendeeEntry> data) {
        attendees = data;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_participants,viewGroup,false);
        }
        final AttendeeEntry data = attendees.get(i);
        SelectableRoundedImageView participantsPortrait = (SelectableRoundedImageView) convertView.findViewById(R.id.participants_portrait);
        TextView participantsName = (TextView) convertView.findViewById(R.id.participants_name);
        TextView participantsCompanyName = (TextView) convertView.findViewById(R.id.participants_company_name);
        ImageView iv_id_type = (ImageView) convertView.findViewById(R.id.iv_id_type);
        TextView tv_id_type = (TextView) convertView.findViewById(R.id.tv_id_type);
        // Both branches set visibility because a recycled row may still carry the previous
        // attendee's state.
        if (data.isMyfriend()){
            convertView.findViewById(R.id.tv_isfriend).setVisibility(View.VISIBLE);
        }else{
            convertView.findViewById(R.id.tv_isfriend).setVisibility(View.GONE);
        }

        // Only a user type equal to 1 shows the badge icon and its label.
        if (data.getUserType().equals(1)){
            iv_id_type.setVisibility(View.VISIBLE);
            tv_id_type.setVisibility(View.VISIBLE);
        }else{
            iv_id_type.setVisibility(View.GONE);
            tv_id_type.setVisibility(View.GONE);
        }

        // The image URL is Constant.deviceId followed by the path StringUtils.getThumbnailPath100
        // derives from the avatar path; the default head shows while loading and when loading
        // fails.
        String path = Constant.deviceId + StringUtils.getThumbnailPath100(data.getAvatarPath());
        Picasso.with(context).load(path).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(participantsPortrait);
        participantsName.setText(data.getOrderName());
        String title = "";
        // With both values valid the line reads e.g. "Manager@Sales"; with only one valid it is
        // that value alone, and with neither it stays empty.
        if (StringUtils.isValidString(data.getOrderCompanyName()) && StringUtils.isValidString(data.getOrderTitle())){
            title = data.getOrderTitle() + "@" + data.getOrderCompanyName();
        }else{
            if (StringUtils.isValidString(data.getOrderTitle())){
                title += data.getOrderTitle();
            }
            if (StringUtils.isValidString(data.getOrderCompanyName())){
                title += data.getOrderCompanyName();
            }
        }
        participantsCompanyName.setText(title);
        if (i != 0){
            convertView.findViewById(R.id.line_top).setVisibility(View.GONE);
        } else {
            // recycled views may have hidden the top line
            convertView.findViewById(R.id.line_top).setVisibility(View.VISIBLE);
        }
        // A new listener is set on every bind so a recycled row opens the attendee it now shows,
        // not the one it held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, UserInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putString("user_id", data.getUserId());
                // conference must be non-null by the time a row is tapped, since its id goes into
                // the extras.
                bundle.putLong("confId", conference.getConfId());
                bundle.putString("avatar", data.getAvatarPath());
                intent.putExtras(bundle);
                // The transition call that follows casts context to Activity, so the adapter must
                // be built with an Activity as its context.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        return convertView;
    }
}
