/*
 * Shows users in a RecyclerView with avatar, name, company, a friend badge and a user-type badge,
 * and opens UserInfoActivity for the tapped user. ButterKnife fills the view holder's fields when
 * the holder is created. Its click handler reads the adapter's current list and confId when the
 * tap happens. The context must be an Activity, because the click handler casts it to set the
 * transition.
 */
package im.huimai.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import im.huimai.app.R;
import im.huimai.app.activity.UserInfoActivity;
import im.huimai.app.model.entry.UserEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter {

    Context context;
    List<UserEntry> users = new ArrayList<>();
    /**
     * Conference id sent to every profile screen opened from this list; it defaults to 0 and is
     * read at tap time, so setting it later still takes effect.
     */
    long confId;

    public UserAdapter(Context context, List<UserEntry> users) {
        this.context = context;
        this.users = users;
    }

    /**
     * The view type is ignored; every row uses item_participants.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createUserViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates UserViewHolder instances.
        bindUserViewHolder((UserViewHolder) holder, position);
    }

    public UserViewHolder createUserViewHolder(ViewGroup group, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_participants, group, false);
        return new UserViewHolder(view);
    }

    public void bindUserViewHolder(UserViewHolder holder, int position) {
        UserEntry entry = users.get(position);
        // Avatar loading goes through PicassoUtil.loadHeadImage with the raw avatar path.
        PicassoUtil.loadHeadImage(context, entry.getAvatarPath(), holder.participants_portrait);
        holder.participants_name.setText(entry.getName());
        holder.participants_company_name.setText(entry.getCompanyName());
        // The friend badge is hidden only when isMyFriend is 0; any other value, such as 1, shows
        // it.
        if (entry.getIsMyFriend() == 0) {
            holder.tv_isfriend.setVisibility(View.GONE);
        } else {
            holder.tv_isfriend.setVisibility(View.VISIBLE);
        }
        // The type badge appears only for user type 1. Both badge checks set visibility in each
        // branch, so recycled holders never keep a stale badge.
        if (entry.getUserType() == 1) {
            holder.tv_id_type.setVisibility(View.VISIBLE);
        } else {
            holder.tv_id_type.setVisibility(View.GONE);
        }
        // The top divider is hidden on every row.
        holder.line_top.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public long getConfId() {
        return confId;
    }

    public void setConfId(long confId) {
        this.confId = confId;
    }

    /**
     * Non-static inner class, so its click handler can reach the enclosing adapter's context,
     * users and confId.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @Bind(R.id.participants_portrait)
        SelectableRoundedImageView participants_portrait;
        @Nullable
        @Bind(R.id.participants_name)
        TextView participants_name;
        @Nullable
        @Bind(R.id.participants_company_name)
        TextView participants_company_name;
        @Nullable
        @Bind(R.id.tv_isfriend)
        TextView tv_isfriend;
        @Nullable
        @Bind(R.id.tv_id_type)
        TextView tv_id_type;
        @Nullable
        @Bind(R.id.line_top)
        View line_top;

        public UserViewHolder(View itemView) {
            super(itemView);
            // Binding must happen before any field is used. The fields are @Nullable, so a layout
            // without one of the ids leaves that field null.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not captured at bind time, so a moved
                    // row still opens the right user. NO_POSITION, for example while the item is
                    // being removed, ends the click with no action.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent in = new Intent();
                    in.setClass(context, UserInfoActivity.class);
                    Bundle bundle = new Bundle();
                    UserEntry entry = users.get(position);
                    // The profile screen receives type 2, the user id as a string, the conference
                    // id and the avatar path.
                    bundle.putInt("type", 2);
                    bundle.putString("user_id", String.valueOf(entry.getUserId()));
                    bundle.putLong("confId", confId);
                    bundle.putString("avatar", entry.getAvatarPath());
                    in.putExtras(bundle);
                    context.startActivity(in);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
            });
        }
    }
}
