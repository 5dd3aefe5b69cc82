/*
 * Holds one entry of a share panel: its id, its title and icon resource ids, and an optional click
 * listener that callers set and read. The nested ShareItem enum pairs each share target with a
 * string name and a numeric id, and looks entries up by id. Resource ids of zero or less mean
 * unset, and the getters then return null.
 */
package com.baidu.swan.apps.screenshot.capturelongscreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * 分享面板Item
 *
 */
public class SwanAppShareItem  {

    private int mId;
    private int mTitleResId;
    private int mIconResId;

    private OnSwanAppShareItemClickListener mShareItemClickListener;

    public enum ShareItem {

        SAVEIMAGE("save_image", 0),
        WXTIMELINE("weixin_timeline", 1),
        WXFRIEND("weixin_friend", 2),
        QQFRIEND("qqfriend", 3),
        QZONE("qqdenglu", 4),
        BAIDUHI("baiduhi", 5),
        SINAWEIBO("sinaweibo", 6),
        DEFAULT("default", 7);

        ShareItem(String name, int id) {
            this.name = name;
            this.id = id;
        }

        /**
         * Searches all values in order; an unknown id returns DEFAULT, as does id 7.
         */
        public static ShareItem getEnumById(int id) {
            for (ShareItem item : ShareItem.values()) {
                if (item.getId() == id) {
                    return item;
                }
            }
            return DEFAULT;
        }

        private final String name;
        private final int id;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public SwanAppShareItem(int id, int titleResId, int iconResId) {
        this.mId = id;
        mTitleResId = titleResId;
        mIconResId = iconResId;
    }

    /**
     * Resolved on every call through the given context's resources.
     */
    public Drawable getIcon(Context context) {
        if (mIconResId <= 0) {
            return null;
        }

        Resources resources = context.getResources();
        return resources.getDrawable(mIconResId);
    }

    public int getId() {
        return mId;
    }

    public OnSwanAppShareItemClickListener getShareItemClickListener() {
        return mShareItemClickListener;
    }

    public String getTitle(Context context) {
        if (mTitleResId <= 0) {
            return null;
        }

        Resources resources = context.getResources();
        return resources.getString(mTitleResId);
    }

    public void setShareItemClickListener(OnSwanAppShareItemClickListener shareItemClickListener) {
        mShareItemClickListener = shareItemClickListener;
    }
}
