/*
 * Tracks how many times each exposure scene has been reported and decides whether a view counts as
 * exposed. calculateExposureTimes and isViewFirstExposure share the static scene-to-counter map
 * under LOCK, so a scene reads as first only until a report batch names it. The visibility helpers
 * find a view's visible rectangle by walking up its parents and clipping to each parent's bounds,
 * padding and clip bounds. dispatchScrollExposure passes a list scroll on to every card of each
 * visible, exposure-enabled node.
 */
package com.huawei.fastapp;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.exposureframe.exposureframe.api.IExposureManager;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ExposureUtils
 *
 */
public class ExposureUtils {
    public static final String TAG = "ExposureUtils";

    /**
     * Guards sceneExposureCounts, a plain HashMap; both methods that read or write it do so only
     * inside this lock.
     */
    public static final Object LOCK = new Object();

    public static final double EXPOSURE_THRESHOLD = 50.0;

    /**
     * Maps a scene name to the number of report batches that named it; a counter is created at
     * zero the first time a scene is looked up or reported.
     */
    public static Map<String, AtomicInteger> sceneExposureCounts = new HashMap<>();

    /**
     * Volatile so a value set by setDefaultSceneAllowed on one thread is seen by
     * isViewFirstExposure on another without taking LOCK.
     */
    public static volatile boolean defaultSceneAllowed = false;

    public static final String UPLOAD_EXPOSURE_EVENT = "client.uploadExposure";

    /**
     * calculateExposureTimes
     *
     * @param detailList detailList
     */
    public static void calculateExposureTimes(List<ExposureDetail> detailList) {
        // An empty or null batch changes no counter.
        if (ListUtils.isNullOrEmpty(detailList)) {
            AppLogger.error(TAG, "client.uploadExposurecalculateExposureTimes skipped, empty detailList.");
            return;
        }
        synchronized (LOCK) {
            // The set holds each scene's counter once, so a scene counts once per batch however
            // many details name it: scenes "a", "a", "b" raise "a" and "b" by one each. Details
            // with an empty scene are skipped and never counted.
            Set<AtomicInteger> atomicIntegers = new HashSet<>();
            for (ExposureDetail detail : detailList) {
                String key = detail.getScene();
                if (StringUtils.isEmpty(key)) {
                    continue;
                }
                AtomicInteger count = sceneExposureCounts.get(key);
                if (count == null) {
                    count = new AtomicInteger();
                    sceneExposureCounts.put(key, count);
                }
                atomicIntegers.add(count);
            }
            for (AtomicInteger atomicInteger : atomicIntegers) {
                atomicInteger.incrementAndGet();
            }
            AppLogger.debug(TAG, "report times: " + sceneExposureCounts);
        }
    }

    /**
     * defaultSceneAllowed
     *
     * @param allowed allowed
     */
    public static void setDefaultSceneAllowed(boolean allowed) {
        defaultSceneAllowed = allowed;
    }

    /**
     * isViewFirstExposure
     *
     * @param scene exposure scene
     * @return boolean for the exposed times of view is zero or not
     */
    public static boolean isViewFirstExposure(String scene) {
        boolean first = false;
        if (StringUtils.isEmpty(scene)) {
            scene = "default";
        }

        synchronized (LOCK) {
            // Looking up an unseen scene adds a zero counter, so the map can gain entries even
            // when nothing has been reported.
            AtomicInteger atomicInteger = sceneExposureCounts.get(scene);
            if (atomicInteger == null) {
                atomicInteger = new AtomicInteger();
                sceneExposureCounts.put(scene, atomicInteger);
            }
            int exposeTimes = atomicInteger.get();
            if (exposeTimes == 0) {
                first = true;
            }
            // An empty or null scene is read as "default", which reports false unless
            // defaultSceneAllowed is set, even when its counter is zero; calculateExposureTimes
            // skips empty scenes, so that counter grows only when a detail names "default" itself.
            if ("default".equals(scene) && !defaultSceneAllowed) {
                return false;
            }
            return first;
        }
    }


