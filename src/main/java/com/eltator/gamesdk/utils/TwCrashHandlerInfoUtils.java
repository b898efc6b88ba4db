/*
 * Reads and deletes a single crash log file, crash_log.ini, whose location CrashFiles resolves. On
 * old devices with an old target SDK, when the storage-permission helper returns false, it sits in
 * a folder named after the package under the external storage root. Otherwise it sits in the app's
 * external Documents directory. Both public methods do nothing unless external storage is mounted.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * 堆栈异常信息存储 工具类
 */
public class TwCrashHandlerInfoUtils {

    public static void delCrashHandlerInfo(Context context) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        CrashFiles crashFiles = new CrashFiles(context).invoke();
        File dirFile = crashFiles.getDirFile();
        File outFile = crashFiles.getOutFile();
        // Only the log file is removed; the directory is kept.
        if (!dirFile.exists()) {
            return;
        }
        if (outFile.exists()) {
            outFile.delete();
        }
    }

    public static String getCrashHandlerInfo(Context context) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        CrashFiles crashFiles = new CrashFiles(context).invoke();
        File dirFile = crashFiles.getDirFile();
        File outFile = crashFiles.getOutFile();
        // A missing directory is created here, and null is returned since no log can be in it yet.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
            return null;
        }
        // 存储路径
        if (!outFile.exists()) {
            return null;
        }

        // 从流中读取信息
        try {
            BufferedReader reader = new BufferedReader(new FileReader(outFile));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so they are put back between the lines.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            // For a file holding "a\nb\n" the result is "a\nb": the trailing line break is not
            // restored.
            String savedStr = sb.toString();
            reader.close();
            return savedStr;
        } catch (Exception e) {
        }
        // Also reached after a read error, which is swallowed, so callers cannot tell it from a
        // missing file.
        return null;
    }

    /**
     * Resolves directory and file paths together; invoke must run before the getters, which return
     * null until then.
     */
    private static class CrashFiles {
        private final Context context;
        private File dirFile;
        private File outFile;

        CrashFiles(Context context) {
            this.context = context;
        }

        File getDirFile() {
            return dirFile;
        }

        File getOutFile() {
            return outFile;
        }

        public CrashFiles invoke() {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q
                    && !CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName();
                dirFile = new File(savePath);
                outFile = new File(savePath + "/crash_log.ini");
            } else {
                dirFile = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                outFile = new File(dirFile.getPath() + "/crash_log.ini");
            }
            return this;
        }
    }
}
