/*
 * Caches decoded bitmaps by key so callers can reuse them instead of decoding again. add() keeps
 * the image at full size when its pixel count is under a fixed limit; otherwise it keeps a copy
 * shrunk toward the requested target size. putScaled() replaces any entry already stored under the
 * key and records the source's original dimensions. get() compares the cached bitmap against those
 * dimensions and the requested size to decide whether the entry can serve the request.
 */
package com.huawei.ascf.components.canvas;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.huawei.ascf.common.trace.AscfTrace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 绘图缓存
 *
 */
public class AscfDrawCache {

    /**
     * key -> element
     */
    private HashMap<String, Item> itemsByKey;

    /**
     * Entries in insertion order; putScaled keeps it in step with itemsByKey by removing the
     * replaced item from both.
     */
    private LinkedList<Item> order;

    /**
     * 全部缓存图片总大小
     */
    private int cacheSize;

    /**
     * 缓存图像实体
     */
    public static class Item {
        // key
        private String key = null;

        // 缓存的Bitmap
        private Bitmap bitmap = null;

        // 存入时的原始宽度
        private int originalWidth;

        // 存入时的原始高度
        private int originalHeight;
    }

    /**
     * constructor
     */
    public AscfDrawCache() {
        order = new LinkedList<>();
        // Starts with room for 64 keys before the map has to grow.
        itemsByKey = new HashMap<>(64);
    }

    /**
     * 获取指定key的Bitmap 缓存
     *
     * @param key 资源路径
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return Bitmap
     */
    public Bitmap get(String key, float targetWidth, float targetHeight) {

        //缓存为空
        if (!itemsByKey.containsKey(key)) {
            return null;
        }

        //根据key获取缓存条目
        Item item = itemsByKey.get(key);
        if (item == null) {
            // A key present in the map but mapped to null is treated as a miss.
            return null;
        }

        //目标目标为空，直接返回原始图片.
        if (targetWidth == Float.MAX_VALUE || targetHeight == Float.MAX_VALUE) {
            // 未缩放的原始图。
            if (item.bitmap.getWidth() == item.originalWidth && item.bitmap.getHeight() == item.originalHeight) {
                AscfTrace.d("AscfDrawCache", "[get] Get bitmap case1");
                return item.bitmap;
            }

            // Float.MAX_VALUE in either dimension means no target size, so only an entry still at
            // its original size may serve the request; a shrunk copy yields null and the caller
            // must supply the full image again.
            return null;
        }

        //缓存中的bitmap不小于所要的宽高，则直接返回缓存中的bitmap
        if (item.bitmap.getWidth() >= targetWidth && item.bitmap.getHeight() >= targetHeight) {
            // Example: a 410x205 entry serves a 300x150 request unchanged, and the caller scales
            // it down when drawing.
            return item.bitmap;
        }

        // 取缓存，原始图像大小
        if (item.bitmap.getWidth() == item.originalWidth && item.bitmap.getHeight() == item.originalHeight) {
            // An entry kept at original size is the largest version there is, so it is returned
            // even when it is smaller than the target.
            return item.bitmap;
        } else {
            //other cases
            AscfTrace.d("AscfDrawCache", "Other cases.");
        }

        // A shrunk copy that is smaller than the target, e.g. 410x205 for 500x250, cannot be used.
        return null;
    }

    /**
     * 增加range尺寸范围内的图片缓存
     * <p>
     * 为控制内存占用，要求：
     * 1. 缓存原始图片像素数小于19660800
     * 2. 缓存后图片像素数小于19660800
     *
     * @param key 图片key
     * @param bitmap 图片原始bitmap
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return boolean 缓存的是原始图片返回true，否则返回false
     */
    public boolean add(String key, Bitmap bitmap, float targetWidth, float targetHeight) {

        int sw = bitmap.getWidth();
        int sh = bitmap.getHeight();

        // 缓存原始图片像素数小于19660800
        if (sw * sh < 19660800) {
            AscfTrace.d("AscfDrawCache", "[add] Add bitmap sw=" + sw + ", sh=" + sh);
            // Passing the source's own size makes putScaled store the bitmap itself, so this path
            // returns true.
            return putScaled(key, bitmap, sw, sh);
        }

        // 原图宽或高不大于目标尺寸时不缓存
        if (targetWidth >= sw || targetHeight >= sh) {
            // Above the limit, an image that is no larger than the target in either dimension is
            // not cached at all.
            return false;
        }

        // 取缩放比例。按用户要求尺寸存
        float scale = Math.min(sw / targetWidth, sh / targetHeight);
        // The smaller of the two ratios is taken so that neither cached side ends up below its
        // target.
        if (scale <= 1) {
            return false;
        }

        // The width gets a 10-pixel margin, and the height gets the same margin scaled by the
        // aspect ratio. Example: an 8000x4000 source with target 400x200 gives scale 20, cw = 400
        // + 10 = 410 and ch = (int)(200 + 0.5 * 10) = 205.
        int cw = (int) (sw / scale) + 10;
        int ch = (int) (sh / scale + (1.0f * sh / sw) * 10);

        // 缓存后图片像素数小于19660800
        if (cw * ch < 19660800) {
            AscfTrace.d("AscfDrawCache", "[add] Add bitmap cw=" + cw + ", ch=" + ch);
            return putScaled(key, bitmap, cw, ch);
        }

        // Even after shrinking, the copy is still over the pixel limit, so nothing is stored.
        return false;
    }

    /**
     * put scaled image to cache
     *
     * @param key 图片key
     * @param bitmap 原始图片
     * @param cw 缓存图片宽
     * @param ch 缓存图片高
     * @return boolean 是原始图片返回true，否则返回false
     */
    private boolean putScaled(String key, Bitmap bitmap, int cw, int ch) {

        //重复加缓存，之前的缓存item移除
        if (itemsByKey.containsKey(key)) {
            // The old bitmap is recycled below, so callers must not keep drawing a bitmap they got
            // earlier for a key they add again.
            Item prevItem = itemsByKey.get(key);
            cacheSize -= prevItem.bitmap.getByteCount();
            prevItem.bitmap.recycle();
            itemsByKey.remove(key);

            // order holds the same Item instance, so identity comparison finds the entry to drop.
            Iterator<Item> iterator = order.iterator();
            while (iterator.hasNext()) {
                Item next = iterator.next();
                if (next == prevItem) {
                    iterator.remove();
                }
            }
        }

        boolean isRawBitmap = false;
        Bitmap cacheBitmap;
        //需要缩放
        if (bitmap.getHeight() != ch || bitmap.getWidth() != cw) {
            // The scale factors map the full source onto exactly cw x ch; createBitmap with
            // filtering then returns a new scaled bitmap and leaves the source untouched.
            float sx = cw * 1.0f / bitmap.getWidth();
            float sy = ch * 1.0f / bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);
            cacheBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } else {
            cacheBitmap = bitmap;
            isRawBitmap = true;
        }

        //缓存中更新条目
        Item item = new Item();
        item.key = key;
        item.bitmap = cacheBitmap;
        // These record the source size, not the cached size, so get() can tell a shrunk copy from
        // the full image.
        item.originalWidth = bitmap.getWidth();
        item.originalHeight = bitmap.getHeight();
        // cacheSize counts bytes as reported by getByteCount, summed over the stored bitmaps.
        cacheSize += cacheBitmap.getByteCount();
        order.add(item);
        itemsByKey.put(key, item);

        // true means the cache now holds the caller's own bitmap object rather than a copy.
        return isRawBitmap;
    }
}
