/*
 * Uploads one older log from a log directory and deletes the older files while keeping today's
 * log. Method b does this synchronously under the instance lock, and method a starts a new thread
 * with a c built from this instance.
 */
package com.alipay.security.mobile.module.c;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.alipay.security.mobile.module.http.v2.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class b {

    // 日志目录
    private File a = null;
    // 日志上传器
    private a b = null;

    public b(String path, a uploader) {
        a = new File(path);
        this.b = uploader;
    }

    /**
     * Wraps the payload as JSON with type id; if building it throws, an empty string comes back
     * instead.
     */
    private static String a(String errorMsg) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "id");
            obj.put("error", errorMsg);
        } catch (Exception e) {
            return "";
        }
        return obj.toString();
    }

    /**
     * 上传最近一份历史日志，并删除其余历史日志，保留当天日志
     */
    synchronized final void b() throws JSONException {

        if (a == null) {
            return;
        }

        if (!a.exists() || !a.isDirectory()) {
            return;
        }

        String[] files = a.list();
        if (files.length == 0) {

            return;
        }

        List<String> fileList = new ArrayList<>();

        for (String file : files) {
            fileList.add(file);
        }

        // String order puts yyyyMMdd-named logs oldest first, so the last entry is the newest.
        Collections.sort(fileList);

        String fileName = fileList.get(fileList.size() - 1);

        int cnt = fileList.size();

        // not delete the current time log.
        Date today = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String dateLog = sdf.format(today);
        // Today's log is skipped: the file before it is uploaded, and cnt shrinks so deletion
        // stops short of today's file. With sorted names A, B and today, B is chosen and cnt is 2.
        if (fileName.equals(dateLog+".log")) {

            if (fileList.size() < 2) {
                return;
            }

            fileName = fileList.get(fileList.size() - 2);
            --cnt;
        }

        String enc = com.alipay.security.mobile.module.a.b.a(a.getAbsolutePath(), fileName);
        String filePkg = a(enc);
        boolean up = b.a(filePkg);

        // 如果出现异常，不删除最后一天的日志
        if (!up) {
            // After a failed upload the chosen file is kept too, so cnt 1 deletes only A, while a
            // success deletes A and B.
            --cnt;
        }

        for (int i = 0; i < cnt; ++i) {
            String f = fileList.get(i);
            File tmp = new File(a, f);
            tmp.delete();
        }
    }

    public final void a() {
        Thread th = new Thread(new c(this));
        th.start();
    }
}
