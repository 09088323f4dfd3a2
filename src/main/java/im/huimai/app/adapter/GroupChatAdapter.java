/*
 * Lists chat groups with logo, name and member count in a ListView. The groups come from setGroups
 * rather than the constructor, and the list counts as empty until that is called. setGroups does
 * not redraw, so callers notify afterwards.
 */
package im.huimai.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.ChatGroupEntry;
import im.huimai.app.util.StringUtils;

import java.util.List;

public class GroupChatAdapter extends BaseAdapter {

    private Context context;
    private List<ChatGroupEntry> groups;
    private LayoutInflater inflater;

    public GroupChatAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setGroups(List<ChatGroupEntry> groups){
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public ChatGroupEntry getGroup(int position) {
        // Returns null while no list is set. getView is only asked for positions below getCount,
        // which is 0 at that point.
        return groups == null ? null : groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout attributes on the row's root are not applied.
            convertView = inflater.inflate(R.layout.item_chat_group, null);
            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatGroupEntry group = getGroup(position);
        // Names longer than 10 characters are cut to the first 10 plus "...". For example,
        // "ABCDEFGHIJKL" shows as "ABCDEFGHIJ...".
        holder.nameView.setText(group.getGroup_name().length() > 10 ? group.getGroup_name().substring(0, 10) + "..." : group.getGroup_name());
        // The count is wrapped in full-width parentheses, for example "（12）".
        holder.countView.setText("（" + group.getMembers_num() + "）");
        // The logo address is Constant.deviceId followed by the 100-size thumbnail path. The
        // group_chat image covers both loading and failure.
        String url = Constant.deviceId + StringUtils.getThumbnailPath100(group.getChatgroup_logo());
        Picasso.with(context).load(url).error(R.drawable.group_chat).placeholder(R.drawable.group_chat).into(holder.logoView);
        return convertView;
    }

    private class ViewHolder {
        ImageView logoView;
        TextView nameView;
        TextView countView;
        ProgressBar progressBar;
    }

}
