package im.huimai.app.activity;

import android.os.Bundle;

import im.huimai.app.R;

/**
 * The conference videos and live streams of the Discover tab: a title bar over LiveFragment, the
 * paged video list (layout activity_vedio holds it as the fragment fg_vedio).
 */
public class VedioActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vedio);
        setTitleBar("视频");
    }
}
