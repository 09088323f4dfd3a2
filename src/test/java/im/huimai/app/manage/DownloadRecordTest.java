package im.huimai.app.manage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import im.huimai.app.TestSupport;
import im.huimai.app.common.Constant;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.system.service.DownloadService;
import im.huimai.app.util.StringUtils;

/** A data file queued in the download service is fetched from the server and its record marked done. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRecordTest {

    @Test
    public void queuedFileIsDownloadedAndRecorded() {
        TestSupport.startServer();
        // the device: a mounted SD card with 1 GB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 18, 1 << 18, 1 << 18);
        Application app = RuntimeEnvironment.getApplication();
        DataEntry entry = new DataEntry(2L);
        entry.setFileName("大会日程");
        entry.setFileSuffix("doc");
        entry.setFileSrc(Constant.SERVER_URL + "/files/2.doc");
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        service.withIntent(new Intent().putExtra("type", 2)).startCommand(0, 1);
        service.withIntent(new Intent().putExtra("type", 6).putExtra("data_entry", entry)).startCommand(0, 2);

        DataManager records = new DataManager(app);
        TestSupport.waitUntil(() -> records.getCompletedTasks().size() == 1);
        assertEquals(12000, new File(StringUtils.getDataFilePath(entry)).length());
        assertEquals(0, records.getUnfinishedCount());
        assertEquals(12000, records.findDataById(2).getFileFSize());
        service.destroy();
    }
}
