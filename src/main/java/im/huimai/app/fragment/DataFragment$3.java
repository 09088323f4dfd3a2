package im.huimai.app.fragment;

import android.view.View;
import android.widget.Toast;

import im.huimai.app.model.DataModel;

import java.util.List;

/**
 * Applies a page result to the fragment's list, its paging state and the prompt.
 */
class DataFragment$3 implements DataModel.OnGetDataListCallback {
            final DataFragment fragment;

            DataFragment$3(DataFragment fragment) {
                this.fragment = fragment;
            }

            @Override
            public void onListLoaded(List<Long> ids, String lastId) {
                fragment.loading = false;
                // The next request continues from the cursor returned with this page.
                fragment.lastId = lastId;
                fragment.ids.addAll(ids);
                fragment.adapter.notifyDataSetChanged();
                // a page with fewer than 10 items is the last one
                if (ids.size() != 10) {
                    // Any size other than 10, larger pages included, sets reachedEnd.
                    fragment.reachedEnd = true;
                }
                // This checks the accumulated list, so an empty last page after earlier ones keeps
                // the prompt hidden.
                if (fragment.ids.size() == 0) {
                    fragment.tv_prompt.setText("暂无资料");
                    fragment.tv_prompt.setVisibility(View.VISIBLE);
                } else {
                    fragment.tv_prompt.setVisibility(View.GONE);
                }
            }

            @Override
            public void onListFailed() {
                fragment.loading = false;
                // The view updates and the toast are skipped once the fragment has no activity.
                if (fragment.getActivity() != null) {
                    if (fragment.ids.size() == 0) {
                        fragment.tv_prompt.setText("暂无资料");
                        fragment.tv_prompt.setVisibility(View.VISIBLE);
                    }else {
                        fragment.tv_prompt.setVisibility(View.GONE);
                    }
                    Toast.makeText(fragment.getActivity(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        }
