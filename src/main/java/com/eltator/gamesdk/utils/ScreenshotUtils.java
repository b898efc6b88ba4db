/*
 * Saves a screenshot of an activity into the device gallery by one of two storage routes. On old
 * devices with an old target SDK, when the storage-permission helper returns false, the image is
 * written as a file under the external storage root and announced to the media scanner. Otherwise
 * the bitmap is inserted through MediaStore. Images are PNGs named by the current epoch second.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ScreenshotUtils {

    public static boolean addPictureToAlbum(Context context, Bitmap bitmap, String fileName) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
        // From Android Q the entry goes into a DCIM subfolder named after the app; on earlier
        // versions MediaStore picks the location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + "/" + CommonFunctionUtils.getAppName(context));
        }
        boolean success;
        try {
            // Any failure, including a null Uri from insert or a null bitmap, is caught and
            // reported as false.
            Uri external = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            OutputStream os = context.getContentResolver().openOutputStream(external);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public static void copytocustompicturelib(Activity activity) throws IOException {
        // Names use whole seconds, e.g. 1234567 ms becomes 1234.png, so two shots in the same
        // second share a name.
        long time = System.currentTimeMillis() / 1000;
        String name = time + ".png";
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q
                && !CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(activity)) {
            File screenShotFile = createFile(activity, getRealPath(activity) + "/" + CommonFunctionUtils.getAppName(activity) + "/", name);
            Falcon.takeScreenshot(activity, screenShotFile);
            Uri uri = Uri.fromFile(screenShotFile);
            // The scan broadcast makes the directly written file visible to gallery apps.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } else {
            Bitmap bitmap = Falcon.takeScreenshotBitmap(activity);
            addPictureToAlbum(activity, bitmap, name);
        }
    }

    private static File createFile(Context context, String subFolder, String subString) throws IOException {
        //创建子文件夹
        File fileSub = new File(subFolder);
        // Folders and file are created only when missing; an existing file is returned unchanged,
        // not truncated.
        if (!fileSub.exists()) {
            fileSub.mkdirs();
        }
        //创建子文件
        File file = new File(subFolder, subString);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    private static String getRealPath(Context context) {
        String recAudioPath;
        // Falls back to the internal files directory when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            recAudioPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.i("swl", "recAudioPath1 = " + recAudioPath);
        } else {
            recAudioPath = context.getFilesDir().getPath();
            Log.i("swl", "recAudioPath2 = " + recAudioPath);
        }
        return recAudioPath;
    }
}
