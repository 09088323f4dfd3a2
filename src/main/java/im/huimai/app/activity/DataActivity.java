package im.huimai.app.activity;

import android.os.Bundle;

import im.huimai.app.R;
import im.huimai.app.fragment.DataFragment;

/**
 * All data files, not tied to a conference: hosts a DataFragment without a confId.
 */
public class DataActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        setTitleBar("资料");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fg_data, new DataFragment()).commit();
        }
    }
}
