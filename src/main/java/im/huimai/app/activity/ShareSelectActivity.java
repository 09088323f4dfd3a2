/*
 * Hosts a CommunicationFragment created with type 1 and the partyEntry passed in the launching
 * Intent. The fragment is added only when savedInstanceState is null, because after recreation the
 * fragment manager restores the existing one and adding it again would duplicate it.
 */
package im.huimai.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import im.huimai.app.R;
import im.huimai.app.fragment.CommunicationFragment;
import im.huimai.app.model.entry.PartyEntry;

public class ShareSelectActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_select);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("type", 1);
            args.putSerializable("partyEntry", (PartyEntry) getIntent().getSerializableExtra("partyEntry"));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, CommunicationFragment.newInstance(args)).commit();
        }
    }
}
