/*
 * Runs a one-shot image request: with() returns a fresh loader, the builder methods record source,
 * placeholder, error image and target size, and into() starts the work. Decoding runs on a shared
 * pool of three threads, and the result is posted back to the main thread. The view's tag holds
 * the source of its latest request, so a late result for a recycled view is dropped instead of
 * covering a newer image.
 */
package cn.beldavex.kmlhx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image loading: a request for a URL or local path, fetched and decoded off the main thread and
 * set on the view; the placeholder shows while loading and the error image on failure.
 */
public class ImageLoader {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String url;
    private int placeholderRes;
    private int errorRes;
    private int width;
    private int height;

    /**
     * Each call returns a new loader, so settings never carry over between requests.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public ImageLoader error(int errorRes) {
        this.errorRes = errorRes;
        return this;
    }

    public ImageLoader override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public void into(ImageView view) {
        final String source = url;
        // The tag is set before the work starts so the main-thread check can match this request; a
        // later into() on the same view overwrites it.
        view.setTag(source);
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            // A null or empty source skips loading and goes straight to the error image, if one is
            // set.
            if (!TextUtils.isEmpty(source)) {
                // Sources starting with http, which includes https, are fetched over the network;
                // anything else is opened as a file path.
                try (InputStream in = source.startsWith("http") ? new URL(source).openStream()
                        : new FileInputStream(source)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    bitmap = null;
                }
            }
            // Scaling needs both dimensions positive, and it stretches to exactly width×height
            // without keeping the aspect ratio.
            if (bitmap != null && width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            final Bitmap result = bitmap;
            MAIN.post(() -> {
                // Drops stale results; for example, a recycled row already tagged with a newer URL
                // ignores this one.
                if (!TextUtils.equals(source, (String) view.getTag())) {
                    return;
                }
                if (result != null) {
                    view.setImageBitmap(result);
                } else if (errorRes != 0) {
                    view.setImageResource(errorRes);
                }
            });
        });
    }
}
