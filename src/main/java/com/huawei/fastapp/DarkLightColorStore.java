/*
 * Keeps a cache of whether images are dark, stored in the SecretSharedPreferences file SP_NAME
 * under the last ten characters of each image URL. preloadImageDarkLightColors reconciles the
 * cache with the URLs currently needed, removing stale short keys and fetching missing ones. A
 * fetch runs from saveToSp through loadImageDarkLight, which loads the image asynchronously, and
 * queryImageDarkLight, which tests its color, to the callback in saveToSp, which stores "true" or
 * "false". getStoredDarkLight reads a stored value back by URL, and the single instance comes from
 * SingletonHolder.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.appgallery.imageloader.api.IImageLoader;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.api.PicType;
import com.huawei.hmf.repository.ComponentRepository;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * colors storage in sp
 *
 */
public class DarkLightColorStore extends SecretSharedPreferences {
    /**
     * Changing this name leaves earlier cached values behind in the old file.
     */
    public static final String SP_NAME = "PIC_DARK_LIGHT_COLOR";

    public static final String TAG = "PicDarkLightColorSp";

    /**
     * Private, so the only instance is SingletonHolder.INSTANCE.
     */
    private DarkLightColorStore() {
        super(SP_NAME);
    }

    /**
     * Get DarkLightColorStore instance.
     *
     * @return DarkLightColorStore instance
     */
    public static DarkLightColorStore getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, which the JVM
     * does once and under its own lock.
     */
    public static class SingletonHolder {
        public static final DarkLightColorStore INSTANCE = new DarkLightColorStore();

        public static DarkLightColorStore getInstance() {
            return INSTANCE;
        }
    }

    /**
     * The method of getting color brightness. The parameter image could be type of bitmap or
     * bitmapDrawable.
     *
     * @param callback receives the result
     * @param image bitmap or bitmapDrawable of photo
     */
    public static void queryImageDarkLight(ColorCallback callback, Object image) {
        // Any other object, null included, returns without calling callback, so whoever waits on
        // it gets no answer.
        if (!(image instanceof Bitmap) && !(image instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap;
        if (image instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) image).getBitmap();
        } else {
            bitmap = (Bitmap) image;
        }

        // The bitmap is reduced to one color, and isDarkColor classifies that color.
        int colorDarkLight = ColorUtils4.getBitmapColor(bitmap);
        // Only callback.onResult can throw RemoteException here; the exception is logged and
        // dropped.
        try {

            boolean isDarkColor = ColorUtils4.isDarkColor(colorDarkLight);
            callback.onResult(isDarkColor);
            AppLogger.debug(TAG, "getImageDLColor callback result is " + isDarkColor);
        } catch (RemoteException e) {
            AppLogger.error(TAG, "getImageDLColor callback failed.");
        }
    }

    /**
     * Returns a new set of the stored keys, which are the short keys made by toShortKey.
     */
    public final Set<String> getAllKeys() {
        Set<String> set = new HashSet<>();
        Map<String, ?> allMap = getAll();
        if (!allMap.isEmpty()) {
            for (Map.Entry<String, ?> entry : allMap.entrySet()) {
                set.add(entry.getKey());
            }
        }
        return set;
    }

    /**
     * Take the last 10 characters of the url as the short url key.
     *
     * @param urlString image url
     * @return short url(take last 10 characters)
     */
    public String toShortKey(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }

