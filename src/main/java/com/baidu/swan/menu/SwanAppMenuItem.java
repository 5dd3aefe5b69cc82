package com.baidu.swan.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 菜单项: its id, title and icon resources, and whether it can be clicked.
 */
public class SwanAppMenuItem {

    private final int mItemId;
    private final int mTitleResId;
    private final int mIconResId;
    private boolean mEnable;
    private long mNewTips;
    private int mNewsType;
    private int mImgLevel;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;

    /**
     * 菜单项点击监听
     */
    public interface OnItemClickListener {
        boolean onClick(View view, SwanAppMenuItem item);
    }

    /**
     * 菜单项长按监听; true consumes the press, so no click follows.
     */
    public interface OnItemLongClickListener {
        boolean onLongClick(SwanAppMenuItem item);
    }

    public SwanAppMenuItem(int itemId, int titleResId, int iconResId, boolean enable) {
        mItemId = itemId;
        mTitleResId = titleResId;
        mIconResId = iconResId;
        mEnable = enable;
    }

    /**
     * A copy of the preset item; null stays null.
     */
    public static SwanAppMenuItem makeCopy(SwanAppMenuItem item) {
        if (item == null) {
            return null;
        }
        return new SwanAppMenuItem(item.mItemId, item.mTitleResId, item.mIconResId, item.mEnable);
    }

    /**
     * A copy of the preset item that is enabled or not as given; null stays null.
     */
    public static SwanAppMenuItem makeCopy(SwanAppMenuItem item, boolean enable) {
        SwanAppMenuItem copy = makeCopy(item);
        if (copy != null) {
            copy.mEnable = enable;
        }
        return copy;
    }

    public int getItemId() {
        return mItemId;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public String getTitle(Context context) {
        return context.getString(mTitleResId);
    }

    public Drawable getIcon(Context context) {
        return context.getDrawable(mIconResId);
    }

    /** The unread count that the badge shows. */
    public long getNewTips() {
        return mNewTips;
    }

    /** 0 no badge, 1 the count badge, 2 the red dot. */
    public int getNewsType() {
        return mNewsType;
    }

    public int getImgLevel() {
        return mImgLevel;
    }

    public OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public OnItemLongClickListener getItemLongClickListener() {
        return mItemLongClickListener;
    }
}
