/*
 * Stores small strings as files in a private cache directory, one file per key. All access is
 * synchronized on the single shared instance, which get keeps bound to an application context; put
 * and getAsString map each key to a file name through file.
 */
package cc.sp.gamesdk.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用级字符串缓存：每个 key 一个文件，位于 cacheDir/ACache。
 * get(Context) 对同一个 Application 返回同一个实例。
 */
public class ACache {

    private static ACache instance;

    private final Context appContext;
    private final File dir;

    private ACache(Context appContext) {
        this.appContext = appContext;
        this.dir = new File(appContext.getCacheDir(), "ACache");
    }

    public static synchronized ACache get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application context replaces the instance, so the directory follows the
        // latest context passed in.
        if (instance == null || instance.appContext != app) {
            instance = new ACache(app);
        }
        return instance;
    }

    /** value 为 null 时删除该 key。 */
    public synchronized void put(String key, String value) {
        File file = file(key);
        if (value == null) {
            file.delete();
            return;
        }
        // Creates the directory lazily on the first write; reads before that simply find no file.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtil.e("ACache", "put " + key + " failed: " + e);
        }
    }

    /** key 不存在时返回 null。 */
    public synchronized String getAsString(String key) {
        File file = file(key);
        // A missing key and a read error both return null, so callers cannot tell them apart.
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private File file(String key) {
        // The file name is the decimal hashCode of the key; a null key is treated as the string
        // "null".
        return new File(dir, String.valueOf(String.valueOf(key).hashCode()));
    }
}
