/*
 * Keeps a list of remembered accounts in a logininfo.ini file, stored as a JSON array that is
 * passed through SecurityUtils.nativeAesStandard and prefixed, and keeps the last account,
 * password and save flag in shared preferences through TwUtils. Every edit follows the same path:
 * getStrFormSDCard reads the file, getLoginInfo parses it into LoginInfo objects, the list is
 * changed, listToJSon serializes it and addStrToSDCard overwrites the file. There are two
 * locations: the "inner" one under the parent of getFilesDir(), and one inside getFilesDir();
 * callers reach the second only after
 * CheckNeedPermissionStateUtils.checkNeedStoragePermissionState returns false. Readers accept both
 * prefixed and plain JSON, and both an object-per-account layout (uname/pwd/loginType) and a
 * one-key layout mapping account to password.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mrljdx.security.SecurityUtils;
import com.eltator.gamesdk.net.model.LoginInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoUtils {

    /**
     * The same key and IV are used on the write path (flag 0) and the read path (flag 1), so both
     * must stay in step for stored files to parse.
     */
    private static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";
    private static final String ENCRYPT_IV = "abcdefghijklmnop";
    /**
     * Written in front of the transformed text; getLoginInfo runs the reverse transform only when
     * the content contains it, so plain JSON content still parses directly.
     */
    private static final String ENCRYPT_PREFIX = "DATA=";

    /**
     * Returns early when account, password and save flag all equal the values in preferences, so a
     * repeated login with unchanged data writes nothing. Otherwise it updates the preferences,
     * then the inner file, then the second file if the permission check allows it. account and
     * password must be non-null, since equals is called on them.
     */
    public static void addLoginInfoToSDCard(Context context, String account, String password, String loginType, boolean isSave) {

        if (account.equals(TwUtils.getStringKeyForValue(context, "eltator_account")) &&
                password.equals(TwUtils.getStringKeyForValue(context, "eltator_password")) &&
                isSave == TwUtils.getStringKeyForBoolValue(context, "eltator_issave")) {
            return;
        } else {
            TwUtils.setSharePreferences(context, "eltator_account", account);
            TwUtils.setSharePreferences(context, "eltator_password", password);
            TwUtils.setSharePreferences(context, "eltator_issave", isSave);
        }

        Log.e("eltator", "保存账号密码");
        // The inner file is written before the permission check, so it is updated even when the
        // second file is skipped.
        addLoginInfoToSDCardSecond(context, true, account, password, loginType, isSave);

        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
            return;
        }
        Log.e("eltator", "本地保存账号密码");
        addLoginInfoToSDCardSecond(context, false, account, password, loginType, isSave);
    }

    /**
     * Passes an empty login type; addLoginInfoToSDCardSecond then keeps any non-empty type already
     * stored for this account.
     */
    public static void addLoginInfoToSDCard(Context context, String account, String password, boolean isSave) {

        addLoginInfoToSDCard(context, account, password, "", isSave);
    }

    /**
     * Removes every entry with the same account and appends one new entry at the end, so the file
     * holds each account at most once and the latest login last. Example: [a, b, a] plus a new "a"
     * gives i=0 removes a, i steps back, b kept, then the second a is removed, leaving [b];
     * appending gives [b, a].
     */
    private static void addLoginInfoToSDCardSecond(Context context, boolean innerPath, String account, String password, String loginType, boolean isSave) {

        String existingJsonData = getStrFormSDCard(context, innerPath);
        List<LoginInfo> loginInfos = new ArrayList<>();
        if (existingJsonData != null) {
            loginInfos = getLoginInfo(existingJsonData);
        }
        List<LoginInfo> tempLoginInfoList = new ArrayList<>();
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setU(account);
        loginInfo.setLoginType(loginType);
        loginInfo.setS(isSave);
        // The password is kept only when the user chose to save it; otherwise an empty string is
        // stored under pwd.
        if (isSave) {
            loginInfo.setP(password);
        } else {
            loginInfo.setP("");
        }
        for (int i = 0; i < loginInfos.size(); i++) {
            if (loginInfos.get(i).getU().equals(account)) {
                // A non-empty stored login type replaces the one passed in, and among several
                // matches the last one wins.
                if (!TextUtils.isEmpty(loginInfos.get(i).getLoginType())) {
                    loginInfo.setLoginType(loginInfos.get(i).getLoginType());
                }
                loginInfos.remove(i);
                // Steps the index back because remove shifts the next entry into slot i, which
                // would otherwise be skipped.
                i--;
            }
        }
        tempLoginInfoList.add(loginInfo);
        loginInfos.addAll(tempLoginInfoList);
        addStrToSDCard(context, listToJSon(loginInfos), innerPath);
    }

    private static void addLoginInfoToSDCardSecond(Context context, boolean innerPath, String account, String password, boolean isSave) {

        addLoginInfoToSDCardSecond(context, innerPath, account, password, "", isSave);
    }

    /**
     * Chooses the same directory as getStrFormSDCard for the flag, transforms and prefixes the
     * text, creates missing directories and file, then replaces the whole file content. Any
     * exception is logged and swallowed, so callers cannot tell whether the write happened.
     */
    private static void addStrToSDCard(Context context, String str, boolean innerPath) {

        try {
            String path = "";
            String dirPath = "";
            if (innerPath) {
                dirPath = context.getFilesDir().getParent() + "/eltator/logininfo";
                path = dirPath + "/logininfo.ini";
            } else {
                dirPath = context.getFilesDir().getAbsolutePath() + "/eltator/logininfo";
                path = dirPath + "/logininfo.ini";
            }
            String encrypt_str = SecurityUtils.nativeAesStandard(str, ENCRYPT_KEY, ENCRYPT_IV, 0);
            str = ENCRYPT_PREFIX + encrypt_str;
            LogUtil.e("eltator", "-----------------路径 = " + path);
            File dir = new File(dirPath);
            File file = new File(path);

            if (!dir.exists()) dir.mkdirs();
            if (!file.exists()) file.createNewFile();

            // FileOutputStream without append truncates the file, so the write replaces the
            // previous list rather than adding to it.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(str.getBytes());
                fos.flush();
            }
        } catch (Exception e) {
            Log.e("eltator", e.getMessage() + "");
            e.printStackTrace();
        }
    }

    /**
     * Removes the account from the inner file, then from the second file when the permission check
     * allows it, matching the order used by addLoginInfoToSDCard.
     */
    public static void delAccountFormSDCard(Context context, String account) {
        delAccountFormSDCardHandle(context, account, true);
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
            return;
        }
        delAccountFormSDCardHandle(context, account, false);
    }

    /**
     * Removes only the first entry whose account matches, and clears the stored last account in
     * preferences when it is the same one. The file is rewritten even when nothing matched; an
     * empty or unreadable file is rewritten as the prefixed form of "[]".
     */
    private static void delAccountFormSDCardHandle(Context context, String account, boolean innerPath) {

        Log.e("eltator", "删除 account : " + account);
        String existingJsonData = getStrFormSDCard(context, innerPath);
        List<LoginInfo> loginInfos = new ArrayList<>();
        if (!TextUtils.isEmpty(existingJsonData)) {
            loginInfos = getLoginInfo(existingJsonData);
        }
        for (int i = 0; i < loginInfos.size(); i++) {
            if (loginInfos.get(i).getU().equals(account)) {
                Log.i("eltator", "for account : " + account);
                // Runs before the list is changed and only when a match exists in this file, so it
                // may run once for each of the two files.
                deleLastAccount(account);
                loginInfos.remove(i);
                break;
            }
        }
        addStrToSDCard(context, listToJSon(loginInfos), innerPath);
    }

    /**
     * Uses ContextHolder's context instead of a passed one, and clears account and password but
     * leaves the save flag as it was.
     */
    private static void deleLastAccount(String account) {

        if (account.equals(TwUtils.getStringKeyForValue(ContextHolder.getContext(), "eltator_account"))) {
            Log.i("eltator", "account.equals(ELTATOR_ACCOUNT)");
            TwUtils.setSharePreferences(ContextHolder.getContext(), "eltator_account", "");
            TwUtils.setSharePreferences(ContextHolder.getContext(), "eltator_password", "");
        }
    }

    /**
     * Reads the inner file without the permission check and creates its directory as a side
     * effect; a missing or empty file gives an empty list.
     */
    public static List<LoginInfo> getInnerLoginInfo(Context context) {

        String path = "";
        String dirPath = context.getFilesDir().getParent() + "/eltator/logininfo";
        File dir = new File(dirPath);
        path = dirPath + "/logininfo.ini";
        File file = new File(path);

        if (!dir.exists()) dir.mkdirs();
        String strFormSDCard = readFileToString(file);
        List<LoginInfo> loginInfos;
        if (!TextUtils.isEmpty(strFormSDCard)) {
            loginInfos = getLoginInfo(strFormSDCard);
        } else {
            loginInfos = new ArrayList<>();
        }
        return loginInfos;
    }

    /**
     * 获取上次登录的账号信息
     */
    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> loginInfos) {

        // When preferences lack an account or password, returns the first entry of the given list
        // itself, or a blank LoginInfo when the list is null or empty. Otherwise it builds a new
        // entry from preferences. A password cleared by delAccountFormSDCard therefore sends the
        // call into the first branch.
        LoginInfo loginInfo = new LoginInfo();

        String account = TwUtils.getStringKeyForValue(context, "eltator_account");
        String password = TwUtils.getStringKeyForValue(context, "eltator_password");
        boolean isSave = TwUtils.getStringKeyForBoolValue(context, "eltator_issave");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            if (loginInfos != null && loginInfos.size() > 0) {
                loginInfo = loginInfos.get(0);
            }
        } else {
            loginInfo.setU(account);
            if (isSave) {
                loginInfo.setP(password);
            } else {
                loginInfo.setP("");
            }
            if (loginInfos != null) {
                for (int i = 0; i < loginInfos.size(); i++) {
                    if (loginInfos.get(i).getU().equals(account)) {
                        // The password of the first list entry for this account replaces the
                        // preference value, even when that stored password is empty; the login
                        // type is not copied.
                        loginInfo.setP(loginInfos.get(i).getP());
                        break;
                    }
                }
            }
        }
        return loginInfo;
    }

    /**
     * Strips the prefix by length, so it must sit at the start of the content. After the reverse
     * transform the text is parsed as an array. Objects with two or more keys are read as
     * uname/pwd/loginType, with optString giving "" for missing keys. Objects with exactly one key
     * are read as account to password, e.g. {"a":"p"} gives account "a" and password "p". Objects
     * without keys are skipped. A JSONException, such as for an empty string, ends parsing and
     * returns the entries read so far.
     */
    private static List<LoginInfo> getLoginInfo(String strFormSDCard) {

        List<LoginInfo> loginInfos = new ArrayList<>();
        try {
            if (strFormSDCard.contains(ENCRYPT_PREFIX)) {
                strFormSDCard = SecurityUtils.nativeAesStandard(strFormSDCard.substring(ENCRYPT_PREFIX.length()), ENCRYPT_KEY, ENCRYPT_IV, 1);
            }
            JSONArray result = new JSONArray(strFormSDCard);
            for (int i = 0; i < result.length(); i++) {
                JSONObject temp = result.getJSONObject(i);
                JSONArray jsonArray = temp.names();
                if (jsonArray != null) {
                    // The save flag is not part of the JSON, so entries read here never have setS
                    // called.
                    if (jsonArray.length() > 1) {
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setU(temp.optString("uname"));
                        loginInfo.setP(temp.optString("pwd"));
                        loginInfo.setLoginType(temp.optString("loginType"));
                        loginInfos.add(loginInfo);
                    } else {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            // The per-key try lets one failing key be skipped without losing the
                            // other entries of the array.
                            try {

                                LoginInfo loginInfo = new LoginInfo();
                                String key = jsonArray.getString(j);
                                String value = temp.getString(key);
                                loginInfo.setU(key);
                                loginInfo.setP(value);
                                loginInfos.add(loginInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("eltator", e.getMessage() + "");
            Log.e("eltator", "get infomap exception , e : " + e);
        }
        return loginInfos;
    }

    /**
     * Returns an empty list when the permission check is true. Otherwise it reads the file inside
     * getFilesDir(), then appends entries from the file under the external storage root that the
     * list does not already contain according to LoginInfo.equals.
     */
    public static List<LoginInfo> getLoginInfoFormSDCard(Context context) {
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
            return new ArrayList<LoginInfo>();
        }
        String path = "";
        String dirPath = context.getFilesDir().getAbsolutePath() + "/eltator/logininfo";
        File dir = new File(dirPath);
        path = dirPath + "/logininfo.ini";
        File file = new File(path);

        if (!dir.exists()) dir.mkdirs();

        String oldLogininfo = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eltator/logininfo/logininfo.ini";
        File oldInfoFile = new File(oldLogininfo);
        List<LoginInfo> oldLoginInfos = new ArrayList<>();
        // A missing file yields "", whose parse fails inside getLoginInfo and gives an empty list
        // after logging the exception.
        oldLoginInfos = getLoginInfo(readFileToString(oldInfoFile));

        String strFormSDCard = readFileToString(file);
        List<LoginInfo> loginInfos;
        if (!TextUtils.isEmpty(strFormSDCard)) {
            loginInfos = getLoginInfo(strFormSDCard);
        } else {
            loginInfos = new ArrayList<>();
        }
        for (int i = 0; i < oldLoginInfos.size(); i++) {
            if (!loginInfos.contains(oldLoginInfos.get(i))) {
                loginInfos.add(oldLoginInfos.get(i));
            }
        }


        return loginInfos;
    }

    /**
     * Reads a file under external storage in a directory named after the app's package name,
     * creating that directory if needed, and gives an empty list when the permission check is true
     * or the file is empty.
     */
    @Deprecated
    public static List<LoginInfo> getPackageLoginInfoFormSDCard(Context context) {
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
            return new ArrayList<LoginInfo>();
        }
        String path = "";
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getApplicationInfo().packageName + "/logininfo";
        File dir = new File(dirPath);
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getApplicationInfo().packageName + "/logininfo/logininfo.ini";
        File file = new File(path);

        if (!dir.exists()) dir.mkdirs();
        String strFormSDCard = readFileToString(file);
        List<LoginInfo> loginInfos;
        if (!TextUtils.isEmpty(strFormSDCard)) {
            loginInfos = getLoginInfo(strFormSDCard);
        } else {
            loginInfos = new ArrayList<>();
        }
        return loginInfos;
    }

    /**
     * Builds the same two paths as addStrToSDCard and returns "" rather than null when the file is
     * missing or unreadable.
     */
    private static String getStrFormSDCard(Context context, boolean innerPath) {

        String path = "";
        if (innerPath) {
            path = context.getFilesDir().getParent() + "/eltator/logininfo/logininfo.ini";
        } else {
            path = context.getFilesDir().getAbsolutePath() + "/eltator/logininfo/logininfo.ini";
        }
        File file = new File(path);
        return readFileToString(file);
    }

    /**
     * Returns false without reading anything when the permission check is true; otherwise it
     * searches the inner file for an exact, case-sensitive account match.
     */
    public static boolean isHaveAccountFormSDCard(Context context, String account) {
        Log.i("eltator", "account : " + account);
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
            return false;
        }
        String strFormSDCard = getStrFormSDCard(context, true);
        List<LoginInfo> loginInfos;
        if (!TextUtils.isEmpty(strFormSDCard)) {
            loginInfos = getLoginInfo(strFormSDCard);
        } else {
            loginInfos = new ArrayList<>();
        }
        for (int i = 0; i < loginInfos.size(); i++) {
            if (loginInfos.get(i).getU().equals(account)) {
                Log.i("eltator", "for account : " + account);
                return true;
            }
        }
        return false;
    }

    /**
     * Serializes each entry as uname, pwd and loginType. org.json's put removes a key whose value
     * is null, so an entry left with one non-null field would be read back by getLoginInfo through
     * the one-key branch. An entry whose put fails is logged and still added in partial form.
     */
    private static String listToJSon(List<LoginInfo> loginInfos) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < loginInfos.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uname", loginInfos.get(i).getU());
                jsonObject.put("pwd", loginInfos.get(i).getP());
                jsonObject.put("loginType", loginInfos.get(i).getLoginType());
            } catch (JSONException e) {
                Log.e("eltator", e.getMessage() + "");
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        String str = jsonArray.toString();
        return str;
    }


    /**
     * Copies the file from getFilesDir()/logininfo to the inner path byte for byte and then
     * deletes the source. When the inner file already exists it returns and leaves the source in
     * place. The content is not re-encoded; getLoginInfo reads both prefixed and plain text.
     */
    public static void moveOldLoginInfoToNewPath(Context context) {

        try {

            String oldLogininfo = context.getFilesDir().getAbsolutePath() + "/logininfo/logininfo.ini";
            File oldFile = new File(oldLogininfo);
            boolean exists = oldFile.exists();
            String newDirPath = "";
            String newPath = "";
            if (exists) {
                newDirPath = context.getFilesDir().getParent() + "/eltator/logininfo";
                newPath = context.getFilesDir().getParent() + "/eltator/logininfo/logininfo.ini";
                File newDir = new File(newDirPath);
                File newFile = new File(newPath);

                if (newFile.exists()) {
                    return;
                }
                if (!newDir.exists()) newDir.mkdirs();

                String oldStr = readFileToString(oldFile);
                try (FileOutputStream newFos = new FileOutputStream(newFile)) {
                    newFos.write(oldStr.getBytes());
                    newFos.flush();
                }
                oldFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins lines without separators, which is enough for the single-line JSON or prefixed text
     * written here. Returns "" for a null or missing file or on a read error.
     */
    public static String readFileToString(File file) {
        if (null == file || !file.exists()) return "";
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String tempString = null;
            StringBuffer sb = new StringBuffer();
            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString);
            }
            String result = sb.toString();
            return result;
        } catch (final Exception e) {
            Log.e("eltator", "readFileToString = " + file.getAbsolutePath() + "  " + e.getMessage());
        }
        return "";
    }

    /**
     * The TreeSet treats entries with equal account names as duplicates and keeps the first one
     * added. The result is sorted by String.compareTo on the account, so it is case-sensitive and
     * upper case comes first. Example: [b1, a, b2] becomes [a, b1]. An entry with a null account
     * throws.
     */
    public static List<LoginInfo> removeRepartLoginInfo(List<LoginInfo> loginInfos) {

        Set<LoginInfo> loginInfoSet = new TreeSet<>(new Comparator<LoginInfo>() {

            @Override
            public int compare(LoginInfo o1, LoginInfo o2) {
                return o1.getU().compareTo(o2.getU());
            }
        });
        loginInfoSet.addAll(loginInfos);
        return new ArrayList<>(loginInfoSet);
    }

    /**
     * Removes later duplicates by account from the passed list itself, keeping first occurrences
     * in their original order, then returns a copy. Example: [a, b, a, c] becomes [a, b, c]. A
     * null list or one with fewer than two entries is returned as the same instance.
     */
    public static List<LoginInfo> removeRepartLoginInfoNew(List<LoginInfo> loginInfos) {
        if (loginInfos == null || loginInfos.size() < 2) {
            return loginInfos;
        }
        if (loginInfos != null && loginInfos.size() > 0) {
            for (int i = 0; i < loginInfos.size(); i++) {
                for (int j = i + 1; j < loginInfos.size(); j++) {
                    if (loginInfos.get(i).getU().equals(loginInfos.get(j).getU())) {
                        loginInfos.remove(j);
                        j--;
                    }
                }
            }
            return new ArrayList<>(loginInfos);
        }
        return loginInfos;
    }
}
