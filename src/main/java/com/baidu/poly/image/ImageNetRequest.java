/*
 * Provides two blocking HTTP helpers over HttpURLConnection: one decodes the response into a
 * Bitmap, the other copies the raw bytes into a caller's stream. Both report failure through their
 * return value rather than by throwing checked exceptions. Both close their streams and disconnect
 * in finally. They must run off the Android main thread, where network access is refused.
 */
package com.baidu.poly.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.poly.util.IOUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageNetRequest {
    public static Bitmap downloadBitmapFromUrl(String urlString) {
        Bitmap bitmap = null;
        HttpURLConnection urlConnection = null;
        BufferedInputStream in = null;

        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
            // decodeStream yields null for bytes that are not an image, so a null result may mean
            // either a failed request or undecodable data.
            bitmap = BitmapFactory.decodeStream(in);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(in);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return bitmap;
    }

    public static boolean downloadUrlToStream(String urlString, OutputStream outputStream) {
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;

        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
            // Closing out in finally also closes the caller's outputStream, and that close pushes
            // the last buffered bytes through.
            out = new BufferedOutputStream(outputStream);

            int b;
            byte[] buffer = new byte[8 * 1024];
            while ((b = in.read(buffer)) != -1) {
                out.write(buffer, 0, b);
            }
            // finally still runs before true reaches the caller, so the streams are closed and the
            // connection dropped first.
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            IOUtil.closeQuietly(in, out);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return false;
    }
}
