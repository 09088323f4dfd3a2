/*
 * Wraps a focusable PopupWindow around the inflated menu layout. Each addItem call inflates one
 * row and appends it, so rows appear in call order. show drops the window below the anchor, and
 * cancel dismisses it. The window has a transparent background drawable and accepts outside
 * touches, so a tap outside the menu dismisses it.
 */
package im.huimai.app.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import im.huimai.app.R;

/**
 * The title bar's drop-down menu: rows of icon and text, a red point on a row that has news.
 * A row's click goes to its listener, which closes the menu itself with cancel().
 */
public class PopMenu {

    public interface ItemOnClickListener {
        void onItemClick();
    }

    private final Context context;
    private final LinearLayout itemLayout;
    private final PopupWindow popupWindow;

    public PopMenu(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
        itemLayout = (LinearLayout) view.findViewById(R.id.pop_layout);
        // The last argument makes the window focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    public void addItem(int iconRes, String text, ItemOnClickListener listener) {
        addItem(iconRes, text, false, listener);
    }

    /**
     * listener must not be null: the row's click calls it without a check.
     */
    public void addItem(int iconRes, String text, boolean showPoint, final ItemOnClickListener listener) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_popmenu, itemLayout, false);
        ((ImageView) item.findViewById(R.id.iv_img)).setImageResource(iconRes);
        ((TextView) item.findViewById(R.id.textView)).setText(text);
        item.findViewById(R.id.point).setVisibility(showPoint ? View.VISIBLE : View.GONE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick();
            }
        });
        // Rows added while the menu is shown appear in the open window.
        itemLayout.addView(item);
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void cancel() {
        popupWindow.dismiss();
    }
}
