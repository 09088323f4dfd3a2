/*
 * Shows cards sorted by the pinyin of their names, with alphabetical section headers. sortByPinyin
 * fills pinyinMap with each name's lowercase pinyin, sorts the entries by it, then rotates entries
 * whose pinyin starts with a non-letter to the end; notifyDataSetChanged runs that sort before
 * every refresh. getView reads the same map and compares each row's initial with its neighbours'
 * to decide whether the row opens a new section, grouping every non-letter initial under "#".
 * setEntries must be given a non-null, modifiable list before notifying, because sorting works on
 * it in place.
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
import im.huimai.app.model.entry.CardEntry;
import im.huimai.app.ui.SelectableRoundedImageView;
import im.huimai.app.util.PingYinUtil;
import im.huimai.app.util.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CardAdapter extends BaseAdapter {

    private Context context;
    private List<CardEntry> entries;
    /**
     * Keyed by card name, so cards with the same name share one entry.
     */
    public HashMap<String, String> pinyinMap;

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public CardAdapter(Context context) {
        this.context = context;
        pinyinMap = new HashMap<String, String>();
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    public CardEntry getEntry(int position) {
        return entries == null ? null : entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row has its views looked up once into a holder, which is stored as the row's tag
        // at the end of getView and read back here when the row is recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_card_list, parent, false);
            holder.sectionView = (TextView) convertView.findViewById(R.id.tv_section);
            holder.topDivider = convertView.findViewById(R.id.v_divider_top);
            holder.bottomDivider = convertView.findViewById(R.id.v_divider_bottom);
            holder.headView = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.markView = (TextView) convertView.findViewById(R.id.tv_mark);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CardEntry entry = getEntry(position);
        String path = Constant.deviceId + StringUtils.getThumbnailPath100(entry.getAvatarPath());
        Picasso.with(context)
                .load(path)
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .into(holder.headView);
        holder.nameView.setText(entry.getName());
        // A send mark shrinks the name from 18 to 16 to make room for the mark line; without one
        // the mark line is hidden.
        if (StringUtils.isValidString(entry.getSendMark())) {
            holder.markView.setText(entry.getSendMark());
            holder.nameView.setTextSize(16);
            holder.markView.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setTextSize(18);
            holder.markView.setVisibility(View.GONE);
        }

        // The first row always starts a section: a letter initial is shown uppercased, anything
        // else as "#".
        if (position == 0) {
            holder.sectionView.setVisibility(View.VISIBLE);
            String strSpell = pinyinMap.get(entry.getName());
            strSpell = (strSpell != null && strSpell.length() > 0) ? strSpell.substring(0, 1).toLowerCase() : "#";
            if (strSpell.charAt(0) >= 'a' && strSpell.charAt(0) <= 'z') {
                holder.sectionView.setText(strSpell.toUpperCase());
            } else {
                holder.sectionView.setText("#");
            }
        } else {
            if ((position != entries.size() - 1)) {
                CardEntry preEntry = getEntry(position - 1);
                CardEntry nextEntry = getEntry(position + 1);
                String preStrSpell, curStrSpell, nextStrSpell;
                curStrSpell = pinyinMap.get(entry.getName()).length() == 0 ? "" : pinyinMap.get(entry.getName()).substring(0, 1);
                preStrSpell = pinyinMap.get(preEntry.getName()).length() == 0 ? "" : pinyinMap.get(preEntry.getName()).substring(0, 1);
                nextStrSpell = pinyinMap.get(nextEntry.getName()).length() == 0 ? "" : pinyinMap.get(nextEntry.getName()).substring(0, 1);
                // normalizeInitial turns every non-letter initial into "#", so digits and symbols
                // compare equal and fall into one section.
                preStrSpell = normalizeInitial(preStrSpell);
                curStrSpell = normalizeInitial(curStrSpell);
                nextStrSpell = normalizeInitial(nextStrSpell);
                // Both alternatives require the previous initial to differ, so a header shows
                // exactly when this row's initial differs from the one above; e.g. pinyin li, liu,
                // wang gives L on li, nothing on liu, W on wang.
                if ((!preStrSpell.equals(curStrSpell) && nextStrSpell.equals(curStrSpell)) || (!preStrSpell.equals(curStrSpell) && !nextStrSpell.equals(curStrSpell))) {
                    holder.sectionView.setVisibility(View.VISIBLE);
                    holder.sectionView.setText(curStrSpell.toUpperCase());
                } else {
                    holder.sectionView.setVisibility(View.GONE);
                }
            } else {
                // The last row has no next entry, so only the previous one is compared, with the
                // same result rule as above.
                CardEntry preEntry = getEntry(position - 1);
                String preStrSpell, curStrSpell;
                preStrSpell = pinyinMap.get(preEntry.getName()).length() == 0 ? "" : pinyinMap.get(preEntry.getName()).substring(0, 1);
                curStrSpell = pinyinMap.get(entry.getName()).length() == 0 ? "" : pinyinMap.get(entry.getName()).substring(0, 1);
                preStrSpell = normalizeInitial(preStrSpell);
                curStrSpell = normalizeInitial(curStrSpell);
                if (preStrSpell.equals(curStrSpell)) {
                    holder.sectionView.setVisibility(View.GONE);
                } else {
                    holder.sectionView.setVisibility(View.VISIBLE);
                    holder.sectionView.setText(curStrSpell.toUpperCase());
                }
            }
        }

        convertView.setTag(holder);
        return convertView;
    }

    class ViewHolder {
        TextView sectionView;
        View topDivider, bottomDivider;
        SelectableRoundedImageView headView;
        TextView nameView, markView;
    }

    public List<CardEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<CardEntry> entries) {
        this.entries = entries;
    }

    /**
     * Lowercasing makes letter order case-insensitive; String.compareTo then orders by char value,
     * so initials such as digits and most punctuation sort before 'a' and end up at the front.
     */
    public void sortByPinyin() {
        pinyinMap.clear();
        for(CardEntry card : entries) {
            pinyinMap.put(card.getName(), PingYinUtil.toPinyin(card.getName()).toLowerCase());
        }

        Collections.sort(entries, new ListComparator(pinyinMap));

        if (entries.size() > 0) {
            int index = 0;
            String str = pinyinMap.get(entries.get(0).getName());
            // move entries whose pinyin does not start with a letter to the end
            while (index < entries.size() && (!StringUtils.isValidString(str) || (str.charAt(0) > 32 && str.charAt(0) < 96))) {
                CardEntry card = entries.get(0);
                entries.remove(0);
                entries.add(card);
                str = pinyinMap.get(entries.get(0).getName());
                index++;
            }
        }
    }

    /**
     * Sorting here means every refresh reorders the entries list in place before the views redraw.
     */
    @Override
    public void notifyDataSetChanged() {
        sortByPinyin();
        super.notifyDataSetChanged();
    }

    /**
     * Orders cards by the pinyin from the map it is given, so both names must have an entry there.
     */
    private class ListComparator implements Comparator {
        public HashMap<String, String> pinyinMap = new HashMap<String, String>();
        public ListComparator(HashMap<String, String> pinyinMap) {
            this.pinyinMap = pinyinMap;
        }

        @Override
        public int compare(Object o1, Object o2) {
            CardEntry entry1 = (CardEntry) o1;
            CardEntry entry2 = (CardEntry) o2;
            return pinyinMap.get(entry1.getName()).compareTo(pinyinMap.get(entry2.getName()));
        }
    }

    // normalize the "#" for the view section title
    // returns the initial if it's a Latin letter
    // else returns "#"
    private String normalizeInitial(String initial) {
        String ret = "#";
        if(initial.length() == 0) {
            ret = "#";
        } else {
            // Lowercasing lets an uppercase initial count as a letter too, while the initial is
            // returned in its original case.
            String h = initial.toLowerCase();
            if(h.charAt(0) >= 'a' && h.charAt(0) <= 'z') {
                ret = initial;
            }
        }
        return ret;
    }
}
