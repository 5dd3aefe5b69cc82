package com.huawei.quickapp.framework.ui.component;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * A component's appear/disappear watch: which of the two events the page listens to, and whether
 * the component was last seen on screen, so that only a change of that state is reported.
 */
public class AppearanceHelper {
    public static final int TYPE_APPEAR = 0;
    public static final int TYPE_DISAPPEAR = 1;

    public static final int RESULT_APPEAR = 1;
    public static final int RESULT_DISAPPEAR = -1;
    public static final int RESULT_NO_CHANGE = 0;

    /**
     * Whether appear/disappear watching is on for the whole page; the video player turns it back on after full
     * screen has returned its layout.
     */
    private static volatile boolean sGlobalWatch = true;

    private final QAComponent mAwareChild;
    private final boolean[] mWatchFlags = new boolean[2];
    private boolean mAppearStatus = false;
    private final Rect mVisibleRect = new Rect();
    private final int mCellPosition;

    public AppearanceHelper(QAComponent awareChild) {
        this(awareChild, -1);
    }

    /**
     * A component inside a list cell: the cell's position in the list is given by the list.
     */
    public AppearanceHelper(QAComponent awareChild, int cellPosition) {
        mAwareChild = awareChild;
        mCellPosition = cellPosition;
    }

    public static void setsGlobalWatch(boolean globalWatch) {
        sGlobalWatch = globalWatch;
    }

    public void setWatchEvent(int type, boolean enable) {
        if (type == TYPE_APPEAR || type == TYPE_DISAPPEAR) {
            mWatchFlags[type] = enable;
        }
    }

    public boolean isWatch() {
        return sGlobalWatch && (mWatchFlags[TYPE_APPEAR] || mWatchFlags[TYPE_DISAPPEAR]);
    }

    /**
     * Whether the page listens to the event that a setAppearStatus result stands for.
     */
    public boolean isWatch(int result) {
        if (result == RESULT_APPEAR) {
            return mWatchFlags[TYPE_APPEAR];
        }
        if (result == RESULT_DISAPPEAR) {
            return mWatchFlags[TYPE_DISAPPEAR];
        }
        return false;
    }

    public QAComponent getAwareChild() {
        return mAwareChild;
    }

    /**
     * Records whether the component is on screen now; the answer is the change (RESULT_APPEAR,
     * RESULT_DISAPPEAR) or RESULT_NO_CHANGE.
     */
    public int setAppearStatus(boolean appear) {
        if (mAppearStatus == appear) {
            return RESULT_NO_CHANGE;
        }
        mAppearStatus = appear;
        return appear ? RESULT_APPEAR : RESULT_DISAPPEAR;
    }

    public boolean isAppear() {
        return mAppearStatus;
    }

    public boolean isViewVisible() {
        View host = mAwareChild == null ? null : mAwareChild.getHostView();
        return host != null && ViewCompat.isAttachedToWindow(host) && host.getLocalVisibleRect(mVisibleRect);
    }

    /**
     * The cell position the list gave, else the component's position among its parent's children, or -1.
     */
    public int getCellPositionINScollable() {
        if (mCellPosition != -1) {
            return mCellPosition;
        }
        if (mAwareChild == null || mAwareChild.getParent() == null) {
            return -1;
        }
        QAVContainer parent = mAwareChild.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChild(i) == mAwareChild) {
                return i;
            }
        }
        return -1;
    }
}
