package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Typeface;

/**
 * Base class for providing URL, Font, and Bitmap resources.
 * <p>This class defines methods for retrieving and handling URL, Font, and Bitmap resources.
 * Subclasses should override these methods to provide specific implementations for resource operations.
 */
public class ResourceProvider {

    /**
     * Checks if a URL is allowed.
     *
     * @param url The URL to check.
     * @return True if the URL is allowed, false otherwise.
     */
    public boolean isAllowed(String url) {
        // The base class denies every URL. Subclasses must override this to allow any.
        return false;
    }

    /**
     * Retrieves the mapped URL for the given URL.
     *
     * @param url The original URL.
     * @return The mapped URL, or null if no mapping is available.
     */
    public String getMappedUrl(String url) {
        // null means no mapping, so callers keep the original URL.
        return null;
    }

    /**
     * Loads a typeface for the given font family, style, and URL.
     *
     * @param fontFamily The font family name.
     * @param style The font style.
     * @param url The URL of the font file.
     * @return The loaded typeface, or null if the loading failed.
     */
    public Typeface loadTypeface (String fontFamily, int style, String url) {
        return null;
    }

    /**
     * By default no bitmap is loaded, and null signals that no image is available.
     */
    public Bitmap loadBitmap(String url) {
        return null;
    }
}
