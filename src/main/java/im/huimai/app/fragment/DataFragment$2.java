package im.huimai.app.fragment;

import android.view.View;

class DataFragment$2 implements View.OnClickListener {
    final DataFragment fragment;

    DataFragment$2(DataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Tapping the prompt requests again from the current lastId.
        fragment.loadData();
    }
}
