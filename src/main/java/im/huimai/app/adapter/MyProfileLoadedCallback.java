/*
 * Receives the current user's info and opens the profile screen with type 2, the user id as a
 * string and, when the adapter's anchorTime is set, that value as confId. A failure shows its
 * message as a toast.
 */
package im.huimai.app.adapter;

import android.content.Intent;
import android.os.Bundle;

import im.huimai.app.activity.UserInfoActivity;
import im.huimai.app.model.NewUserModel;
import im.huimai.app.model.entry.UserEntry;

class MyProfileLoadedCallback implements NewUserModel.GetUserInfoCallBack {
    final MyProfileClickListener listener;

    MyProfileLoadedCallback(MyProfileClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(UserEntry userEntry) {
        // Both outcomes do nothing once the activity is finishing, so a late result neither starts
        // a screen nor shows a toast on a closing activity.
        if (!this.listener.adapter.fragment.activity.isFinishing()) {
            Intent intent = new Intent(this.listener.adapter.fragment.activity, UserInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 2);
            bundle.putString("user_id", String.valueOf(userEntry.getUserId()));
            if (this.listener.adapter.anchorTime != null) {
                bundle.putLong("confId", this.listener.adapter.anchorTime.longValue());
            }
            intent.putExtras(bundle);
            this.listener.adapter.fragment.startActivity(intent);
            this.listener.adapter.fragment.activity.pushLeftTransition();
        }
    }

    @Override
    public void onFailure(String str) {
        if (!this.listener.adapter.fragment.activity.isFinishing()) {
            this.listener.adapter.fragment.activity.showToastMessage(str);
        }
    }
}
