/*
 * Reacts to the server's version-check result by first reporting a session value and then deciding
 * how to update. Update types "2" and "3" go straight to the update dialog. Type "1" starts the
 * background download service and shows the dialog only when an APK with the URL's file name
 * already exists. The storage folder is chosen by the same rule DownloadManagerUtils uses, so both
 * classes look in one place.
 */
package com.eltator.gamesdk.versionupdates;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;

import java.io.File;

import org.json.JSONObject;

public class VersionUpdateManager {
    /**
     * Same value as DownloadManagerUtils.StoragePublicDirectory; the existence check below finds
     * the file only if the two stay equal.
     */
    public static final String DOWNLOAD_DIR_NAME = "/TwDownload/";
    private static VersionUpdateManager sInstance;
    private File downloadDir;

    public static VersionUpdateManager getInstance() {
        if (sInstance == null) {
            synchronized (VersionUpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new VersionUpdateManager();
                }
            }
        }
        return sInstance;
    }

    private void showUpdateDialog(VersionUpdateBean versionUpdateBean) {
        SDKPlugin.getInstance().showUpdate(TwConnectSDK.getInstance().getActivity(), versionUpdateBean);
    }

    /**
     * 开启后台下载，安装包已存在时显示更新弹窗
     */
    private void handleDownloadTask(Context context, VersionUpdateBean versionUpdateBean) {
        //开启后台下载
        Intent intent = new Intent(context, TwDownLoadService.class);
        // The URL travels under the extra named DOWNLOADTASKTAG and the update type under
        // DOWNLOADTASKTYPE.
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTAG, versionUpdateBean.getData().getDownloadPath());
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTYPE, versionUpdateBean.getData().getUpdateType());
        // The service is started before the path is validated, so it is launched even when the
        // download path is empty.
        context.startService(intent);
        if (TextUtils.isEmpty(versionUpdateBean.getData().getDownloadPath())) {
            return;
        }
        String apkName = null;
        try {
            // Same last-slash rule as DownloadManagerUtils.startDown, so "a/b/game.apk" gives
            // "game.apk" and both classes look for the same file name.
            apkName = versionUpdateBean.getData().getDownloadPath().substring(versionUpdateBean.getData().getDownloadPath().lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(apkName)) {
            return;
        }
        // Mirrors DownloadManagerUtils.isFilteredView; if one rule changes and the other does not,
        // this check looks in a different folder from the one the download is written to.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {//分区存储
            downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } else if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } else {
            if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
                downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            } else {
                downloadDir = Environment.getExternalStoragePublicDirectory(DOWNLOAD_DIR_NAME);
            }
        }
        if (downloadDir == null) {
            return;
        }
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        File[] files = downloadDir.listFiles();
        if (files == null) {//目录为空
        } else {
            for (int i = 0; i < files.length; i++) {
                String fileName = files[i].getName();
                // Unlike startDown, only the file name is compared here, and the finished flag
                // saved in SharedPreferences is not checked.
                if (apkName.equals(fileName)) {
                    // 判断app是否已经下载，显示安装界面
                    versionUpdateBean.getData().setUpdateType("2");
                    showUpdateDialog(versionUpdateBean);
                    return;
                }
            }
        }
    }

    public void checkVersionUpdate(Context context, VersionUpdateBean versionUpdateBean) {
        try {
            if (versionUpdateBean.getData().getConfig() != null) {
                JSONObject reportParams = new JSONObject();
                // Reports the getgSec value multiplied by 1000 as a long, so 30 becomes 30000.
                reportParams.put("SDK_SESSION", versionUpdateBean.getData().getConfig().getgSec() * 1000L);
                LogReportUtils.getDefault().onReport("SDK_SESSION", reportParams);
            }
            if (versionUpdateBean.getData().getIsUpdate() == 1) {//是否更新
                // Types other than "1", "2" or "3" do nothing, and any exception, such as from
                // missing data, is only printed.
                if (versionUpdateBean.getData().getUpdateType().equals("2") || versionUpdateBean.getData().getUpdateType().equals("3")) {
                    showUpdateDialog(versionUpdateBean);
                } else if (versionUpdateBean.getData().getUpdateType().equals("1")) {
                    handleDownloadTask(context, versionUpdateBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
