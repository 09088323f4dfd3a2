package im.huimai.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import im.huimai.app.R;

/**
 * The venue of a conference when no map app is installed. Drawing a map is a renderer's work, so
 * a plain view shows the place: its title, the conference name and the "lat,lng" location.
 */
public class BaiduMapActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidumap);
        String title = getIntent().getStringExtra("title");
        setTitleBar(title);
        ((TextView) findViewById(R.id.tv_place)).setText(getIntent().getStringExtra("content")
                + "\n" + title + "：" + getIntent().getStringExtra("location"));
    }
}
