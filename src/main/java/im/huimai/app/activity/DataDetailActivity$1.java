package im.huimai.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.system.service.DownloadService;

/**
 * Forwards download broadcasts for the shown entry to the detail fragment.
 */
class DataDetailActivity$1 extends BroadcastReceiver {
  final DataDetailActivity activity;

  DataDetailActivity$1(DataDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Every broadcast must carry "data_entry", or the next line throws.
    DataEntry entry = (DataEntry)intent.getSerializableExtra("data_entry");
    Log.d("BroadcastReceiver", "dataId：" + this.activity.dataId + ";entry:" + entry.getId());
    // dataId is boxed to Long for equals, so a match needs getId to return an equal Long.
    if(entry.getId().equals(this.activity.dataId)) {
      this.activity.detailFragment.handleDownloadBroadcast(intent);
      // Only completion refreshes the badge. Progress and error broadcasts do not.
      if(intent.getAction().equals(DownloadService.DOWNLOAD_COMPLETE_ACTION)) {
        this.activity.updateDownloadCount();
      }
    }

  }
}
