// Stand-in for the Baidu map SDK's image factory (outside code): bitmaps from memory, files, assets and the app's resources.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public final class BitmapDescriptorFactory {
    /** The application context, kept by the first map view (the SDK's resources are the app's). */
    static Context sContext;

    private BitmapDescriptorFactory() {
    }

    static void init(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    /** A decodable image file; null when the file is missing or no image. */
    public static BitmapDescriptor fromPath(String path) {
        if (path == null) {
            return null;
        }
        return fromBitmap(BitmapFactory.decodeFile(path));
    }

    public static BitmapDescriptor fromFile(String fileName) {
        return sContext == null || fileName == null ? null : fromPath(sContext.getFileStreamPath(fileName).getPath());
    }

    public static BitmapDescriptor fromAsset(String assetName) {
        if (sContext == null || assetName == null) {
            return null;
        }
        try (InputStream in = sContext.getAssets().open(assetName)) {
            return fromBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            return null;
        }
    }

    /** An image of the app's resources (a bitmap, or a drawable drawn into one); null when unknown. */
    public static BitmapDescriptor fromResource(int resourceId) {
        if (sContext == null) {
            return null;
        }
        try {
            Drawable drawable = sContext.getResources().getDrawable(resourceId, null);
            if (drawable instanceof BitmapDrawable) {
                return fromBitmap(((BitmapDrawable) drawable).getBitmap());
            }
            int width = Math.max(drawable.getIntrinsicWidth(), 1);
            int height = Math.max(drawable.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new android.graphics.Canvas(bitmap));
            return fromBitmap(bitmap);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
