/*
 * Downloads an update APK through the system DownloadManager and launches the package installer
 * when it completes, as a process-wide singleton. startDown stores the context, listener and type,
 * and picks the storage folder. It installs straight away when SharedPreferences show the same
 * file already finished, and otherwise registers a completion receiver and enqueues a request,
 * saving the task id. When the broadcast arrives, checkStatus reads the task row, marks the file
 * done, installs it, unregisters the receiver and calls onFinish. Every path that builds the APK
 * location uses isFilteredView, so the request destination and the installer lookup resolve to the
 * same folder.
 */
package com.eltator.gamesdk.versionupdates;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwLogUtils;
import com.eltator.mobile.eventbus.DownLoadBean;
import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class DownloadManagerUtils {
    //下载任务id
    public static final String DOWNLOADTASKTAG = "downloadTaskId";
    //下载任务下载类型
    public static final String DOWNLOADTASKTYPE = "downloadTaskType";
    private volatile static DownloadManagerUtils sAppUpgradeManager;
    private DownloadManager downloader;
    private Context appContext;
    //apk名字
    private String apkName;
    //apk储存地址
    private File targetApkFile;
    //apk下载地址
    private String downloadApkPath;
    // 下载任务ID
    private long downloadTaskId;
    /**
     * A value of "1" makes installApk return without launching the installer.
     */
    private String downloadType;
    private DownloadStateListener downloadListener;
    /**
     * Folder under public external storage, used whenever isFilteredView returns false.
     */
    public String StoragePublicDirectory = "/TwDownload/";
    /**
     * Tracks registration so unregisterReceiver never unregisters twice;
     * Context.unregisterReceiver throws for a receiver that is not registered.
     */
    private boolean downloadReceiverStatus = false;

    /**
     * 监听广播是否下载完成
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 检查下载状态
            checkStatus();
        }
    };

    /**
     * 检查下载状态
     */
    private void checkStatus() {
        // Looks up only the task id saved by startDown; a completion broadcast for any other
        // download still lands here but reads this task's row.
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(downloadTaskId);
        Cursor c = downloader.query(query);
        if (c != null && c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.i("eltator", "STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.i("eltator", "STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    //正在下载，不做任何事情
                    Log.i("eltator", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL://完成
                    // The key is the APK name joined with the task id, for example "game.apk42";
                    // startDown reads the same key to skip a second download of that file.
                    SPUtils.put(appContext,apkName+downloadTaskId,true);
                    Log.i("eltator", "STATUS_SUCCESSFUL");
                    if(apkName.contains(".apk")){
                        // Drops the last four characters, so "game.apk" gives "game"; if a file by
                        // that shorter name exists, it is renamed back to "game.apk" so installApk
                        // can find it.
                        String nameWithoutExtension = apkName.substring(0, apkName.length() - 4);
                        File newFile;
                        if (isFilteredView()) {//分区存储
                            newFile = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), nameWithoutExtension);
                        }else {
                            newFile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), nameWithoutExtension);
                        }
                        if(newFile.exists()){
                            newFile.renameTo(new File(newFile.getParentFile(), apkName));
                        }
                    }
                    //下载完成安装APK
                    installApk();
                    // Unregistering after success or failure stops further broadcasts from
                    // re-running this check; paused, pending and running states only log and keep
                    // listening.
                    unregisterReceiver();
                    if(downloadListener != null){
                        downloadListener.onFinish();
                    }
                    break;
                case DownloadManager.STATUS_FAILED://下载失败
                    Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
                    unregisterReceiver();
                    if(downloadListener != null){
                        downloadListener.onFinish();
                    }
                    break;
            }
        }
        if (c != null) {
            c.close();
        }
    }


    /**
     * 获取实例
     */
    public static DownloadManagerUtils getInstance() {
        // Double-checked locking on the volatile field, so concurrent first callers share one
        // instance.
        if (sAppUpgradeManager == null) {
            synchronized (DownloadManagerUtils.class) {
                if (sAppUpgradeManager == null) {
                    sAppUpgradeManager = new DownloadManagerUtils();
                }
            }
        }

        return sAppUpgradeManager;
    }

    private boolean isFilteredView() {
        // Returns true above Android 10, or when the app targets Android 10 or later; otherwise
        // the permission-state check decides. True selects the app-specific Downloads folder, and
        // false selects the public StoragePublicDirectory.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return true;
        }else if (appContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q){
            return true;
        }else {
            return CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(appContext);
        }
    }

    private void registerDownloadStatus() {
        if (appContext == null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered with appContext, so unregisterReceiver must use that same context, which
        // startDown may replace on a later call.
        appContext.registerReceiver(mReceiver, intentFilter);
        downloadReceiverStatus = true;
    }

    /**
     * Returns a progress snapshot for the current task id, or null when there is no matching row
     * or a column is missing.
     */
    public DownLoadBean getDownloadPercentPoJo() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadTaskId);
        DownLoadBean downLoadBean = null;
        Cursor cursor = null;
        try {
            if (downloader == null) {
                // Created lazily because this can be called before startDown has created the
                // manager.
                downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }

            cursor = downloader.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                long totalByte = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                long currentByte = cursor.getLong(columnIndex);
                // Integer percent: 512 of 2048 bytes gives 25; an unknown or zero total, reported
                // as -1 or 0, gives 0 and avoids division by zero.
                int progress = totalByte > 0 ? (int) ((currentByte * 100) / totalByte) : 0;
                Log.i("eltator", "getDownloadPercent: ======>"+progress);
                // The status is always reported as running here, whatever state the row is
                // actually in.
                downLoadBean = new DownLoadBean("",progress, DownloadManager.STATUS_RUNNING, currentByte, totalByte);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("eltator", "getDownloadPercentPoJo:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downLoadBean;
    }

    /**
     * 安装app
     */
    public void installApk() {
        try {
            if(!TextUtils.isEmpty(downloadType) && downloadType.equals("1")){//静默更新
                return;
            }
            // downloadApkPath is only tested for emptiness; the file actually installed is rebuilt
            // below from apkName and isFilteredView.
            if (TextUtils.isEmpty(downloadApkPath)) {
                Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                return;
            }
            File apkFile;
            if (isFilteredView()) {//分区存储
                apkFile = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
            }else {
                apkFile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
            }
            if (!apkFile.exists()) {
                Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String packName = appContext.getPackageName();
                TwLogUtils.i("app package is: " + packName);
                Uri apkUri = FileProvider.getUriForFile(appContext, packName + ".eltator.FileProvider", apkFile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }

            appContext.startActivity(intent);
            // Announces 100% completion on the default EventBus only after the installer activity
            // has been started.
            EventBus.getDefault().post(new DownLoadBean("",100,DownloadManager.STATUS_SUCCESSFUL));
        } catch (Exception e) {
            TwLogUtils.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 开始下载
     */
    public void startDown(Context context, String url,String downloadType,DownloadStateListener downloadStateListener) {
        appContext = context;
        downloadListener = downloadStateListener;
        this.downloadType = downloadType;
        if (TextUtils.isEmpty(url)) {
            downloadListener.onFinish();
            return;
        }
        try {
            // Takes the text after the last slash, for example "a/b/game.apk" gives "game.apk"; a
            // URL ending in a slash gives an empty name, which the next check rejects.
            apkName = url.substring(url.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(TextUtils.isEmpty(apkName)){
            downloadListener.onFinish();
            return;
        }

        if (isFilteredView()) {//分区存储
            targetApkFile = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        }else {
            targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
        }
        //如果连存储路径都找不到
        if(targetApkFile == null){
            downloadListener.onFinish();
            return;
        }
        if (!targetApkFile.exists()) {
            targetApkFile.mkdirs();
        }

        //判断是否下载过apk文件，有的话直接走安装
        downloadTaskId = (long) SPUtils.get(appContext, DOWNLOADTASKTAG, 0L);
        boolean apkDownloaded = (Boolean) SPUtils.get(appContext, apkName+downloadTaskId, false);

        //更新下载路径
        downloadApkPath = targetApkFile.getPath() + File.separator + apkName;
        File[] files = targetApkFile.listFiles();
        if (files == null) {//目录为空
        } else {
            for (int i = 0; i < files.length; i++) {
                String apkFileName = files[i].getName();
                // Installs directly only when the file is present and the finished flag is set, so
                // a leftover partial file with the same name is downloaded again.
                if (apkName.equals(apkFileName) && apkDownloaded == true) {
                    installApk();
                    downloadListener.onFinish();
                    return;
                }
            }
        }


        try {
            // Registered before either branch; the browser branch and the catch unregister it
            // again, while the already-running branch leaves it registered to catch that task's
            // completion.
            registerDownloadStatus();
            //下载管理器被禁用时交给浏览器下载
            int downloadEnabled = appContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (downloadEnabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || downloadEnabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || downloadEnabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.addCategory(Intent.CATEGORY_BROWSABLE);
                in.setData(Uri.parse(url));
                appContext.startActivity(in);
                unregisterReceiver();
            } else {
                // 获取下载管理器
                if (downloader == null) {
                    downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
                }

                //判断任务是否正在下载
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadTaskId);
                Log.i("eltator", "downloadTask:"+downloadTaskId);
                Cursor c = downloader.query(query);
                if (c != null && c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (DownloadManager.STATUS_PENDING == status
                            || DownloadManager.STATUS_RUNNING == status
                            || DownloadManager.STATUS_PAUSED == status) {
                        // Closed here because this branch returns before the close below.
                        c.close();
                        downloadListener.onAlreadyRunning();
                        //任务下载直接返回
                        Toast.makeText(context, "后台正在下载中，无需重复下载", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                c.close();
                //参数1:下载地址
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setVisibleInDownloadsUi(true);
                request.setMimeType("application/vnd.android.package-archive");
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                if (isFilteredView()) {//分区存储
                    request.setDestinationUri(Uri.fromFile(new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName)));
                }else {
                    request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName)));
                }
                // The new id replaces the field that checkStatus and getDownloadPercentPoJo query,
                // and is saved so a later startDown can find the task.
                downloadTaskId = downloader.enqueue(request);
                // 保存下载id
                SPUtils.put(appContext, DOWNLOADTASKTAG, downloadTaskId);
            }
        } catch (Exception e) {
            TwLogUtils.e(e.getMessage());
            e.printStackTrace();
            unregisterReceiver();
            downloadListener.onFinish();
        }
    }

    /**
     * 解除广播监听
     */
    public void unregisterReceiver() {
        if (appContext != null && downloadReceiverStatus) {
            appContext.unregisterReceiver(mReceiver);
            downloadReceiverStatus = false;
        }
    }

    public interface DownloadStateListener{
        void onFinish();
        void onAlreadyRunning();
    }
}
