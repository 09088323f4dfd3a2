/*
 * Shows one conference's data files: the "conference" extra's confId goes to
 * DataFragment.newInstance in the base container, and back closes with a right slide.
 */
package im.huimai.app.activity;

import android.os.Bundle;

import im.huimai.app.R;
import im.huimai.app.fragment.DataFragment;
import im.huimai.app.model.entry.ConferenceEntry;

/**
 * 会议资料Activity: the data files of the conference (DataFragment).
 */
public class ConferenceDataActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        setTitleBar("会议资料");
        // Skipped after recreation, because the restored fragment is already in place.
        if (savedInstanceState == null) {
            ConferenceEntry conference = (ConferenceEntry) getIntent().getSerializableExtra("conference");
            // The extra must be a ConferenceEntry; only its confId reaches the fragment.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, DataFragment.newInstance(conference.getConfId())).commit();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        pushRightTransition();
    }
}
