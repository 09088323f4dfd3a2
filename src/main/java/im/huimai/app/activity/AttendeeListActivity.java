/*
 * Shows the signed-in attendees of one conference: the "conference" extra goes to a
 * SignedInFragment in the base container, and back closes the screen with a right slide.
 */
package im.huimai.app.activity;

import android.os.Bundle;

import im.huimai.app.R;
import im.huimai.app.fragment.SignedInFragment;
import im.huimai.app.model.entry.ConferenceEntry;

/**
 * 参会人员Activity: the signed-in attendees of the conference (SignedInFragment).
 */
public class AttendeeListActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        setTitleBar("参会人员");
        // Only on a fresh start; after recreation the restored fragment is already there, and
        // adding again would stack a second copy.
        if (savedInstanceState == null) {
            SignedInFragment fragment = SignedInFragment.newInstance((ConferenceEntry) getIntent().getSerializableExtra("conference"));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        pushRightTransition();
    }
}
