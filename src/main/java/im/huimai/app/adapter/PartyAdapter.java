/*
 * Lists parties with the host user's avatar, a description and the start time, and opens
 * DinnerPartyDetailActivity for the tapped party. The type given to the constructor is not used
 * for display; it is passed to the detail screen along with the party id. The context must be an
 * Activity, because the click handler casts it to set the slide-in transition.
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
import im.huimai.app.activity.DinnerPartyDetailActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.PartyEntry;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.util.StringUtils;

import java.util.List;

public class PartyAdapter extends BaseAdapter {
    Context context;
    /**
     * Forwarded unchanged as the type extra of every detail screen opened from this list.
     */
    int type;
    private List<PartyEntry> entries;

    public PartyAdapter(Context context, List<PartyEntry> entries, int type) {
        this.context = context;
        this.entries = entries;
        this.type = type;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Only new rows are inflated and get their views cached; recycled rows reuse the
        // ViewHolder tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_part_my, parent,false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.detail = (TextView) convertView.findViewById(R.id.tv_party_detail);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PartyEntry entry = entries.get(position);
        final UserEntry userEntry = entry.getUserEntry();

        // When the party has no user entry, the default head image is set directly instead of
        // loading a URL.
        if (userEntry != null) {
            String imageUrl = Constant.deviceId + StringUtils.getThumbnailPath100(userEntry.getAvatarPath());
            Picasso.with(context).load(imageUrl).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.default_head);
        }

        holder.detail.setText(entry.getPartyDescript());
        holder.time.setText(entry.getPartySTime());
        // A new listener is set on every bind, so a recycled row opens the party now at its
        // position, which the final entry captures.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(context,DinnerPartyDetailActivity.class);
                Bundle bundle = new Bundle();
                // The detail screen receives the party id as a long under partyId and the list
                // type as an int under type.
                bundle.putLong("partyId", entry.getPartyId());
                bundle.putInt("type",type);
                in.putExtras(bundle);
                context.startActivity(in);
                ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        return convertView;
    }

    /**
     * Holds the three child views, looked up once per inflated row.
     */
    class ViewHolder {
        ImageView avatar;
        TextView detail;
        TextView time;
    }
}
