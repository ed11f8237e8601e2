/*
 * Saves, loads and deletes Java-serialized objects as files named after a key plus ".dat" under
 * Config.CACHE_DIR. Failures are printed or ignored rather than thrown, so callers see them only
 * as a null read.
 */
package cn.alrino.tggs.util;

import cn.alrino.tggs.constant.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 缓存管理器
 */
public class CacheUtil {

    /**
     * Replaces any earlier file for the same key; an object that cannot be serialized only prints
     * a stack trace.
     */
    public static void writeCache(String key, Object object) {
        try {
            OutputStream fos = new FileOutputStream(Config.CACHE_DIR + "/" + key + ".dat");
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing, unreadable or cannot be deserialized.
     */
    public static Object readCache(String key) {
        Object obj = null;
        try {
            InputStream fis = new FileInputStream(Config.CACHE_DIR + "/" + key + ".dat");
            ObjectInputStream ois = new ObjectInputStream(fis);
            obj = ois.readObject();
            ois.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * The result of delete is ignored, so a missing file is not reported.
     */
    public static void removeCache(String key) {
        try {
            File file = new File(Config.CACHE_DIR + "/" + key + ".dat");
            file.delete();
        } catch (Exception e) {

        }
    }

    /**
     * Deserializes the whole stored object just to test it, and a stored null counts as no cache.
     */
    public static boolean hasCache(String key) {
        Object obj = null;
        obj = CacheUtil.readCache(key);
        return obj != null;
    }
}
