/*
 * Discover tab screen with a fixed title and two entries that open DataActivity and VedioActivity,
 * each followed by the inherited pushLeftTransition. ButterKnife binds tv_title and the two click
 * handlers, the location view is hidden, and the more button shows the inherited popMenu.
 */
package im.huimai.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import im.huimai.app.R;
import im.huimai.app.activity.DataActivity;
import im.huimai.app.activity.VedioActivity;

public class DiscoverFragment extends BaseFragment {

    @Bind(R.id.tv_title)
    TextView tv_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_discover, null);
        // Must run before tv_title is used on the next line, because binding is what fills that
        // field.
        ButterKnife.bind(this, view);

        tv_title.setText("发现");
        view.findViewById(R.id.tv_location).setVisibility(View.GONE);
        view.findViewById(R.id.iv_btn_more).setOnClickListener(new MoreClickListener(this));


        return view;
    }

    @OnClick(R.id.tv_data)
    public void toData(){
        startActivity(new Intent(getActivity(), DataActivity.class));
        pushLeftTransition();
    }

    @OnClick(R.id.tv_vedio)
    public void toVedio(){
        startActivity(new Intent(getActivity(), VedioActivity.class));
        pushLeftTransition();
    }

    /**
     * Holds the fragment explicitly and only calls show on the inherited popMenu, anchored to the
     * tapped button.
     */
    static class MoreClickListener implements View.OnClickListener {
        final DiscoverFragment fragment;

        MoreClickListener(DiscoverFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.popMenu.show(v);
        }
    }
}