    public static boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        // The clipped rectangle is thrown away; only whether any part survived the clipping
        // matters here.
        return getVisibleRect(view, rect);
    }

    public static boolean isViewVisibleEnough(View view) {
        if (view == null) {
            return false;
        }
        double visibleProportion = ViewUtils3.getVisiblePercent(view);
        // The comparison is inclusive, so a reported value of exactly EXPOSURE_THRESHOLD counts as
        // exposed.
        return visibleProportion >= EXPOSURE_THRESHOLD;
    }

    /**
     * dispatchScrollExposure
     *
     * @param pullUpListView pullUpListView
     */
    public static void dispatchScrollExposure(PullUpListView pullUpListView) {
        if (pullUpListView == null) {
            return;
        }
        int firstPosition = pullUpListView.getFirstVisiblePosition();
        int lastPosition = pullUpListView.getLastVisiblePosition();
        // Both ends of the visible range are included.
        for (int i = firstPosition; i <= lastPosition; ++i) {
            View view = null;
            // The layout manager's lookup is tried first; the child-index lookup is only a
            // fallback when it finds no view.
            RecyclerView.LayoutManager layoutManager = pullUpListView.getLayoutManager();
            if (layoutManager != null) {
                view = layoutManager.findViewByPosition(i);
            }
            if (view == null) {
                view = getViewByPosition(pullUpListView, i);
            }
            if (view == null) {
                continue;
            }
            Object tag = view.getTag();
            if (tag instanceof BaseNode) {
                BaseNode node = (BaseNode) tag;
                // Nodes with exposure turned off, or that are not attached to a window, get no
                // scroll callback.
                if (!node.isExposureEnabled() || !node.isViewAttachedToWindow()) {
                    continue;
                }
                int cardSize = node.getCardSize();
                for (int j = 0; j < cardSize; j++) {
                    // Each card of the node is cast to BaseCard before it is notified.
                    BaseCard card = (BaseCard) node.getCard(j);
                    card.onPullUpListViewScrolled();
                }
            }
        }
    }

    public static boolean isRectVisibleInParent(View view, ViewParent parent, Rect rect,
                                                Point offset) {
        return clipRectToParents(view, parent, rect, offset, false);
    }

    /**
     * Moves rect from the child's coordinates into the parent's and clips it, then calls itself on
     * the next ancestor. The rect is rewritten in place and offset collects the total shift. The
     * caller must pass a non-null parent.
     */
    public static boolean clipRectToParents(View view, ViewParent parent, Rect rect, Point offset,
                                            boolean matchEmptyRect) {
        RectF rectF = new RectF();
        rectF.set(rect);
        int offsetX = 0;
        int offsetY = 0;
        if (parent instanceof ViewGroup) {
            // For example, a child at left 30 in a parent scrolled by 10 gives offsetX 20, so a
            // rect (0,0,100,50) becomes (20,0,120,50) in parent coordinates.
            offsetX = view.getLeft() - ((ViewGroup) parent).getScrollX();
            offsetY = view.getTop() - ((ViewGroup) parent).getScrollY();
            rectF.offset(offsetX, offsetY);
            if (offset != null) {
                offset.x += offsetX;
                offset.y += offsetY;
            }
        }
        int parentRight = 0;
        int parentBottom = 0;
        ViewGroup viewGroup = null;
        if (parent instanceof ViewGroup) {
            viewGroup = (ViewGroup) parent;
            parentRight = viewGroup.getRight() - viewGroup.getLeft();
            parentBottom = viewGroup.getBottom() - viewGroup.getTop();
        }
        ViewParent parentOfParent = parent.getParent();
        boolean visible = false;
        // Clipping to the parent's bounds is skipped when a grandparent exists and either is not a
        // ViewGroup or does not clip its children; otherwise the rect is cut to the parent's size.
        if (parentOfParent != null && (!(parentOfParent instanceof ViewGroup)
            || !((ViewGroup) parentOfParent).getClipChildren())) {
            visible = true;
        } else {
            // The parent's bounds run from 0 to its width and height in its own coordinates;
            // intersect shrinks rectF and returns false when nothing overlaps.
            visible = rectF.intersect(0, 0, parentRight, parentBottom);
        }
        if (visible && viewGroup != null) {
            int paddingLeft = viewGroup.getPaddingLeft();
            int paddingTop = viewGroup.getPaddingTop();
            int paddingRight = viewGroup.getPaddingRight();
            int paddingBottom = viewGroup.getPaddingBottom();
            // Padding clips whenever any side is non-zero and the parent clips to its padding.
            if (viewGroup.getClipToPadding()
                && (paddingLeft != 0 || paddingTop != 0 || paddingRight != 0 || paddingBottom != 0)) {
                // The padded area is the parent's size minus padding on each side; for a 100-wide
                // parent with 8 padding on each side, the rect is cut to 8..92.
                visible = rectF.intersect(paddingLeft, paddingTop, parentRight - paddingRight,
                    parentBottom - paddingBottom);
            }
        }
        // A parent clip-bounds rectangle, when set, is a further cut applied after padding.
        if (visible && viewGroup != null && viewGroup.getClipBounds() != null) {
            visible = rectF.intersect(viewGroup.getClipBounds().left,
                    viewGroup.getClipBounds().top, viewGroup.getClipBounds().right,
                    viewGroup.getClipBounds().bottom);
        }
        // Rounding outward (floor for left and top, ceil for right and bottom) keeps partly
        // covered pixels, so 10.4 to 20.2 becomes 10 to 21. The rect is written back even when it
        // is no longer visible.
        rect.set((int) Math.floor(rectF.left), (int) Math.floor(rectF.top),
            (int) Math.ceil(rectF.right), (int) Math.ceil(rectF.bottom));
        // Only a still-visible rect moves on to the next ancestor; if the parent is not a View,
        // the result from this level stands.
        if (visible && parentOfParent != null) {
            if (parent instanceof View && parentOfParent instanceof ViewGroup) {
                visible = isRectVisibleInParent((View) parent, parentOfParent, rect, offset);
            } else if (parent instanceof View) {
                // When the grandparent is not a ViewGroup, for example the root of the window, the
                // rest of the clipping is left to its getChildVisibleRect.
                visible = parentOfParent
                    .getChildVisibleRect((View) parent, rect, offset);
            }
        }
        return visible;
    }

    /**
     * The manager comes from an HmfUtils lookup under the "ExposureFrame" name.
     */
    public static IExposureManager getExposureManager() {
        return HmfUtils.create("ExposureFrame",
            IExposureManager.class);
    }

    public static boolean getGlobalVisibleRect(View view, Rect rect, Point offset) {
        int boundWidth = view.getRight() - view.getLeft();
        int boundHeight = view.getBottom() - view.getTop();
        // A view with zero width or height is not visible, and rect and offset are left as passed
        // in.
        boolean visible = boundWidth > 0 && boundHeight > 0;
        if (visible) {
            rect.set(0, 0, boundWidth, boundHeight);
            if (offset != null) {
                // The offset starts at the negative of the view's own scroll and then gains each
                // ancestor's shift during the walk up.
                offset.set(-view.getScrollX(), -view.getScrollY());
            }
            visible = true;
            if (view.getParent() != null) {
                visible = isRectVisibleInParent(view, view.getParent(), rect, offset);
            }
        }
        return visible;
    }

    public static boolean getVisibleRect(View view, Rect rect) {
        Point offset = new Point();
        boolean visible = getGlobalVisibleRect(view, rect, offset);
        if (visible) {
            // Subtracting the total offset moves the clipped rect from the top of the hierarchy
            // back to the view's own coordinates.
            rect.offset(-offset.x, -offset.y);
        }
        return visible;
    }

    public static View getViewByPosition(PullUpListView pullUpListView, int position) {
        try {
            // List positions are turned into child indexes: with first visible position 12,
            // position 14 maps to child 2. Any exception is logged and turned into a null view.
            return pullUpListView.getChildAt(position - pullUpListView.getFirstVisiblePosition());
        } catch (Exception e) {
            AppLogger.warn("ExposureStateMonitor", "getViewByPosition error: " + e.toString());
            return null;
        }
    }
}
