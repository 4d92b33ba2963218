/*
 * Empties the internal cache, the external cache when storage is mounted, and each given path.
 * Contents are deleted recursively, while each top directory is kept and entries named as Glide's
 * default disk cache are skipped.
 */
package com.cynolia.tollclass;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/**
 * 清除缓存：内部缓存、外部缓存和传入的目录（不动SharedPreferences，登录信息保留；
 * Glide的磁盘缓存目录由Glide自己清除）
 */
public class DataCleanManager {

    public static void cleanApplicationData(Context context, String... filepaths) {
        deleteFilesByDirectory(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
        for (String filePath : filepaths) {
            deleteFilesByDirectory(new File(filePath));
        }
    }

    /**
     * 删除目录下的所有内容，目录本身保留
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File item : files) {
            // The check runs at every depth, so a folder with that name is kept, with all its
            // contents, wherever it sits.
            if (DiskCache.Factory.DEFAULT_DISK_CACHE_DIR.equals(item.getName())) {
                continue;
            }
            if (item.isDirectory()) {
                deleteFilesByDirectory(item);
            }
            // A subdirectory is emptied first because a directory delete only succeeds on an empty
            // one; a failed delete is ignored.
            item.delete();
        }
    }
}
