/*
 * Shows friend requests in a list, one row per NewFriendMessageEntry, with avatar, name,
 * validation message and a status label whose text, colour and clickability depend on the entry's
 * friend status. Only rows in status 0 get a clickable accept button. Tapping it calls
 * agreeFriend, which sends the acceptance through SocialModel. The entry moves to status 3, and
 * then to 1 on success or 9 on failure, and the list is refreshed so getView redraws the row. The
 * adapter changes the caller's entries in place, so status changes are visible to whoever owns
 * that list.
 */
package im.huimai.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.model.NewFriendMessageModel;
import im.huimai.app.model.SocialModel;
import im.huimai.app.model.entry.NewFriendMessageEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewFriendAdapter extends BaseAdapter {
    Context context;
    /**
     * The constructor replaces this empty list with its argument, so the adapter works on the
     * caller's own list.
     */
    private List<NewFriendMessageEntry> entries = new ArrayList<NewFriendMessageEntry>();
    /**
     * Becomes true once agreeFriend runs and stays true for the adapter's lifetime in this code.
     */
    private boolean requesting;

    public NewFriendAdapter(Context context, List<NewFriendMessageEntry> entries) {
        this.context = context;
        this.entries = entries;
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

        final ViewHolder holder;
        // Only new rows are inflated and get their four child views cached in a ViewHolder tag;
        // recycled rows reuse the tag, so every field below must be set again for each position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_friend, parent, false);
            holder = new ViewHolder();
            holder.avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_head);
            holder.status = (TextView) convertView.findViewById(R.id.tv_friend_status);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.validMsg = (TextView) convertView.findViewById(R.id.tv_validmsg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final NewFriendMessageEntry entry = entries.get(position);
        // The avatar URL is Constant.deviceId followed by the path from getThumbnailPath100;
        // Picasso shows default_logo while loading and default_head if the load fails.
        String imageUrl = Constant.deviceId + StringUtils.getThumbnailPath100(entry.getAvatarPath());
        Picasso.with(context).load(imageUrl).placeholder(R.drawable.default_logo).error(R.drawable.default_head).into(holder.avatar);
        holder.name.setText(entry.getFriendName());
        holder.validMsg.setText(entry.getValidmsg());
        // A null status is treated as 0, the initial state that shows the accept button.
        Integer friendStatus = entry.getFriendStatus() == null ? 0 : entry.getFriendStatus();

        // Statuses 1, 2, 3, 4 and 9 differ only in label text; each shows plain color_save text
        // with no background and is not clickable.
        if (friendStatus == 1) {
            holder.status.setText("已添加");
            holder.status.setBackgroundDrawable(null);
            holder.status.setClickable(false);
            holder.status.setTextColor(context.getResources().getColor(R.color.color_save));
        } else if (friendStatus == 2) {
            holder.status.setText("已拒绝");
            holder.status.setBackgroundDrawable(null);
            holder.status.setClickable(false);
            holder.status.setTextColor(context.getResources().getColor(R.color.color_save));
        } else if (friendStatus == 3) {
            holder.status.setText("请求已同意");// 点击同意
            holder.status.setBackgroundDrawable(null);
            holder.status.setTextColor(context.getResources().getColor(R.color.color_save));
            holder.status.setClickable(false);
        } else if (friendStatus == 4) {
            holder.status.setText("请求已拒绝");
            holder.status.setBackgroundDrawable(null);
            holder.status.setTextColor(context.getResources().getColor(R.color.color_save));
            holder.status.setClickable(false);
        } else if (friendStatus == 0) {// 初始化状态
            holder.status.setText("接受");
            holder.status.setTextColor(Color.WHITE);
            holder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_common_green_small_submit));
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击接受
                    holder.status.setClickable(false);
                    // The button is disabled first so a second tap cannot send another request;
                    // the entry is then marked 3 and the list refreshed, so the row redraws with
                    // the agreed label.
                    agreeFriend(entry, 0);
                    entry.setFriendStatus(3);
                    notifyDataSetChanged();
                }

            });
            holder.status.setClickable(true);
        } else if (friendStatus == 9) {
            holder.status.setText("请求验证中");
            holder.status.setBackgroundDrawable(null);
            holder.status.setTextColor(context.getResources().getColor(R.color.color_save));
            holder.status.setClickable(false);
        } else {
            holder.status.setTextColor(context.getResources().getColor(R.color.color_save));
            holder.status.setClickable(false);
            holder.status.setText("状态不明");
            holder.status.setBackgroundDrawable(null);
            holder.status.setClickable(false);
        }
        return convertView;
    }

    /**
     * function: 同意添加好友
     *
     * @param status 请求状态  0：同意
     */
    final void agreeFriend(final NewFriendMessageEntry entry, int status) {
        // The callback is registered on a new SocialModel before agreeFriend is called on it, so
        // it is in place when the result comes back. The friend id is narrowed with intValue(),
        // and status is passed through unchanged; getView passes 0, meaning agree.
        requesting = true;
        SocialModel socialModel = new SocialModel();
        socialModel.registerCallback(SocialModel.OnAgreeFriendCallback.class, new SocialModel.OnAgreeFriendCallback() {
            @Override
            public void onSuccess() {
                // Success stores status 1 in the entry and persists it through
                // NewFriendMessageModel. No refresh is requested here, so the row shows the added
                // label the next time it is bound.
                entry.setFriendStatus(1);
                new NewFriendMessageModel(context).updateFriendMessage(entry);
            }

            @Override
            public void onFailure() {
                // Failure sets status 9, redraws the list and shows a short toast. Status 9 is not
                // clickable, so the row cannot be accepted again from this list.
                entry.setFriendStatus(9);
                notifyDataSetChanged();
                Toast.makeText(context, "添加失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
        socialModel.agreeFriend(entry.getFriendId().intValue(), status);
    }

    /**
     * Returns true once this adapter has sent any accept request.
     */
    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        SelectableRoundedImageView avatar;
        TextView name;
        TextView status;
        TextView validMsg;
    }
}
