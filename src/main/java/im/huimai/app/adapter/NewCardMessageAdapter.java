/*
 * Lists incoming card messages with each sender's avatar, name and note, plus a status button for
 * saving an unsaved card. Status 0 means unsaved and shows a clickable green save button. Tapping
 * it sets status 1 at once, redraws and calls saveCard, whose callback either records the entry
 * through CardMessageManager or resets the status to 0 and redraws. Top and bottom filler views
 * and the top layout are shown or hidden by row position to frame the list.
 */
package im.huimai.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.common.Constant;
import im.huimai.app.manage.CardMessageManager;
import im.huimai.app.model.CardModel;
import im.huimai.app.model.entry.CardMessageEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewCardMessageAdapter extends BaseAdapter {

    private List<CardMessageEntry> entries = new ArrayList<CardMessageEntry>();
    Context context;

    public NewCardMessageAdapter(Context context, List<CardMessageEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip the findViewById calls.
     */
    class ViewHolder {
        SelectableRoundedImageView avatar;
        TextView name;
        TextView validMsg;
        TextView statusButton;
        View topFill;
        View bottomFill;
        LinearLayout topLayout;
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_card_message, parent, false);
            holder.statusButton = (TextView) convertView.findViewById(R.id.tv_card_status);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.validMsg = (TextView) convertView.findViewById(R.id.tv_validmsg);
            holder.avatar = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_head);

            holder.topFill = convertView.findViewById(R.id.top_fill);
            holder.bottomFill = convertView.findViewById(R.id.bottom_fill);
            holder.topLayout = (LinearLayout) convertView.findViewById(R.id.ll_top);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CardMessageEntry entry = entries.get(position);
        String url = Constant.deviceId + StringUtils.getThumbnailPath100(entry.getAvatarPath());
        Picasso.with(context).load(url).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(holder.avatar);
        holder.name.setText(entry.getName());
        holder.validMsg.setText(entry.getSendMark());
        // The button label is 保存, "save", when the status is 0 and 已保存, "saved", otherwise; any
        // nonzero status counts as saved.
        if (entry.getStatus() == 0) {
            holder.statusButton.setText("保存");
            holder.statusButton.setTextColor(0xffffffff);
            holder.statusButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_common_green_small_submit));
            holder.statusButton.setClickable(true);
            holder.statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status changes before the request so the row flips to the saved state at
                    // once; onError undoes it.
                    entry.setStatus(1);
                    NewCardMessageAdapter.this.notifyDataSetChanged();
                    saveCard(entry);
                }
            });
        } else {
            holder.statusButton.setText("已保存");
            holder.statusButton.setTextColor(context.getResources().getColor(R.color.base_gray));
            holder.statusButton.setBackgroundDrawable(null);
            holder.statusButton.setClickable(false);
        }

        // Each branch sets all three framing views because recycled rows keep whatever visibility
        // they had. For 3 entries, row 0 shows only the top fill, row 1 shows only the top layout,
        // and row 2 shows the top layout and the bottom fill. A single entry shows both fills and
        // no top layout.
        if (position == 0) {
            holder.topFill.setVisibility(View.VISIBLE);
            holder.topLayout.setVisibility(View.GONE);
            if (entries.size() == 1) {
                holder.bottomFill.setVisibility(View.VISIBLE);
            } else {
                holder.bottomFill.setVisibility(View.GONE);
            }
        } else if (position == entries.size()-1) {
            holder.topFill.setVisibility(View.GONE);
            holder.bottomFill.setVisibility(View.VISIBLE);
            holder.topLayout.setVisibility(View.VISIBLE);
        } else {
            holder.topFill.setVisibility(View.GONE);
            holder.bottomFill.setVisibility(View.GONE);
            holder.topLayout.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * A new CardModel is created for each save, and its callback closes over the entry so the
     * result applies to that card.
     */
    final void saveCard(final CardMessageEntry entry) {
        CardModel model = new CardModel(context);
        model.registerCallback(CardModel.SaveCardCallBack.class, new CardModel.SaveCardCallBack() {
            @Override
            public void onSaved() {
                // On success the changed status is stored through CardMessageManager; the row
                // already shows the saved state.
                new CardMessageManager(context).updateMessage(entry);
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                // Going back to 0 restores the clickable save button so the user can try again.
                entry.setStatus(0);
                NewCardMessageAdapter.this.notifyDataSetChanged();
                Toast.makeText(context, "保存失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
        // A null sendId is sent as an empty string; the other arguments are fixed.
        model.saveCard(entry.getSendId() == null ? "" : String.valueOf(entry.getSendId()), "", "", 0);
    }
}
