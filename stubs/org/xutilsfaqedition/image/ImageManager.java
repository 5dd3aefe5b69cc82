// Stand-in for the FAQ SDK's bundled xUtils image manager: decodes a local file, or a web image fetched with the
// options' request parameters, off the main thread and shows it in the view.
package org.xutilsfaqedition.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import org.xutilsfaqedition.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public final class ImageManager {
    private static final String TAG = "ImageManager";

    private final ExecutorService loader = Executors.newFixedThreadPool(3);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Nothing ties the load to the view: a view bound again gets whichever image finishes last,
     * and each call fetches anew; xUtils caches images in memory and on disk and drops a view's
     * earlier load when it is bound again.
     */
    public void bind(final ImageView view, final String url, ImageOptions options) {
        if (view == null || url == null) {
            return;
        }
        final ImageOptions opts = options == null ? ImageOptions.DEFAULT : options;
        loader.execute(() -> {
            final Bitmap bitmap = load(url, opts);
            if (bitmap == null) {
                return;
            }
            mainHandler.post(() -> view.setImageBitmap(bitmap));
        });
    }

    private static Bitmap load(String url, ImageOptions options) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring("file://".length()) : url);
        }
        RequestParams params = new RequestParams(url);
        if (options.getParamsBuilder() != null) {
            params = options.getParamsBuilder().buildParams(params, options);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params.getUri()).openConnection();
            if (connection instanceof HttpsURLConnection && params.getSslSocketFactory() != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(params.getSslSocketFactory());
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Log.w(TAG, "image load failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
