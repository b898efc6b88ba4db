/*
 * Collects unrelated static helpers used across the SDK. They cover key-value settings in one
 * private SharedPreferences file, resource-id lookup by name, asset image loading, screen and
 * navigation-bar measurement, dp and pixel conversion, text styling, phone-number masking, and
 * parsing of stored logins and URL query strings. The methods share no state apart from that
 * preferences file. Several screen helpers cast their Context to Activity, so they must be given
 * an activity.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明: 工具类
 */
public class TwUtils {

    // =============== 存储用户信息(SharePreferences)==============

    public static void setBackGroundAlpha(PopupWindow popupWindow, final Activity activity) {
        // Dims the whole activity window to 30% opacity while the popup shows and restores full
        // opacity on dismiss. The listener reuses the same LayoutParams object, and any dismiss
        // listener set earlier on the popup is replaced.
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        activity.getWindow().setAttributes(lp);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1.0F;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 功能说明: 存储SharePreferences
     *
     * @param context 上下文环境context
     * @param string  选项的名字（key）
     * @param value   选项对应的值（value）
     */
    public static void setSharePreferences(Context context, String string, String value) {
        // All setters and getters share the private file tanwansdk.xml; commit writes
        // synchronously, so the value is on disk when the method returns.
        SharedPreferences.Editor editor = context.getSharedPreferences("tanwansdk.xml", Activity.MODE_PRIVATE)
                .edit();
        editor.putString(string, value);
        editor.commit();
    }

    /**
     * A key should keep one type: reading a boolean key through the String getter makes
     * SharedPreferences throw ClassCastException.
     */
    public static void setSharePreferences(Context context, String string, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("tanwansdk.xml", Activity.MODE_PRIVATE)
                .edit();
        editor.putBoolean(string, value);
        editor.commit();
    }

    public static void setSharePreferences(Context context, String string, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("tanwansdk.xml", Activity.MODE_PRIVATE)
                .edit();
        editor.putInt(string, value);
        editor.commit();
    }

    /**
     * 功能说明: 取出SharePreferences
     *
     * @param context 上下文环境context
     * @param key     选项的名字（key）
     *
     */
    public static String getStringKeyForValue(Context context, String key) {
        // Missing keys give "" here, 0 from getIntKeyForValue and false from
        // getStringKeyForBoolValue.
        SharedPreferences sharedPreferences = context.getSharedPreferences("tanwansdk.xml", Activity.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    public static int getIntKeyForValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("tanwansdk.xml", Activity.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    public static Boolean getStringKeyForBoolValue(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("tanwansdk.xml", Activity.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * 字符串形式获取对应id
     *
     * @param type：R文件下的子类名,例如string,layout
     * @param id：资源名字
     */
    @Deprecated
    public static int addRInfo(String type, String id) {
        // Uses TwBaseInfo.gContext as the context.
        return addRInfo(TwBaseInfo.gContext, type, id);
    }

    /**
     * 字符串形式获取对应id
     *
     * @param type：R文件下的子类名,例如string,layout
     * @param id：资源名字
     */
    public static int addRInfo(Context context, String type, String id) {
        // A null context falls back to the deprecated overload; getIdentifier returns 0 when no
        // resource of that type and name exists in the app package.
        if (context == null) return addRInfo(type, id);
        return context
                .getResources()
                .getIdentifier(id, type,
                        context.getPackageName());
    }

    public static int addRInfo(Application context, String type, String id) {
        // Unlike the Context overload, a null Application yields 0 directly.
        if (context == null) return 0;
        return context
                .getResources()
                .getIdentifier(id, type,
                        context.getPackageName());
    }

    public static String getPhoneNumber(Context context) {
        // getLine1Number may return null or an empty string, and throws SecurityException without
        // the phone permission; neither case is handled here.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
    }

    // 随机生成游戏用户名,格式 wd,例如：wd32671433
    public static String getRandomAccount() {
        // Each of the eight digits is (int)(Math.random() * 9), so it lies in 0 to 8, giving names
        // such as wd03718254.
        String account =
                "wd"
                        + (int) (Math.random() * 9)
                        + (int) (Math.random() * 9)
                        + (int) (Math.random() * 9)
                        + (int) (Math.random() * 9)
                        + (int) (Math.random() * 9)
                        + (int) (Math.random() * 9)
                        + (int) (Math.random() * 9)
                        + (int) (Math.random() * 9);
        return account;
    }


    /**
     * 重要信息加密
     *
     * @param num
     * @return
     */
    public static String hideNumberForPhone(String num) {
        // Shorter or empty input is returned unchanged.
        if (TextUtils.isEmpty(num) || num.length() < 11) {
            return num;
        }
        // Masks the middle four of each run of eleven digits, so 13812345678 becomes 138****5678.
        // A string whose digits are not in such a run, such as 138-1234-5678, is returned
        // unchanged.
        return num.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }


    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type is turned into text, so an integer entry 123 comes back as "123".
            // An absent key, absent meta-data or a failed lookup gives null.
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            if (value != null) {
                return value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only length is checked: any 11-character string passes, whether or not it is all digits.
     */
    public static boolean isMobileNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
            return false;
        }
        return true;
    }

    public static NinePatchDrawable getNineImageFromAssetsFile(Context context, String picPath) {
        Resources res = context.getResources();
        AssetManager assets = res.getAssets();
        NinePatchDrawable ninePatchDrawable = null;
        // try-with-resources closes the asset stream, and an IOException leaves the result null.
        // The nine-patch chunk is taken from the decoded bitmap, with zero padding.
        try (InputStream is = assets.open(picPath)) {
            Bitmap npbitmap = BitmapFactory.decodeStream(is);

            byte[] ninePatchChunk = npbitmap.getNinePatchChunk();

            ninePatchDrawable = new NinePatchDrawable(npbitmap, ninePatchChunk, new Rect(), null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ninePatchDrawable;
    }

    /**
     * 从assets 目录中读取图片资源
     *
     * @param picPath
     * @return
     */
    public static Bitmap getImageFromAssetsFile(Context context, String picPath) {
        Resources res = context.getResources();
        AssetManager assets = res.getAssets();
        Bitmap image = null;
        try {
            // Returns null when the asset cannot be opened or read.
            InputStream is = assets.open(picPath);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }


    /**
     * 创建指定路径下的文件
     *
     */
    @Deprecated
    public static File createFile(Context context, String subfolder, String subString)
            throws IOException {

        // Builds <storage root>/<subfolder>/ from getRealPath, creates missing folders and file,
        // and returns an existing file without truncating it.
        String recAudioPath = getRealPath(context);

        String subFolder = recAudioPath + "/" + subfolder + "/";
        // 创建子文件夹
        File fileSub = new File(subFolder);

        if (!fileSub.exists()) {
            fileSub.mkdirs();
        }
        // 创建子文件
        File file = new File(subFolder, subString);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    @Deprecated
    public static void addImageToCache(Bitmap bitmap, String fileName) {

        // Writes a full-quality JPEG into EltatorDownload under the external storage root. mkdir
        // creates only that last folder, and an existing file of the same name is overwritten.
        File appDir = new File(Environment.getExternalStorageDirectory() + "/EltatorDownload/");

        if (!appDir.exists()) {
            appDir.mkdir();
        }

        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static SpannableString getTextView(String text, int colorId) {
        SpannableString spanString = new SpannableString(text);
        UnderlineSpan span = new UnderlineSpan();
        // Both spans cover the whole text; colorId is used as a packed color value, not resolved
        // as a resource id.
        spanString.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorId);
        spanString.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Deprecated
    public static String getRealPath(Context context) {

        String recAudioPath;
        // Uses the external storage root when mounted, otherwise the app cache directory, whereas
        // ScreenshotUtils uses the files directory in that case.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            recAudioPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.i("jyw", "recAudioPath1 = " + recAudioPath);

        } else {
            recAudioPath = context.getCacheDir().getPath();
            Log.i("jyw", "recAudioPath2 = " + recAudioPath);
        }
        return recAudioPath;
    }

    public static float getScreenHeight(Context activity) {
        // When a navigation bar is detected, the height comes from the resources' display metrics,
        // otherwise from the activity's default display. Either way the context must be an
        // Activity, since isNavBarShow casts it.
        if (isNavBarShow(activity)) {
            final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            return metrics.heightPixels;
        } else {
            final DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return metrics.heightPixels;
        }
    }

    /**
     * 获取屏幕的宽度
     */
    public static float getScreenWidth(Context activity) {
        // Context must be an Activity; the width is that of the app area reported by the default
        // display.
        final DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


    /**
     * 获取屏幕的真实高度--主要用在虚拟按键的手机上
     */
    private static float getScreenHeightForXuNiBar(Context activity) {
        int screenHeight = 0;
        // Queries getRealMetrics reflectively; if the lookup or call fails, the height from the
        // resources' display metrics is used instead.
        Display display = ((Activity) activity).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("Android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, outMetrics);
            screenHeight = outMetrics.heightPixels;
        } catch (Exception e) {
            screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
            e.printStackTrace();
        }
        return screenHeight;
    }

    /**
     * 获取屏幕的真实宽度--主要用在虚拟按键的手机上
     */
    private static float getScreenWidthForXuNiBar(Context activity) {
        int screenweight = 0;
        // Same as the height variant, with width and the same fallback.
        Display display = ((Activity) activity).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("Android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, outMetrics);
            screenweight = outMetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            screenweight = activity.getResources().getDisplayMetrics().widthPixels;
        }
        return screenweight;
    }


    /**
     * params 横竖屏传的不一样
     *
     * @param context
     * @param dpValue
     */
    public static float getWidth(Context context, float dpValue) {
        float width = 0;
        // Adds a fixed offset to the given value, 450 in landscape and 290 otherwise, so 100 gives
        // 550 in landscape and 390 in portrait.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = dpValue + 450;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = dpValue + 290;
        } else {
            width = dpValue + 290;
        }
        return width;
    }

    /**
     * @param context
     * @return
     */
    public static boolean isNavBarShow(Context context) {
        boolean hasVirtualKey;

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;

        DisplayMetrics metrics = new DisplayMetrics();
        // The real size exceeds the app area by the navigation bar when one is shown.
        display.getMetrics(metrics);
        int appHeightPixels = metrics.heightPixels;
        int appWidthPixels = metrics.widthPixels;

        // Example: a real size of 1080x2340 against an app area of 1080x2210 differs by 130 in
        // height, so true; equal sizes give false.
        if (widthPixels - appWidthPixels > 0 || heightPixels - appHeightPixels > 0) {
            hasVirtualKey = true;
        } else {
            hasVirtualKey = false;
        }
        return hasVirtualKey;
    }

    /**
     * 模拟器删除了虚拟按键
     *
     * @param context
     * @return
     */
    public static boolean hasNavBar(Context context) {
        // Reads the framework's config_showNavigationBar flag; an id of 0 means the resource does
        // not exist on this build.
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String navBarOverride = getNavBarOverride();
            // The qemu.hw.mainkeys property overrides the flag: "1" forces false, "0" forces true,
            // and any other value, including null, leaves it.
            if ("1".equals(navBarOverride)) {
                hasNav = false;
            } else if ("0".equals(navBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            // Without the resource, a navigation bar is assumed exactly when the device has no
            // permanent menu key.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    private static String getNavBarOverride() {
        String value = null;
        try {
            // SystemProperties is not public API, so it is reached reflectively; any Throwable
            // yields null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            value = (String) get.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable e) {
        }
        return value;
    }

    /**
     * dp转像素
     *
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest for positive values: 10dp at density 2.75
        // is 27.5 + 0.5, giving 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 像素转dp
     *
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: 50px at density 3 is 16.67 + 0.5, truncated to 17dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static String getApplicationName(Activity activity) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // Returns the label the PackageManager reports for this app's own package.
            packageManager = activity.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);

        return applicationName;
    }

    public static List<LoginInfo> getLoginInfo(Context context, String loginInfo) {
        // Expects a JSON array of objects, and each name/value pair becomes one LoginInfo with u
        // as the name and p as the value, so [{"a":"1","b":"2"},{"c":"3"}] yields three entries.
        // Parsing stops at the first JSON error, keeping the entries built so far.
        List<LoginInfo> infoList = new ArrayList<LoginInfo>();
        try {
            JSONArray jsonArray = new JSONArray(loginInfo);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                JSONArray array = jsonObject.names();
                // An empty object has no names and contributes nothing.
                if (array == null) {
                    continue;
                }
                for (int i = 0; i < array.length(); i++) {
                    LoginInfo info = new LoginInfo();
                    String u = array.getString(i);
                    String p = jsonObject.getString(u);
                    info.setU(u);
                    info.setP(p);
                    infoList.add(info);
                }
            }
        } catch (JSONException e) {
            LogUtil.e("get infomap exception , e : " + e);
        }

        return infoList;
    }
    public static Map<String, String> getRequestParamsFromUrl(String url) {
        // Returns null for an empty URL or one with nothing after the first "?", such as "a?".
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Only the text between the first and second "?" is parsed, so "p?x=1?y=2" yields {x=1}.
        String[] urlParts = url.split("\\?");
        if (urlParts.length < 2) {
            return null;
        }
        String query = urlParts[1];
        String[] pairs = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String pairText : pairs) {
            // A pair without "=" or with an empty value maps to "", and a repeated key keeps the
            // last value.
            String[] pair = pairText.split("=");
            // A value containing "=" keeps only its first segment, so "k=a=b" maps k to "a";
            // values are not URL-decoded.
            map.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        return map;
    }
}