        // Example: for a 25-character URL, substring(15, 25) keeps the last 10 characters, and a
        // URL of 10 or fewer characters is kept whole. URLs that end in the same 10 characters map
        // to one key, so the result stored later replaces the earlier one.
        int length = urlString.length();
        if (length <= 10) {
            return urlString;
        } else {
            return urlString.substring(length - 10, length);
        }
    }

    /**
     * Returns the elements of firstSet that are not in secondSet. If either set is null or empty,
     * the result is empty, so an empty secondSet does not give back firstSet.
     */
    public final Set<String> findDifferenceSet(Set<String> firstSet, Set<String> secondSet) {
        Set<String> differenceSet = new HashSet<>();
        if (firstSet == null
                || firstSet.isEmpty()
                || secondSet == null
                || secondSet.isEmpty()) {
            return differenceSet;
        }
        differenceSet.addAll(firstSet);
        differenceSet.removeAll(secondSet);
        AppLogger.debug(TAG, "findDifferenceSet differenceSet is " + differenceSet);
        return differenceSet;
    }

    /**
     * Returns the elements found in both sets, copied into a new set; null or empty input gives an
     * empty set.
     */
    public final Set<String> findIntersectionSet(Set<String> firstSet, Set<String> secondSet) {
        Set<String> intersectionSet = new HashSet<>();
        if (firstSet == null
                || firstSet.isEmpty()
                || secondSet == null
                || secondSet.isEmpty()) {
            return intersectionSet;
        }
        intersectionSet.addAll(firstSet);
        intersectionSet.retainAll(secondSet);
        AppLogger.debug(TAG, "findIntersectionSet intersectionSet is " + intersectionSet);
        return intersectionSet;
    }

    /**
     * Get dark light color from SharedPreferences.
     *
     * @param url image URL
     * @return result
     */
    public String getStoredDarkLight(String url) {
        // Returns the string stored by saveToSp, or null when the URL is empty or has not been
        // cached.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return getString(toShortKey(url), null);
    }

    public final void loadImageDarkLight(String url, final ColorCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The ImageLoader module is looked up again on every call.
        IImageLoader imageLoader =
                ComponentRepository.getRepository()
                        .lookup("ImageLoader")
                        .create(IImageLoader.class);
        // The listener runs only when loading finishes, so this method returns before anything is
        // computed or stored.
        imageLoader.asyncLoad(
                url,
                new ImageBuilder.Builder()
                        .setPicType(PicType.PIC_TYPE_IMG)
                        .setNoUseHardwareConfig(true)
                        .setImageLoadedListener(image -> queryImageDarkLight(callback, image))
                        .build());
    }

    /**
     * Persistence dark light color.
     *
     * @param frontSet frontSet
     */
    public void preloadImageDarkLightColors(Set<String> frontSet) {
        if (frontSet == null) {
            AppLogger.debug(TAG, "preLoadImageDarkLightColor frontSet is null");
            return;
        }
        // Example: with stored keys {A, B} and front short keys {B, C}, the intersection {B} is
        // not empty, so A is removed and only the URL for C is loaded. If no key overlaps, all of
        // frontSet is loaded and the old keys stay.
        Set<String> keysSet = getAllKeys();
        if (!keysSet.isEmpty() && !frontSet.isEmpty()) {
            Set<String> frontSetKeys = new HashSet<>();
            for (String key : frontSet) {
                frontSetKeys.add(toShortKey(key));
            }
            Set<String> intersectionSet = findIntersectionSet(keysSet, frontSetKeys);

            if (intersectionSet.isEmpty()) {
                saveToSp(frontSet);
            } else {
                Set<String> noInFrontSet = findDifferenceSet(keysSet, frontSetKeys);
                if (!noInFrontSet.isEmpty()) {
                    for (String shortKey : noInFrontSet) {
                        remove(shortKey);
                    }
                }

                Set<String> newSet = findDifferenceSet(frontSetKeys, keysSet);
                if (!newSet.isEmpty()) {
                    Set<String> addSet = new HashSet<>();
                    for (String shortUrl : newSet) {
                        // Takes the first front URL with a matching short key, so when several
                        // URLs share a short key, only one of them is loaded.
                        for (String url : frontSet) {
                            if (TextUtils.equals(toShortKey(url), shortUrl)) {
                                addSet.add(url);
                                break;
                            }
                        }
                    }
                    saveToSp(addSet);
                }
            }
        } else if (frontSet.isEmpty() && !keysSet.isEmpty()) {
            // An empty frontSet with a non-empty cache clears the whole file; when both are empty,
            // nothing happens.
            clear();
        } else if (!frontSet.isEmpty() && keysSet.isEmpty()) {
            // Nothing is cached yet, so every front URL is loaded.
            saveToSp(frontSet);
        }
    }

    public final void saveToSp(Set<String> set) {
        if (set == null || set.isEmpty()) {
            AppLogger.debug(TAG, "saveToSp the set is null or is empty");
            return;
        }

        // Each non-empty URL starts its own asynchronous load, and results are written as they
        // arrive, in no fixed order.
        for (final String str : set) {
            if (TextUtils.isEmpty(str)) {
                continue;
            }

            loadImageDarkLight(
                    str,
                    new ColorCallback() {
                        @Override
                        public void onResult(boolean result) {
                            // Locks on the singleton so that writes from concurrent load callbacks
                            // happen one at a time; the key is derived from the full URL captured
                            // in str.
                            synchronized (DarkLightColorStore.getInstance()) {
                                String urlKey = toShortKey(str);
                                putString(urlKey, String.valueOf(result));
                                AppLogger.debug(
                                        TAG,
                                        "saveSetToSp putBoolean urlKey = "
                                                + urlKey
                                                + ", result = "
                                                + result);
                            }
                        }
                    });
        }
    }

    /**
     * Image dark light calculate interface.
     */
    public interface ColorCallback {
        /**
         * Result
         *
         * @param darkLight result
         * @throws RemoteException if delivering the result fails
         */
        void onResult(boolean darkLight) throws RemoteException;
    }
}
