/*
 * Gives access to a LocalDataCache folder under the app's cache directory. Each get() builds a new
 * instance and ensures the folder exists; clear() deletes its direct entries.
 */
package cn.alrino.tggs.cache;

import android.content.Context;

import java.io.File;

/**
 * 本地数据缓存:应用缓存目录下的LocalDataCache文件夹
 */
public class LocalDataCache {
    private final File cacheDir;

    private LocalDataCache(File cacheDir) {
        this.cacheDir = cacheDir;
        // Runs on every get(); mkdirs does nothing when the folder already exists.
        cacheDir.mkdirs();
    }

    public static LocalDataCache get(Context context) {
        return new LocalDataCache(new File(context.getCacheDir(), "LocalDataCache"));
    }

    /**
     * 清除全部缓存文件
     */
    public void clear() {
        // listFiles returns null when the folder is missing or cannot be read, hence the check.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                // File.delete removes files and empty folders only, so a subfolder that still has
                // content stays.
                f.delete();
            }
        }
    }
}
