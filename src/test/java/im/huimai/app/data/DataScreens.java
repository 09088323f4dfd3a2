package im.huimai.app.data;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import im.huimai.app.TestSupport;
import im.huimai.app.common.Constant;
import im.huimai.app.login.Screens;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.system.service.DownloadService;
import im.huimai.app.util.StorageUtils;
import im.huimai.stub.server.StubServer;

/** The data-file screens' test device: a logged-in user, an SD card, the download service. */
final class DataScreens {
    private DataScreens() {
    }

    /** The server back to its seed and the app's data folder emptied; logs the user in as the login screen leaves it, mounts an SD card with 1 GB free, starts the download service. */
    static ServiceController<DownloadService> device(String mobile) {
        Screens.start();
        StubServer.reset();
        File[] left = new File(StorageUtils.appDirectory).listFiles();
        for (int i = 0; left != null && i < left.length; i++) left[i].delete();
        TestSupport.logIn(mobile);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
        return Robolectric.buildService(DownloadService.class).create();
    }

    /** Hands the intents the screens sent to the download service over to it (the system would). */
    static void forward(ServiceController<DownloadService> service) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(DownloadService.class.getName())) {
                service.withIntent(i).startCommand(0, 1);
            }
        }
    }

    /** A data file of the stub server's seed, as the file list gives it. */
    static DataEntry file(long id, String name, String suffix) {
        DataEntry e = new DataEntry(id);
        e.setFileName(name);
        e.setFileSuffix(suffix);
        e.setFileSrc(Constant.SERVER_URL + "/files/" + id + "." + suffix);
        e.setConfName("移动互联网创新大会");
        return e;
    }

    /** The row at this position, the list laid out as on a phone screen. */
    static View row(RecyclerView list, int position) {
        layout(list, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void layout(View list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
