/*
 * Sizes a ListView to fit all its rows, and tests whether a package is installed.
 */
package im.huimai.app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SysUtils {
    public static void setListViewHeightByChildren(ListView listView) {
        //获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        // Without an adapter the height is left unchanged; an empty adapter gives height 0.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;

        // Each row view is built fresh with a null convertView and measured with measure(0, 0), an
        // unspecified spec, so each row reports its natural height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            //listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);

            //计算子项View 的宽高
            listItem.measure(0, 0);

            //统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Adds one divider per gap, so three rows of 40 with a divider of 2 give 124.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

            /*listView.getDividerHeight()获取子项间分隔符占用的高度
             *params.height最后得到整个ListView完整显示需要的高度*/
        listView.setLayoutParams(params);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Collects the names of all installed packages, then checks for an exact match.
        List<PackageInfo> installedPackageList = packageManager.getInstalledPackages(0);
        List<String> installedPackageNameList = new ArrayList<String>();

        if (installedPackageList != null) {
            for (int i = 0; i < installedPackageList.size(); i++) {
                PackageInfo pak = installedPackageList.get(i);
                installedPackageNameList.add(pak.packageName);
            }
        }

        return installedPackageNameList.contains(packageName);
    }
}
