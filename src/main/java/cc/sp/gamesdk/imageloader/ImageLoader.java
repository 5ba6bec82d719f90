package cc.sp.gamesdk.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads file:// and http(s) images into views off the main thread. Remote images are kept in a file
 * cache; a recycled list row only receives the image of the URL it last asked for.
 */
public class ImageLoader {

    /**
     * Static, so every ImageLoader instance shares the same three worker threads.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = new File(context.getCacheDir(), "images");
        cacheDir.mkdirs();
    }

    public void displayImage(final String url, final ImageView imageView) {
        // The tag is set before the task is queued, so a later call on the same view overrides an
        // earlier one still loading.
        imageView.setTag(url);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        try {
            if (url.startsWith("file://")) {
                return BitmapFactory.decodeFile(url.substring("file://".length()));
            }
            // The file name is String.hashCode of the URL, so two URLs with equal hash codes share
            // one cache file.
            File file = new File(cacheDir, String.valueOf(url.hashCode()));
            if (!file.exists()) {
                InputStream is = new URL(url).openStream();
                OutputStream os = new FileOutputStream(file);
                boolean copied = Utils.CopyStream(is, os);
                os.close();
                is.close();
                // A failed copy deletes the partial file so a later call downloads it again.
                if (!copied) {
                    file.delete();
                }
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            // Any failure gives null, and displayImage then leaves the view's current image in
            // place.
            return null;
        }
    }
}
