/*
 * Lists friends in a ListView sorted by the pinyin of their names, with a letter header above the
 * first friend of each letter and an A to Z plus # side index. sortByPinyin fills the
 * name-to-pinyin map and sorts the list, and notifyDataSetChanged always runs it first. getView
 * and the index lookups read that map, so it must be filled before rows past the first are drawn.
 * Tapping a row opens a profile screen chosen by the friend's type.
 */
package im.huimai.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import im.huimai.app.R;
import im.huimai.app.activity.HuimaiAssistantActivity;
import im.huimai.app.activity.UserInfoActivity;
import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.FriendEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.FriendListComparator;
import im.huimai.app.util.PingYinUtil;
import im.huimai.app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FriendAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Set to the tapped row's position by the click handler; the adapter itself never reads it.
     */
    private int selectedPosition = -1;
    /**
     * 27 index entries: A to Z, then # for names whose pinyin does not start with a letter.
     */
    private String indexLetters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private Context context;
    private List<FriendEntry> entries = new ArrayList<FriendEntry>();
    /**
     * Keyed by friend name, so two friends with the same name share one entry.
     */
    public HashMap<String, String> pinyins = new HashMap<String, String>();
    private boolean clickEnabled;

    public FriendAdapter(Context context, List<FriendEntry> entries) {
        this.context = context;
        // Kept by reference, so sorting reorders the caller's list too.
        this.entries = entries;
        clickEnabled = true;
    }

    public void setClickEnabled(boolean b) {
        clickEnabled = b;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public FriendEntry getEntry(int position) {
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
            // Inflated with the parent but not attached to it, so layout params are built for the
            // parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_constant, parent, false);
            holder = new ViewHolder();
            holder.sectionView = (TextView) convertView.findViewById(R.id.tv_section);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.headView = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_head);
            holder.companyView = (TextView) convertView.findViewById(R.id.tv_company_positon);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FriendEntry entry = entries.get(position);
        String company = entry.getCompanyName();
        String position2 = entry.getCompanyPosition();

        // Example: position "Manager" and company "Acme" show "Manager@Acme". With only one of the
        // two valid, that one is shown alone; with neither, the line is hidden.
        if (StringUtils.isValidString(company) && StringUtils.isValidString(position2)) {
            holder.companyView.setText(position2 + "@" + company);
            holder.companyView.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isValidString(company) && !StringUtils.isValidString(position2)) {
            holder.companyView.setVisibility(View.GONE);
        } else {
            company = StringUtils.isValidString(company) ? company : "";
            position2 = StringUtils.isValidString(position2) ? position2 : "";
            holder.companyView.setText(company + position2);
            holder.companyView.setVisibility(View.VISIBLE);
        }

        /**
         * 联系人名称 职位 公司
         */
        holder.nameView.setText(entry.getFriendName());

        /**
         * 名片详情点击事件处理
         */
        if (clickEnabled) {
            // A new listener is set on every bind, so a recycled row opens the friend it now
            // shows, not the one it held before.
            MyClick click = new MyClick(position);
            click.setEntry(entry);
            holder.itemLayout.setOnClickListener(click);
        }

        // The thumbnail address is Constant.deviceId followed by the 100-size thumbnail path. The
        // default head covers both loading and failure.
        String url = Constant.deviceId + StringUtils.getThumbnailPath100(entry.getAvatarPath());

        /*
         * 显示图片
         */
        Picasso.with(context).load(url).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(holder.headView);

        // The first row always shows a header. It uses the first pinyin letter upper-cased, or #
        // when the pinyin is missing, empty or starts with a non-letter.
        if (position == 0) {
            holder.sectionView.setVisibility(View.VISIBLE);
            String pinyin = pinyins.get(entry.getFriendName());
            if (pinyin != null && pinyin.length() > 0) {
                String firstLetter = pinyin.substring(0, 1).toLowerCase();
                if (firstLetter.charAt(0) >= 'a' && firstLetter.charAt(0) <= 'z') {
                    holder.sectionView.setText(firstLetter.toUpperCase());
                } else {
                    holder.sectionView.setText("#");
                }
            } else {
                holder.sectionView.setText("#");
            }
        } else if (position != entries.size() - 1) {

            // A middle row compares its letter with the rows on both sides; the pinyin map must
            // hold all three names.
            FriendEntry entry2 = entries.get(position - 1);
            FriendEntry entry3 = entries.get(position + 1);
            String key = pinyins.get(entry.getFriendName()).length() == 0 ? "" : pinyins.get(entry.getFriendName()).substring(0, 1);
            String key2 = pinyins.get(entry2.getFriendName()).length() == 0 ? "" : pinyins.get(entry2.getFriendName()).substring(0, 1);
            String key3 = pinyins.get(entry3.getFriendName()).length() == 0 ? "" : pinyins.get(entry3.getFriendName()).substring(0, 1);

            key = toSectionKey(key);
            key2 = toSectionKey(key2);
            key3 = toSectionKey(key3);

            // Both halves require this key to differ from the previous row's, so the header shows
            // exactly when this row starts a new letter; the next row's key does not change the
            // result.
            if (!key2.equals(key) && key3.equals(key) || !key2.equals(key) && !key3.equals(key)) {
                holder.sectionView.setVisibility(View.VISIBLE);
                holder.sectionView.setText(key.toUpperCase());
            } else {
                holder.sectionView.setVisibility(View.GONE);
            }
        } else {
            // Last row, with at least one row before it: the header shows only when its letter
            // differs from the previous row's.
            FriendEntry entry2 = entries.get(position - 1);
            String key2 = pinyins.get(entry2.getFriendName()).length() == 0 ? "" : pinyins.get(entry2.getFriendName()).substring(0, 1);
            String key3 = pinyins.get(entry.getFriendName()).length() == 0 ? "" : pinyins.get(entry.getFriendName()).substring(0, 1);

            key2 = toSectionKey(key2);
            key3 = toSectionKey(key3);

            if (key2.equals(key3)) {
                holder.sectionView.setVisibility(View.GONE);
            } else {
                holder.sectionView.setVisibility(View.VISIBLE);
                holder.sectionView.setText(key3.toUpperCase());
            }
        }
        return convertView;
    }

    /**
     * Empty or non-letter keys become "#". A letter key keeps its case, and callers upper-case it
     * for display.
     */
    private String toSectionKey(String key) {
        return key.length() == 0 || key.toLowerCase().charAt(0) < 'a' || key.toLowerCase().charAt(0) > 'z' ? "#" : key;
    }

    /**
     * Same test as toSectionKey, but it always returns an upper-case letter or "#", so the result
     * can be compared directly with indexLetters.
     */
    private String getFirstLetter(String str) {
        return str.length() == 0 || str.toUpperCase().charAt(0) < 'A' || str.toUpperCase().charAt(0) > 'Z' ? "#" : str.substring(0, 1).toUpperCase();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public Object[] getSections() {
        String[] sections = new String[indexLetters.length()];
        for (int i = 0; i < indexLetters.length(); i++) {
            sections[i] = String.valueOf(indexLetters.charAt(i));
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        int result = 0;
        // Looks for the first friend with the section's letter and, if there is none, steps back
        // through earlier letters. Returns that friend's index plus one, or 0 when nothing
        // matches. Example: section C (index 2) with no C names and the first B name at index 3
        // returns 4.
        for (int i = sectionIndex; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (getFirstLetter(pinyins.get(entries.get(j).getFriendName())).equals(String.valueOf(indexLetters.charAt(i)))) {
                    result = j + 1;
                    return result;
                }
            }
        }
        return result;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always 0, so this adapter gives no position-to-section mapping.
        return 0;
    }

    /**
     * Rebuilds the pinyin for every entry and sorts with FriendListComparator over that map. It
     * then rotates entries whose pinyin does not start with a lower-case letter to the end.
     */
    public void sortByPinyin() {
        int i = 0;
        for (FriendEntry entry : entries) {
            // Pinyin is lower-cased here, so the letters stored in the map are lower-case.
            pinyins.put(entry.getFriendName(), PingYinUtil.getPingYin(entry.getFriendName()).toLowerCase());
        }
        Collections.sort(entries, new FriendListComparator(pinyins));

        // The guard is needed because the rotation reads entry 0.
        if (entries.size() > 0) {
            String pinyin = pinyins.get(entries.get(0).getFriendName());
            // 拼音不以字母开头的联系人移到列表末尾
            while (i < entries.size() && (!StringUtils.isValidString(pinyin) || pinyin.charAt(0) > ' ' && pinyin.charAt(0) < '`')) {
                // The head entry moves to the tail while its pinyin is empty or starts with a
                // character between space and backtick, which covers digits and many punctuation
                // marks. The counter i caps this at one pass, so a list made only of such names
                // does not rotate forever.
                FriendEntry entry = entries.get(0);
                entries.remove(0);
                entries.add(entry);
                pinyin = pinyins.get(entries.get(0).getFriendName());
                i++;
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorting runs before the base notify, so the list is in order whenever it is redrawn, and
        // every notify sorts it again.
        sortByPinyin();
        super.notifyDataSetChanged();
    }

    /**
     * 点击进入好友联系人名片详情界面
     * <p/>
     * #ClassName: MyClick
     */
    private class MyClick implements View.OnClickListener {

        /**
         * The position is captured at bind time and is only copied into selectedPosition.
         */
        private int position;
        public FriendEntry entry;

        public void setEntry(FriendEntry entry) {
            this.entry = entry;
        }

        public MyClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            selectedPosition = position;
            // Friend type 1 opens the assistant screen; other types open the user profile with
            // type 1 in the bundle. Both branches cast the context to an Activity for the slide
            // animation, so the adapter needs an Activity context.
            if (entry.getFriendType() != 1) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_id", String.valueOf(entry.getFriendId()));
                bundle.putInt("type", 1);
                bundle.putString("userName", entry.getFriendName());
                bundle.putSerializable("entry", entry);
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                Intent intent = new Intent(context, HuimaiAssistantActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_id", String.valueOf(entry.getFriendId()));
                bundle.putString("userName", entry.getFriendName());
                bundle.putSerializable("entry", entry);
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }

    /**
     * Cached on the row view through its tag, so findViewById runs only when a row is first
     * inflated.
     */
    class ViewHolder {
        TextView sectionView;

        LinearLayout itemLayout;
        SelectableRoundedImageView headView;
        TextView companyView; //公司、职位
        TextView nameView; //名称
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

}
