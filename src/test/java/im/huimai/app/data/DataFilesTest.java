/*
 * Checks the data-file screens: the paged grid of all files, a file's detail with like, collect
 * and share, downloading through DownloadService with pause and resume, comments, and the paths
 * where a request is refused or fails. DataScreens.device signs in the phone user of each test and
 * returns the download service's controller. grid() waits for the first page, detail() opens a
 * file's detail from the grid, and tab() finds the view of a detail tab's fragment. Server
 * counters are read from StubServer's "file" state, keyed "userId:fileId", with uid() giving the
 * signed-in user.
 */
package im.huimai.app.data;

import static im.huimai.app.data.DataScreens.forward;
import static im.huimai.app.data.DataScreens.row;
import static im.huimai.app.data.DataScreens.text;
import static im.huimai.app.login.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import java.time.Duration;

import im.huimai.app.R;
import im.huimai.app.TestSupport;
import im.huimai.app.activity.ConferenceInfoActivity;
import im.huimai.app.activity.DataActivity;
import im.huimai.app.activity.DataDetailActivity;
import im.huimai.app.activity.MainActivity;
import im.huimai.app.activity.MyDataActivity;
import im.huimai.app.common.LocalDataManager;
import im.huimai.app.application.MyApplication;
import im.huimai.app.fragment.DataCommentFragment;
import im.huimai.app.fragment.DataFragment;
import im.huimai.app.fragment.DataDetailFragment;
import im.huimai.app.manage.DataManager;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.model.entry.ConferenceEntry;
import im.huimai.app.system.service.DownloadService;
import im.huimai.app.util.StringUtils;
import im.huimai.stub.server.StubServer;

/** H1-H5: the data files, from the Discover tab's "资料" (H1), then from the list it opens. */
@RunWith(RobolectricTestRunner.class)
public class DataFilesTest {

    /** All files, from the first page on. */
    static RecyclerView grid(DataActivity a) {
        RecyclerView grid = a.findViewById(R.id.recycler_view);
        // The grid fills from a request, so it is returned only once it has an item.
        TestSupport.waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        return grid;
    }

    /** Taps the file at this grid position (the seed's file position + 1) and opens its detail screen. */
    static DataDetailActivity detail(int position) {
        // The file list is opened fresh for every call, and the grid tap produces the detail's
        // intent.
        DataActivity a = open(DataActivity.class, null);
        row(grid(a), position).performClick();
        DataDetailActivity d = open(DataDetailActivity.class, shadowOf(a).getNextStartedActivity());
        // The detail is ready once its preview images have been added to ll_image.
        TestSupport.waitUntil(() -> ((LinearLayout) d.findViewById(R.id.ll_image)).getChildCount() > 0);
        return d;
    }

