/*
 * Manages app files on external storage in a huimai/ folder with download/ and temp/ subfolders,
 * whose paths are fixed when the class loads. It checks mount state and free space, loads bitmaps
 * from paths, formats byte counts, and launches the installer for a downloaded APK. It also names
 * data files as name_id.suffix inside the app folder.
 */
package im.huimai.app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import im.huimai.app.model.entry.DataEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;

public class StorageUtils {
    /**
     * 10 MiB, or 10,485,760 bytes; hasEnoughSpace compares the free size against it.
     */
    private static final long minFreeSpaceBytes = 10 * 1024 * 1024;

    private static final String externalRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    public static final String appDirectory = externalRootPath + "huimai/";
    public static final String downloadDirectory = appDirectory + "download/";
    public static final String tempDirectory = appDirectory + "temp/";

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableSize() {
        String sdcard = Environment.getExternalStorageDirectory().toString();

        long theResult = 0;

        try {
            StatFs statFs = new StatFs(sdcard);
            long blockSize = statFs.getBlockSize();
            long blocks = statFs.getAvailableBlocks();
            // Free space is free blocks times block size. Any RuntimeException from StatFs yields
            // 0, so hasEnoughSpace then reports false.
            long availableSpare = blocks * blockSize;
            theResult = availableSpare;
        } catch (RuntimeException e) {
            theResult = 0;
        }

        return theResult;
    }

    public static boolean hasEnoughSpace() {
        return getAvailableSize() >= minFreeSpaceBytes;
    }

    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();

        if (state.equals(Environment.MEDIA_MOUNTED))
            return true;

        return false;
    }

    public static void createAppDirectory() throws IOException {
        File directory = new File(appDirectory);

        if (!directory.exists() || !directory.isDirectory()) {
            // mkdir creates only the last folder, so the storage root must already exist. Its
            // result is ignored, and download/ and temp/ are not created here.
            directory.mkdir();
        }
    }

    /**
     * 读取本地图片
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            // Returns null when the file is missing or cannot be decoded; the finally block closes
            // the stream either way.
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * 转换文件大小
     *
     * @param filesize
     */
    public static String formatSize(long filesize) {
        // At least one whole megabyte is shown with up to two decimals, so 1,572,864 gives 1.5MB.
        // Below that, integer division gives whole KB, so 1,500 gives 1KB. Under 1,024 the raw
        // byte count is shown.
        if ((filesize / (1024 * 1024)) > 0) {
            float tmpSize = (float) filesize / (float) (1024 * 1024);
            DecimalFormat df = new DecimalFormat("#.##");
            String fileSizeString = "" + df.format(tmpSize) + "MB";
            return fileSizeString;
        } else if ((filesize / 1024) > 0) {
            return "" + (filesize / (1024)) + "KB";
        } else {
            return filesize + "B";
        }
    }

    /**
     * 安装APK文件
     *
     * @param updateUrl 更新地址
     */
    public static void installApk(Context context, String updateUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The APK must already be in appDirectory under the name getFileNameFromUrl derives from
        // this same URL.
        String fileName = StorageUtils.appDirectory + NetworkUtils.getFileNameFromUrl(updateUrl);

        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Names the installer activity explicitly, and lets the system choose one when that activity is not present.
        intent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setComponent(null);
        }
        context.startActivity(intent);
    }

    public static String getDataFilePath(DataEntry dataEntry) {
        // lastPathSegment keeps only the final path segment, so file name reports/q1 with id 7 and
        // suffix pdf gives q1_7.pdf.
        return StorageUtils.appDirectory + lastPathSegment(dataEntry.getFileName() + "_" + dataEntry.getId() + "." + dataEntry.getFileSuffix());
    }

    public static String getDownloadFileName(DataEntry dataEntry) {
        // Same base name as getDataFilePath, but ending in .download and without the directory
        // prefix.
        return lastPathSegment(dataEntry.getFileName() + "_" + dataEntry.getId() + ".download");
    }

    private static String lastPathSegment(String name) {
        return new File(name).getName();
    }
}
