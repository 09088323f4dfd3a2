/*
 * Feeds conference entries into a list whose rows show a logo, name, address and start time. Row
 * views are recycled through a ViewHolder kept as each view's tag, so child lookups happen only
 * once per inflated view. The row's position decides which top filler, bottom filler and top
 * section are visible, so the first and last rows are framed differently from the middle ones.
 * Each logo is requested through a sized path built from 60dp and 80dp converted to pixels, and a
 * default logo covers loading and errors.
 */
package im.huimai.app.adapter;

import android.content.Context;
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
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.util.DipPxTransformUtil;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfJoinTogetherAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this list with the caller's, which is kept by reference. Count,
     * items and the first/last checks in getView all read that shared list.
     */
    private List<ConferenceEntry> conferences = new ArrayList<>();

    public ConfJoinTogetherAdapter(Context context, List<ConferenceEntry> conferences) {
        this.conferences = conferences;
        this.context = context;
    }

    @Override
    public int getCount() {
        return conferences.size();
    }

    @Override
    public Object getItem(int i) {
        return conferences.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a newly inflated view needs its children looked up. A recycled view already carries
        // its holder as its tag, so any new child view must be added both to ViewHolder and to
        // this block.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_conf_join_together,viewGroup,false);
            holder.ivConfLogo = (ImageView) convertView.findViewById(R.id.iv_conf_logo);
            holder.tvConfName = (TextView) convertView.findViewById(R.id.tv_conf_name);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.topFill = convertView.findViewById(R.id.top_fill);
            holder.bottomFill = convertView.findViewById(R.id.bottom_fill);
            holder.llTop = (LinearLayout) convertView.findViewById(R.id.ll_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets all three of topFill, bottomFill and llTop, because a recycled row
        // keeps whatever visibility it had at its previous position.
        if (position == 0) {
            holder.topFill.setVisibility(View.VISIBLE);
            holder.llTop.setVisibility(View.GONE);

            // With a single entry, row 0 is also the last row. It therefore shows both fillers and
            // hides llTop.
            if ((conferences.size() == 1)) {
                holder.bottomFill.setVisibility(View.VISIBLE);
            } else {
                holder.bottomFill.setVisibility(View.GONE);
            }
        } else if (position == conferences.size() - 1) {
            holder.topFill.setVisibility(View.GONE);
            holder.bottomFill.setVisibility(View.VISIBLE);
            holder.llTop.setVisibility(View.VISIBLE);
        } else {
            holder.topFill.setVisibility(View.GONE);
            holder.bottomFill.setVisibility(View.GONE);
            holder.llTop.setVisibility(View.VISIBLE);
        }

        ConferenceEntry conferenceEntry = conferences.get(position);

        // The logo is requested through StringUtils.buildSizedPath with pixel sizes for 60dp and
        // 80dp, and the result is prefixed with Constant.deviceId.
        String tradePath = Constant.deviceId + StringUtils.buildSizedPath(conferenceEntry.getLogoPath(), DipPxTransformUtil.dipToPx(context, 60.0F), DipPxTransformUtil.dipToPx(context, 80.0F));

        Picasso.with(context).load(tradePath)
                .error(R.drawable.default_logo)
                .placeholder(R.drawable.default_logo)
                .into(holder.ivConfLogo);

        holder.tvConfName.setText(conferenceEntry.getConf_name());
        holder.tvLocation.setText(conferenceEntry.getFull_address());
        holder.tvTime.setText(conferenceEntry.getStart_time());

        return convertView;
    }

    /**
     * Holds the child views of one row so that getView avoids repeated findViewById calls on
     * recycled rows.
     */
    class ViewHolder {
        ImageView ivConfLogo;
        TextView tvConfName;
        TextView tvLocation;
        TextView tvTime;
        View topFill;
        View bottomFill;
        LinearLayout llTop;

    }
}
