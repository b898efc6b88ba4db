/*
 * Downloads a URL into a local file with one blocking HTTP GET on the calling thread, and reports
 * progress, success, failure or cancellation through DownLoadFileCallBack. startDownload runs
 * until the stream ends or throws. stopDownLoad, called from another thread, sets the shared
 * volatile cancel flag and disconnects the live connection. That makes the pending read throw, and
 * the flag keeps the catch block from also reporting a failure.
 */
package com.eltator.gamesdk.utils.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFileUtils {
    //内部接口回调
    public interface DownLoadFileCallBack{
        void downLoadSuccess();
        void downLoadFail();
        void downLoading(int maxSize,int currentSize);
        void downLoadCancel();
    }

    private DownLoadFileCallBack mCallBack;
    /**
     * Set from getContentLength, so it is -1 when the server sends no length; it is passed to
     * downLoading as maxSize unchanged.
     */
    private int mFileLength;

    /**
     * volatile so that stopDownLoad on another thread sees the connection opened here; it is null
     * before a download and again after the finally block.
     */
    private volatile HttpURLConnection mConn;
    private volatile boolean mCancelled;

    public void startDownload(String downLoadUrl, File destFile, DownLoadFileCallBack downLoadFileCallBack) {
        URL url;
        InputStream in = null;
        OutputStream out = null;
        try {
            mCallBack = downLoadFileCallBack;
            mCancelled = false;
            url = new URL(downLoadUrl);
            mConn = (HttpURLConnection) url.openConnection();
            mConn.setRequestMethod("GET");
            byte[] buf = new byte[1024];
            int len;

            File destDir = destFile.getParentFile();
            if (!destDir.exists()){
                destDir.mkdirs();
            }
            // Deleting any old file first means the append-mode stream opened below always starts
            // from an empty file.
            if (destFile.exists()) {
                destFile.delete();
            }

            mConn.connect();
            int responseCode = mConn.getResponseCode();
            // A 206 partial response is accepted like 200; any other code reports failure and
            // returns before a stream exists, and the finally block still disconnects.
            if ((responseCode == 200) || responseCode == 206) {
                in = new BufferedInputStream(mConn.getInputStream());
            } else {
                mCallBack.downLoadFail();
                return;
            }
            mFileLength = mConn.getContentLength();
            out = new FileOutputStream(destFile,true);
            int total = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                // total is the running byte count; for example, three full reads of 1024 bytes
                // report 3072 against mFileLength.
                total = total + len;
                mCallBack.downLoading(mFileLength,total);
            }
            out.flush();
            mCallBack.downLoadSuccess();
        }catch (Exception e){
            e.printStackTrace();
            // A cancel disconnects mid-read and lands here, and stopDownLoad has already sent
            // downLoadCancel, so failure is not reported a second time.
            if (!mCancelled) {
                mCallBack.downLoadFail();
            }
        }finally {
            if(mConn != null){
                mConn.disconnect();
                mConn = null;
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopDownLoad(){
        mCancelled = true;
        // Reads mConn once into a local, because startDownload's finally block may set it to null
        // between the check and the disconnect.
        HttpURLConnection conn = mConn;
        if(conn != null){
            conn.disconnect();
        }
        if (mCallBack != null) {
            mCallBack.downLoadCancel();
        }
    }

}
