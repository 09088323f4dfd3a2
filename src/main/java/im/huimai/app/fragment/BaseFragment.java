/*
 * Base fragment with helpers shared by screens: starting activities with a left-push animation,
 * applying left or right push animations, showing short toasts, and holding a pop-up menu.
 * onCreate builds that menu with one scan item, which opens QRScanActivity and then dismisses the
 * menu; subclasses can show popMenu or add items to it.
 */
package im.huimai.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import im.huimai.app.R;
import im.huimai.app.activity.QRScanActivity;
import im.huimai.app.ui.PopMenu;

public class BaseFragment extends Fragment {

    protected PopMenu popMenu;

    protected void pushLeftTransition() {
        getActivity().overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    protected void pushRightTransition() {
        getActivity().overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }

    /**
     * Uses the same animation pair as pushLeftTransition, applied right after startActivity so it
     * affects this launch.
     */
    protected void openActivity(Class<?> pClass) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), pClass);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    /**
     * A null extras bundle is skipped, so the intent is sent with no extras rather than failing.
     */
    public void openActivityWithExtras(Class<?> pClass, Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), pClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is available here because onCreate runs after the fragment is attached.
        popMenu = new PopMenu(getActivity());
        popMenu.addItem(R.drawable.btn_scan_qr, "扫一扫",
                new PopMenu.ItemOnClickListener() {
                    @Override
                    public void onItemClick() {
                        Intent intent = new Intent(getActivity(), QRScanActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                        // Dismisses the menu after launching, so it is not still open when the
                        // user comes back.
                        popMenu.cancel();
                    }
                });
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
                .show();
    }

}
