/*
 * Drives the my-downloads screen end to end under Robolectric. Two download records are seeded
 * first: a finished one with an empty file on disk and a paused one. The screen is then opened
 * from the Mine tab, and the paused file is started, paused and started again until it finishes.
 * Each screen request reaches the download service only when forward hands the started intents
 * over. The test then opens the finished PDF and deletes the other file from the downloaded tab in
 * edit mode. The stub server's download pace is slowed for the run and set back to 0 at the end,
 * before the service is destroyed.
 */
package im.huimai.app.data;

import static im.huimai.app.data.DataScreens.forward;
import static im.huimai.app.data.DataScreens.row;
import static im.huimai.app.data.DataScreens.text;
import static im.huimai.app.login.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.MyDataActivity;
import im.huimai.app.fragment.DownloadedFragment;
import im.huimai.app.fragment.DownloadingFragment;
import im.huimai.app.manage.DataManager;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.system.service.DownloadService;
import im.huimai.app.util.StringUtils;
import im.huimai.stub.server.StubServer;

/** H6: my downloads, from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MyDataTest {

    /**
     * Each tab's root view is cast to RecyclerView, so a tab fragment whose root is not the list
     * itself throws ClassCastException. If no attached fragment is of the given class, the test
     * fails with that class as the message.
     */
    static RecyclerView list(MyDataActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return (RecyclerView) f.getView();
        }
        throw new AssertionError(tab);
    }

    @Test
    public void pauseResumeOpenAndDeleteDownloads() throws Exception {
        // The device helper resets the stub server and deletes whatever is in the app's data
        // folder, so the records and files below are the only ones present.
        ServiceController<DownloadService> service = DataScreens.device("13800000003");
        DataManager records = new DataManager(RuntimeEnvironment.getApplication());
        DataEntry doc = DataScreens.file(2, "大会日程", "doc"), pdf = DataScreens.file(1, "移动互联网趋势报告", "pdf");
        // The two start times differ, and the asserts below expect the doc at row 0 and the pdf at
        // row 1 of the downloaded tab.
        doc.setStatus(DataEntry.Status.COMPELETE.value());
        doc.setStartTime(1L);
        records.saveData(doc);
        File docFile = new File(StringUtils.getDataFilePath(doc));
        docFile.getParentFile().mkdirs();
        // An empty file is enough here: only its existence is checked, after the delete at the
        // end.
        new FileOutputStream(docFile).close();
        pdf.setStatus(DataEntry.Status.PAUSE.value());
        pdf.setStartTime(2L);
        records.saveData(pdf);
        // A slowed download keeps the pdf in progress long enough for the percentage text and a
        // pause to be observed. The pace is put back to 0 just before the service is destroyed.
        StubServer.downloadPace(150);

        MainActivity home = open(MainActivity.class, null);
        home.findViewById(R.id.rb_mine).performClick();
        // Idling the main looper lets the tab switch run before the next view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.rl_my_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyDataActivity a = open(MyDataActivity.class, shadowOf(home).getNextStartedActivity());
        forward(service); // the downloading tab hands its rows to the service: already listed, refused
        assertEquals("文件已经在下载列表中", ShadowToast.getTextOfLatestToast());
        RecyclerView downloading = list(a, DownloadingFragment.class), downloaded = list(a, DownloadedFragment.class);
        // The paused pdf is the only row in the downloading tab, and its button offers to start.
        assertEquals("开始", text(row(downloading, 0), R.id.tv_pause));
        row(downloading, 0).findViewById(R.id.tv_pause).performClick();
        forward(service);
        // Progress text ending in a percent sign is what the test takes as the download running.
        TestSupport.waitUntil(() -> text(row(downloading, 0), R.id.tv_pause).endsWith("%"));
        row(downloading, 0).findViewById(R.id.tv_pause).performClick();
        forward(service);
        // The wait is on the stored record, not the button, so the pause counts as done only once
        // the service has saved PAUSE.
        TestSupport.waitUntil(() -> records.findDataById(1).getStatus() == DataEntry.Status.PAUSE.value());
        assertEquals("开始", text(row(downloading, 0), R.id.tv_pause));
        row(downloading, 0).findViewById(R.id.tv_pause).performClick();
        forward(service); // resumed from where it stopped (Range)
        TestSupport.waitUntil(() -> downloading.getAdapter().getItemCount() == 0);
        // The file must reach the full 40000 bytes the stub serves, even though it was interrupted
        // once.
        assertEquals(40000, new File(StringUtils.getDataFilePath(pdf)).length());

        a.findViewById(R.id.rb_second).performClick();
        // Two rows are expected: the seeded doc and the pdf that just finished.
        assertEquals(2, downloaded.getAdapter().getItemCount());
        row(downloaded, 1).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent is typed from the file suffix, so a pdf row yields application/pdf.
        assertEquals("application/pdf", view.getType());

        a.findViewById(R.id.tv_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pdf row's view is kept from before the delete so that it can be clicked while stale,
        // at 181.
        View pdfRow = row(downloaded, 1);
        // Only the doc row's checkbox is ticked, so the delete removes the doc and leaves the pdf.
        row(downloaded, 0).findViewById(R.id.ckb_data_downloaded).performClick();
        a.findViewById(R.id.tv_delete).performClick();
        pdfRow.performClick(); // before the refreshed list is laid out again: it has no position yet, nothing opens
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // The stored record, the file on disk and the adapter row must all be gone for the delete
        // to count.
        assertNull(records.findDataById(2));
        assertFalse(docFile.exists());
        assertEquals(1, downloaded.getAdapter().getItemCount());
        StubServer.downloadPace(0);
        service.destroy();
    }
}
