/*
 * Fills the emoticon grid from drawable names: getView reuses or inflates an item_expression row
 * and looks up the drawable id by name at run time.
 */
package im.huimai.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import im.huimai.app.R;

import java.util.List;

/**
 * 表情Adapter: each item is the name of an emoticon drawable (ee_1 … ee_35, delete_expression).
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_expression, null);
        }
        // getIdentifier returns 0 for a name with no matching drawable, and that item then shows
        // no image.
        int resId = getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName());
        ((ImageView) convertView.findViewById(R.id.iv_expression)).setImageResource(resId);
        return convertView;
    }
}
