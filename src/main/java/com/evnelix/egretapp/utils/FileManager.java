/*
 * Resolves relative paths under the app's files/games directory, checks whether they exist there,
 * and deletes a file or a whole tree given an absolute path.
 */
package com.evnelix.egretapp.utils;

import android.content.Context;

import java.io.File;

/**
 * 游戏缓存文件管理, 相对路径都在 files/games 下
 */
public class FileManager {

    public static File gamesFile(Context context, String path) {
        return new File(new File(context.getFilesDir(), "games"), path);
    }

    /**
     * 删除文件或目录
     */
    public static void delete(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children are removed before their parent, because a directory must be empty to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static boolean hasFilesCache(Context context, String path) {
        return gamesFile(context, path).exists();
    }
}