    @Test
    public void h1BrowseAllFilesPageByPage() {
        DataScreens.device("13800000001");
        MainActivity home = open(MainActivity.class, null);
        // The Discover tab is selected and the looper drained before its data link is tapped.
        home.findViewById(R.id.rb_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tv_data).performClick();
        DataActivity a = open(DataActivity.class, shadowOf(home).getNextStartedActivity());
        RecyclerView grid = grid(a);
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, a.findViewById(R.id.tv_prompt).getVisibility());
        assertEquals("移动互联网趋势报告", text(row(grid, 0), R.id.tv_data_name));
        assertEquals("PDF", text(row(grid, 0), R.id.tv_data_type));
        // The grid is given a height of 300 so it shows only a few rows, and scrolling then really
        // reaches the end and asks for the next page.
        DataScreens.layout(grid, 300); // a phone screen shows a few rows: scroll to the end
        grid.smoothScrollToPosition(9);
        // Each check first moves the main looper on by 100 ms, so the scroll and the page load can
        // advance between checks. The grid ends with 12 items.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return grid.getAdapter().getItemCount() == 12;
        });
        row(grid, 11).performClick();
        // Position 11 opens file id 12: a file's id is its grid position plus one.
        assertEquals(12L, shadowOf(a).getNextStartedActivity().getLongExtra("dataId", 0));
    }

    @Test
    public void h2DetailLikeCollectConference() {
        DataScreens.device("13800000001");
        DataDetailActivity d = detail(0);
        View tab = tab(d, DataDetailFragment.class);
        assertEquals("移动互联网趋势报告", text(tab, R.id.tv_name));
        // The size is shown as 39.07 in tv_size, with its unit at the start of tv_des.
        assertEquals("39.07", text(tab, R.id.tv_size));
        assertEquals("KB 已载", text(tab, R.id.tv_des));
        assertEquals(3, ((LinearLayout) tab.findViewById(R.id.ll_image)).getChildCount());
        // The comment tab's label carries the count of comments.
        assertEquals("评论(1)", text(d.getWindow().getDecorView(), R.id.rb_second));
        tab.findViewById(R.id.chb_like).performClick();
        // The like and collect counters change only after each reply. The server's stat_like and
        // stat_collect are then checked to match.
        TestSupport.waitUntil(() -> text(tab, R.id.chb_like).equals("1"));
        tab.findViewById(R.id.chb_collect).performClick();
        TestSupport.waitUntil(() -> text(tab, R.id.chb_collect).equals("1"));
        JsonObject f = StubServer.state("file", uid() + ":1").getAsJsonObject();
        assertEquals(1, f.get("stat_like").getAsInt());
        assertEquals(1, f.get("stat_collect").getAsInt());

        tab.findViewById(R.id.rl_conf).performClick();
        Intent conf = shadowOf(d).getNextStartedActivity();
        assertEquals(ConferenceInfoActivity.class.getName(), conf.getComponent().getClassName());
        // The conference link carries conference 1 as a ConferenceEntry extra.
        assertEquals(1L, ((ConferenceEntry) conf.getSerializableExtra("conference")).getConfId());
        shadowOf(Looper.getMainLooper()).idle();
        d.findViewById(R.id.rl_right).performClick();
        assertEquals(MyDataActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // Without this drain, the next click on the debounced button could be swallowed.
        shadowOf(Looper.getMainLooper()).idle(); // the debounced click is enabled again
    }

    static View tab(FragmentActivity d, Class<? extends Fragment> cls) {
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            // The first fragment of the given class gives the view. If no fragment matches, the
            // test fails with an AssertionError naming the class.
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError(cls);
    }

    static long uid() {
        return LocalDataManager.LoginManager.getLoginInfo(RuntimeEnvironment.getApplication()).getUserId();
    }

    @Test
    public void h3ShareFirstThenTheDownloadIsUnlocked() {
        DataScreens.device("13800000002");
        // Grid position 2 is file 3.
        DataDetailActivity d = detail(2); // 产品方法论: downloaded once shared
        View tab = tab(d, DataDetailFragment.class);
        tab.findViewById(R.id.btn_download).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("请先分享再下载！", text(ask.getWindow().getDecorView(), R.id.dialog_msg));
        // Confirming the dialog opens the share sheet, and the chat target is picked in it.
        ask.findViewById(R.id.common_btn_enter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin_chat).performClick();
        TestSupport.waitUntil(() -> text(tab, R.id.tv_share).equals("1"));
        // After the share, the server sets file 3's file_power_status to 0, and the download
        // button now queues the file instead of asking again.
        assertEquals(0, StubServer.state("file", uid() + ":3").getAsJsonObject().get("file_power_status").getAsInt());
        tab.findViewById(R.id.btn_download).performClick();
        assertEquals("等待中..", text(tab, R.id.btn_download));
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The queued download reaches the service as an intent of type 6 that carries the
        // DataEntry.
        assertEquals(6, add.getIntExtra("type", 0));
        assertEquals(3L, ((DataEntry) add.getSerializableExtra("data_entry")).getId().longValue());
    }

    @Test
    public void h4DownloadPauseResumeAndOpen() {
        ServiceController<DownloadService> service = DataScreens.device("13800000002");
        DataManager records = new DataManager(RuntimeEnvironment.getApplication());
        // The stub server is made to send the file slowly, so the download can be paused while in
        // progress.
        StubServer.downloadPace(150);
        DataDetailActivity d = detail(0);
        TextView button = tab(d, DataDetailFragment.class).findViewById(R.id.btn_download);
        button.performClick();
        assertEquals("等待中..", button.getText().toString());
        // A tap on download bumps the download counter to 1 at once.
        assertEquals("1", text(d.getWindow().getDecorView(), R.id.tv_count_download));
        TestSupport.waitUntil(() -> text(d.getWindow().getDecorView(), R.id.tv_num).equals("1")); // marked as a download
        forward(service);
        // After forward(service), the button changes to the in-progress text.
        TestSupport.waitUntil(() -> button.getText().toString().startsWith("下载中.."));
        button.performClick();
        forward(service);
        // The second tap pauses the download: the button reads "继续", and the stored record reaches
        // PAUSE.
        assertEquals("继续", button.getText().toString());
        TestSupport.waitUntil(() -> records.findDataById(1).getStatus() == DataEntry.Status.PAUSE.value());
        button.performClick();
        forward(service); // the rest of the file, asked for with Range
        TestSupport.waitUntil(() -> records.findDataById(1).getStatus() == DataEntry.Status.COMPELETE.value());
        // The whole 40000-byte file is on disk, and the record keeps the same size.
        assertEquals(40000, new File(StringUtils.getDataFilePath(records.findDataById(1))).length());
        assertEquals(40000, records.findDataById(1).getFileFSize());
        JsonObject f = StubServer.state("file", uid() + ":1").getAsJsonObject();
        assertEquals(1, f.get("stat_download_count").getAsInt());
        // A finished download counts as a download and not as a share.
        assertEquals(0, f.get("stat_share_count").getAsInt()); // a download, not a share
        button.performClick();
        // Once the file is complete, the button opens it with ACTION_VIEW as a PDF.
        Intent view = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The pace goes back to 0 and the service is destroyed, so neither carries over to later
        // tests.
        StubServer.downloadPace(0);
        service.destroy();
    }

    @Test
    public void h5ReadAndPostComments() {
        DataScreens.device("13800000001");
        DataDetailActivity d = detail(0);
        d.findViewById(R.id.rb_second).performClick();
        View tab = tab(d, DataCommentFragment.class);
        ListView list = tab.findViewById(R.id.recycler_view);
        // File 1 has one comment in the seed, by 李娜.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("很有价值的报告", text(first, R.id.expand_text_view));
        assertEquals("李娜", text(first, R.id.tv_name));
        ((EditText) tab.findViewById(R.id.et_sendmessage)).setText("资料很实用");
        tab.findViewById(R.id.btn_send).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The new comment is shown first, at position 0, and the tab's label count rises to 2.
        assertEquals("资料很实用", text(list.getAdapter().getView(0, null, list), R.id.expand_text_view));
        assertEquals("评论(2)", text(d.getWindow().getDecorView(), R.id.rb_second));
        assertEquals(2, StubServer.state("comments", "1").getAsJsonArray().size());
    }

    @Test
    public void refusedAndFailedPaths() {
        ServiceController<DownloadService> service = DataScreens.device("13800000001");
        // no extras, or an id that no list gave: refused
        assertTrue(open(DataDetailActivity.class, null).isFinishing());
        assertEquals("参数丢失", ShadowToast.getTextOfLatestToast());
        // An id that no list gave, 99, also finishes the screen.
        assertTrue(open(DataDetailActivity.class, new Intent().putExtra("dataId", 99L)).isFinishing());
        // the network down: the list says so, a tap on the prompt loads again
        StubServer.offline(true);
        DataActivity a = open(DataActivity.class, null);
        TextView prompt = a.findViewById(R.id.tv_prompt);
        TestSupport.waitUntil(() -> "加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // While offline, the list shows "暂无资料" in its prompt, and a toast names the network.
        assertEquals("暂无资料", prompt.getText().toString());
        StubServer.offline(false);
        prompt.performClick();
        // Back online, a tap on the prompt loads again, and the prompt is hidden once files
        // arrive.
        TestSupport.waitUntil(() -> prompt.getVisibility() == View.GONE);
        // a conference without files: its data tab says so
        ConferenceEntry finance = new ConferenceEntry();
        finance.setConfId(2L);
        finance.setConfName("金融科技峰会");
        ConferenceInfoActivity c = open(ConferenceInfoActivity.class, new Intent().putExtra("conference", finance));
        c.findViewById(R.id.tab_data).performClick();
        View none = tab(c, DataFragment.class).findViewById(R.id.tv_prompt);
        TestSupport.waitUntil(() -> ((TextView) none).getText().toString().equals("暂无资料"));
        assertEquals(View.VISIBLE, none.getVisibility());
        // a blank comment is not sent
        DataDetailActivity d = detail(0);
        View comments = tab(d, DataCommentFragment.class);
        ((EditText) comments.findViewById(R.id.et_sendmessage)).setText("  ");
        comments.findViewById(R.id.btn_send).performClick();
        // The 300 ms of looper time give a send the chance to happen. The server still holds one
        // comment, so the blank text was not sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, StubServer.state("comments", "1").getAsJsonArray().size());
        // a collect that fails leaves the box as it was
        CompoundButton collect = tab(d, DataDetailFragment.class).findViewById(R.id.chb_collect);
        StubServer.offline(true);
        collect.performClick();
        // The box turns clickable again when the failed request ends, and only then is its state
        // checked.
        TestSupport.waitUntil(collect::isClickable);
        StubServer.offline(false);
        assertFalse(collect.isChecked());
        // a download while the network is down: the button says it failed, the record is paused
        TextView download = tab(d, DataDetailFragment.class).findViewById(R.id.btn_download);
        StubServer.offline(true);
        download.performClick();
        forward(service);
        // The failed download leaves the button reading "下载失败", and it leaves record 1 in PAUSE.
        TestSupport.waitUntil(() -> download.getText().toString().equals("下载失败"));
        StubServer.offline(false);
        assertEquals(DataEntry.Status.PAUSE.value(), new DataManager(RuntimeEnvironment.getApplication()).findDataById(1).getStatus());
        service.destroy();
        // a file without a share link: the share fails
        DataEntry bare = new DataEntry(98L);
        bare.setFileName("草稿");
        bare.setFilePreviews(new String[0]);
        // Putting the entry in MyApplication.dataCache is what lets id 98 open, while 99, never
        // cached, was refused above. It has no previews and no share link.
        MyApplication.dataCache.put(98L, bare);
        DataDetailActivity b = open(DataDetailActivity.class, new Intent().putExtra("dataId", 98L));
        tab(b, DataDetailFragment.class).findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.weixin_chat).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // its info request is refused too; its reply lands here, not in the next test's setup
        TestSupport.waitUntil(() -> ShadowToast.showedToast("资料不存在"));
    }
}
