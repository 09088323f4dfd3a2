package im.huimai.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import im.huimai.app.model.entry.AttendeeEntry;
import im.huimai.app.service.AttendeeService;
import im.huimai.app.service.core.JsonCallback;
import im.huimai.app.service.core.RestAdapterHelper;

public class AttendeeModel extends BaseModel {

    private AttendeeService attendeeService;

    public AttendeeModel() {
        attendeeService = RestAdapterHelper.createService(AttendeeService.class);
    }

    public void getAttendeeInfo(String user_id, long code) {
        attendeeService.getCommonUser(user_id, code, new JsonCallback() {
            final OnGetAttendeeInfoCallback callback = AttendeeModel.this.getCallback(OnGetAttendeeInfoCallback.class);
            @Override
            protected void onSuccess(JsonElement element) {
                AttendeeEntry entry = new Gson().fromJson(element, AttendeeEntry.class);
                if (callback != null) {
                    callback.onAttendeeLoaded(entry);
                }
            }

            @Override
            protected void handleFailure(String code, String message) {
                super.handleFailure(code, message);
                if (callback != null) {
                    callback.initIntentFilter();
                }
            }

            @Override
            protected void onFailure(String message) {
                if (callback != null) {
                    callback.initIntentFilter();
                }
            }
        });
    }


    /**
     * 加载数据回调接口
     */
    public static interface OnGetAttendeeInfoCallback {
        void onAttendeeLoaded(AttendeeEntry attendeeEntry);
        void initIntentFilter();
    }
}
