/*
 * Offers four buttons that all route to onClick, which always cancels the dialog before doing
 * anything else. It then calls the listener method that matches the button; the cancel button gets
 * only the cancellation. For the camera it makes sure the photo directory exists and passes a new
 * .jpg path; the file itself is not created here.
 */
package im.huimai.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import java.io.File;

import im.huimai.app.R;
import im.huimai.app.util.DateUtils;

/**
 * Asks where a new avatar comes from: the camera (into a new file of the photo directory), the
 * album, or a look at the current one.
 */
public class PhotoSelectDialog extends Dialog implements View.OnClickListener {

    public interface OnPhotoSelectedListener {
        void onCameraPhotoSelected(String photoPath);

        void onAlbumSelected();

        void onViewAvatar();
    }

    private OnPhotoSelectedListener listener;

    public PhotoSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The folder sits at the root of external storage, e.g. <external>/huimai/photo.
     */
    public static String getPhotoDirPath() {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "huimai" + File.separator + "photo";
    }

    /**
     * Returns exactly the same string as getPhotoDirPath.
     */
    public static String getPhotoDirectory() {
        return getPhotoDirPath();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_select);
        findViewById(R.id.show).setOnClickListener(this);
        findViewById(R.id.camera).setOnClickListener(this);
        findViewById(R.id.album).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    public void setOnPhotoSelectedListener(OnPhotoSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Cancelling first closes the dialog even when no listener is set.
        cancel();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.camera) {
            File dir = new File(getPhotoDirPath());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The name is DateUtils.formatWithPattern with a pattern precise to the second, plus
            // ".jpg". Two camera picks within one second therefore get the same path.
            listener.onCameraPhotoSelected(dir.getPath() + File.separator + DateUtils.formatWithPattern("yyyyMMddHHmmss") + ".jpg");
        } else if (id == R.id.album) {
            listener.onAlbumSelected();
        } else if (id == R.id.show) {
            listener.onViewAvatar();
        }
    }
}
