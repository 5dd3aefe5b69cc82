/*
 * Caches bitmaps by string key, limited by available memory and a byte total. add picks the stored
 * size. putBitmap replaces any entry under the key, stores the bitmap or a scaled copy, and calls
 * trimCache, which recycles the oldest entries while memory is low or bytes are too many. get
 * returns an entry only if it covers the requested size or was stored unscaled. The cache recycles
 * every bitmap it drops, including a caller's bitmap stored as-is.
 */
package com.huawei.fastapp;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.utils.QAUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class BitmapCache {
    /**
     * Entries are evicted while available memory is below this value
     */
    public static final int MIN_AVAIL_MEMORY = 300;
    /**
     * Max pixel count of a cached bitmap
     */
    public static final int MAX_PIXELS = 19660800;
    /**
     * Max Bitmap cache bytes
     */
    public static final int MAX_CACHE_BYTES = 230400 * 1024;
    public static final String TAG = "QADrawCache";
    public final boolean debugEnabled = QAEnvironment.isApkDebugable();
    /**
     * putBitmap appends and trimCache polls the head, and get never reorders, so the oldest stored
     * entry is evicted first; it holds the same entries as bitmapMap.
     */
    public LinkedList<CacheEntry> lruList = new LinkedList();
    public HashMap<String, CacheEntry> bitmapMap = new HashMap(64);
    /**
     * Sum of getByteCount() over every held bitmap: raised in putBitmap, lowered on replace and
     * eviction, zeroed by clearCache.
     */
    public int cacheBytes;

    public BitmapCache() {
    }

    /**
     * <PRE>
     * 增加位图缓存
     * - 若源图像素数未超出上限，则以原图大小缓存
     * - 若源图像素数超出上限并且调用者提供值比源图小，则按比例缩小后缓存，否则不缓存
     * </PRE>
     *
     * @param key        缓存键
     * @param bitmap     原始位图
     * @param targetW    缓存宽度
     * @param targetH    缓存高度
     * @return 是否直接缓存了原始位图
     */
    public boolean add(String key, Bitmap bitmap, float targetW, float targetH) {
        int sw = bitmap.getWidth();
        int sh = bitmap.getHeight();
        int cw, ch;
        // Under MAX_PIXELS the bitmap is stored at its own size, so putBitmap keeps the same
        // object and returns true.
        if (bitmap.getWidth() * bitmap.getHeight() < MAX_PIXELS) {
            return putBitmap(key, bitmap, sw, sh);
        } else {
            if (targetW >= sw || targetH >= sh) {
                // 目标尺寸不小于原图时不缓存
                return false;
            }
            // 按目标尺寸等比缩小，宽高各留出少量余量
            float ratioMax = (float) sw / targetW;
            float ratioMin = (float) sh / targetH;
            // The smaller ratio keeps both sides at least the target size. Example: an 8000x4000
            // source with target 2000x1600 gives ratios 4 and 2.5 and floor 2.5, so cw = 3210 and
            // ch = (int)(1600 + 0.5 * 10) = 1605; that is under MAX_PIXELS, so a scaled copy is
            // stored and false is returned.
            float floor = Math.min(ratioMax, ratioMin);

            if (floor <= 1) {
                return false;
            }

            cw = (int) (sw / floor) + 10;
            // The height margin is the width margin of 10 scaled by sh / sw, keeping the aspect
            // ratio.
            ch = (int) (sh / floor + (float) sh / (float) sw * 10);
            if (cw * ch < MAX_PIXELS) {
                return putBitmap(key, bitmap, cw, ch);
            } else {
                return false;
            }
        }
    }

    /**
     * Recycles every held bitmap, including ones already handed out by get, so callers must not
     * draw them afterwards.
     */
    public void clearCache() {
        Iterator it = this.lruList.iterator();

        while (it.hasNext()) {
            CacheEntry cacheEntry = (CacheEntry) it.next();
            CacheEntry.getBitmap(cacheEntry).recycle();
        }

        this.lruList.clear();
        this.bitmapMap.clear();
        this.cacheBytes = 0;
    }

    public final boolean putBitmap(String key, Bitmap bitmap, int cw, int ch) {
        Bitmap roundCache;

        // Replacing a key recycles the old bitmap and removes it from the map, the list and the
        // byte total together, keeping all three consistent.
        if (this.bitmapMap.containsKey(key)) {
            CacheEntry cacheEntry = (CacheEntry) this.bitmapMap.get(key);

            this.cacheBytes -= CacheEntry.getBitmap(cacheEntry).getByteCount();
            CacheEntry.getBitmap(cacheEntry).recycle();
            this.bitmapMap.remove(key);
            Iterator it = this.lruList.iterator();

            while (it.hasNext()) {
                CacheEntry node = (CacheEntry) it.next();

                if (node == cacheEntry) {
                    it.remove();
                }
            }
        }

        boolean flag;

        // When the sizes match, the caller's bitmap itself is stored and will later be recycled by
        // the cache; otherwise a filtered scaled copy is stored and the source stays with the
        // caller.
        if (bitmap.getHeight() == ch && bitmap.getWidth() == cw) {
            roundCache = bitmap;
            flag = true;
        } else {
            float scaledWidth = (float) cw * 1.0F / (float) bitmap.getWidth();
            float scaledHeight = (float) ch * 1.0F / (float) bitmap.getHeight();
            Matrix matrix = new Matrix();

            matrix.postScale(scaledWidth, scaledHeight);
            roundCache = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            flag = false;
        }

        CacheEntry cacheEntry = new CacheEntry();

        CacheEntry.setKey(cacheEntry, key);
        CacheEntry.setBitmap(cacheEntry, roundCache);
        // These record the source size, not the stored size; get compares them with the stored
        // bitmap to detect an unscaled entry.
        CacheEntry.setWidth(cacheEntry, bitmap.getWidth());
        CacheEntry.setHeight(cacheEntry, bitmap.getHeight());
        this.cacheBytes += roundCache.getByteCount();
        this.lruList.add(cacheEntry);
        this.bitmapMap.put(key, cacheEntry);
        // Trimming runs after insertion, so the new tail entry goes last, but it can still be
        // evicted.
        this.trimCache();

        return flag;
    }

    /**
     * Available memory is re-read after each eviction; polling an empty list returns null and ends
     * the loop when memory stays low.
     */
    public void trimCache() {
        for (long availRam = this.getAvailMemory(); availRam < (long) MIN_AVAIL_MEMORY
                || this.cacheBytes > MAX_CACHE_BYTES; availRam = this.getAvailMemory()) {
            CacheEntry cacheEntry = (CacheEntry) this.lruList.poll();

            if (cacheEntry == null) {
                break;
            }

            this.cacheBytes -= CacheEntry.getBitmap(cacheEntry).getByteCount();
            CacheEntry.getBitmap(cacheEntry).recycle();
            this.bitmapMap.remove(CacheEntry.getKey(cacheEntry));
        }
    }

    public long getAvailMemory() {
        return QAUtils.getAvailMemory(QAEnvironment.getApplication());
    }

    /**
     * If w and h are real sizes, the entry is returned when it covers them and otherwise only if
     * unscaled; a Float.MAX_VALUE side accepts only an unscaled entry. Example: the 3210x1605 copy
     * of an 8000x4000 source serves 2000x1600 but gives null for 4000x2000.
     */
    public Bitmap get(String key, float w, float h) {
        if (!this.bitmapMap.containsKey(key)) {
            return null;
        }
        CacheEntry cacheEntry = (CacheEntry) this.bitmapMap.get(key);

        if (cacheEntry == null) {
            return null;
        }
        if (w != Float.MAX_VALUE && h != Float.MAX_VALUE) {
            if ((float) CacheEntry.getBitmap(cacheEntry).getWidth() >= w && (float) CacheEntry.getBitmap(cacheEntry)
                    .getHeight() >= h) {
                return CacheEntry.getBitmap(cacheEntry);
            } else {
                return (float) CacheEntry.getBitmap(cacheEntry).getWidth() != (float) CacheEntry.getWidth2(cacheEntry)
                        || (float) CacheEntry.getBitmap(cacheEntry).getHeight() != (float) CacheEntry
                        .getHeight2(cacheEntry) ? null : CacheEntry
                        .getBitmap(cacheEntry);
            }
        } else {
            return (float) CacheEntry.getBitmap(cacheEntry).getWidth() != (float) CacheEntry.getWidth2(cacheEntry)
                    || (float) CacheEntry.getBitmap(cacheEntry).getHeight() != (float) CacheEntry
                    .getHeight2(cacheEntry) ? null : CacheEntry
                    .getBitmap(cacheEntry);
        }
    }

    /**
     * The key lets trimCache remove the entry from bitmapMap; the static setters return the value
     * they assign.
     */
    public static class CacheEntry {
        public String key = null;
        public Bitmap bitmap = null;
        public int width;
        public int height;

        public static Bitmap getBitmap(BitmapCache.CacheEntry entry) {
            return entry.bitmap;
        }

        public static Bitmap setBitmap(BitmapCache.CacheEntry entry, Bitmap value) {
            return entry.bitmap = value;
        }

        public static int getWidth2(BitmapCache.CacheEntry entry) {
            return entry.width;
        }

        public static int setWidth(BitmapCache.CacheEntry entry, int value) {
            return entry.width = value;
        }

        public static int getHeight2(BitmapCache.CacheEntry entry) {
            return entry.height;
        }

        public static int setHeight(BitmapCache.CacheEntry entry, int value) {
            return entry.height = value;
        }

        public static String getKey(BitmapCache.CacheEntry entry) {
            return entry.key;
        }

        public static String setKey(BitmapCache.CacheEntry entry, String value) {
            return entry.key = value;
        }
    }
}
