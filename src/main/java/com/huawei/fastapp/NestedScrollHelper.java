package com.huawei.fastapp;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewParentCompat;

/**
 * Helper that dispatches nested scrolling events from a child view to its nested scrolling parents.
 */
public class NestedScrollHelper {

    /**
     * The child view whose scroll events are forwarded. The same view is passed to parents as the
     * target.
     */
    public final View view;

    /**
     * One active parent per input type, set by startNestedScrollForType and cleared by
     * stopNestedScrollForType. A non-null value means a nested scroll of that type is in progress.
     */
    public ViewParent touchNestedParent;
    public ViewParent nonTouchNestedParent;
    /**
     * Starts false, so every dispatch and start returns false until
     * setNestedScrollingEnabled(true) is called.
     */
    public boolean nestedScrollEnabled;
    /**
     * Shared output buffer, used when callers pass no consumed array. It is allocated once, on
     * first need.
     */
    public int[] scratchOffset;

    /**
     * New instance of {@code NestedScrollHelper} that will dispatch to the provided {@code View}.
     *
     * @param view the view
     */
    public NestedScrollHelper(@NonNull View view) {
        this.view = view;
    }

    /**
     * Dispatch a fling to a nested scrolling parent.
     *
     * <p>This method should be used to indicate that a nested scrolling child has detected suitable conditions for a
     * fling. Generally this means that a touch scroll has ended with a velocity in the direction of scrolling that is
     * large enough to motivate a fling. When the child is about to begin flinging its own content, it should first call
     * this method to give a parent a chance to initiate a nested scroll itself.
     *
     * @param velocityX x velocity in pixels per second
     * @param velocityY y velocity in pixels per second
     * @param consumed true if the child consumed the fling, false otherwise
     * @return true if a nested scrolling parent consumed or otherwise reacted to the fling
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        // Flings go only to the touch parent; a non-touch parent never receives them.
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedParentForType(ViewCompat.TYPE_TOUCH);
            if (parent != null) {
                return ViewParentCompat.onNestedFling(parent, view, velocityX, velocityY, consumed);
            }
        }
        return false;
    }

    /**
     * Dispatch a fling to a nested scrolling parent before it is processed by this view.
     *
     * <p>Nested pre-fling events are sent before the fling is processed locally or by
     * the supportNestedScrollingChild itself. A nested scrolling parent may respond by consuming the fling or some
     * portion of it before the supportNestedScrollingChild has a chance to act on it.
     *
     * @param velocityX x velocity in pixels per second
     * @param velocityY y velocity in pixels per second
     * @return true if a nested scrolling parent consumed or otherwise reacted to the fling
     */
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedParentForType(ViewCompat.TYPE_TOUCH);
            if (parent != null) {
                return ViewParentCompat.onNestedPreFling(parent, view, velocityX, velocityY);
            }
        }
        return false;
    }

    /**
     * Dispatch one step of a nested scroll in progress before the view consumes the scroll operation itself.
     *
     * @param dx horizontal distance in pixels
     * @param dy vertical distance in pixels
     * @param consumed output. If not null, consumed[0] will contain the consumed component of dx and consumed[1] the
     *     consumed dy.
     * @param offsetInWindow optional. If not null, on return of the method this returns the amount of movement of the
     *     view in the window
     * @return true when the parent consumed part of the nested scroll delta before giving the supportNestedScrollingChild a
     *     chance to scroll
     */
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        // Touch-type shortcut for the typed overload.
        return dispatchNestedPreScrollForType(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
    }

    /**
     * Dispatch one step of a nested scroll in progress before the view consumes the scroll operation itself.
     *
     * @param dx horizontal distance in pixels
     * @param dy vertical distance in pixels
     * @param consumed output. If not null, consumed[0] will contain the consumed component of dx and consumed[1] the
     *     consumed dy.
     * @param offsetInWindow optional. If not null, on return of the method this returns the amount of movement of the
     *     view in the window
     * @param type the type of input which cause this scroll event
     * @return true when the parent consumed part of the nested scroll delta before giving the supportNestedScrollingChild a
     *     chance to scroll
     */
    public boolean dispatchNestedPreScrollForType(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow,
                                                  int type) {
        // Stays false when disabled, and the disabled path also leaves offsetInWindow and consumed
        // untouched.
        boolean result = false;
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedParentForType(type);
            if (parent == null) {
                return false;
            }

            // A zero delta skips the parent and only resets offsetInWindow to 0,0, so callers can
            // read it on every path where the parent exists.
            if (dx != 0 || dy != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    // The window location is read before and after dispatch, and the difference is
                    // how far the parent moved this view. For example, y 300 before and 260 after
                    // gives offsetInWindow[1] = -40.
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                if (consumed == null) {
                    // When the caller passes no array, the shared scratch array receives the
                    // parent's consumption and is overwritten by the next dispatch.
                    consumed = getScratchOffset();
                }
                // Cleared before dispatch because the parent reports what it used into this array;
                // stale values would turn the result true.
                consumed[0] = 0;
                consumed[1] = 0;
                ViewParentCompat.onNestedPreScroll(parent, view, dx, dy, consumed, type);

                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                // True only when the parent took some of dx or dy.
                result = consumed[0] != 0 || consumed[1] != 0;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return result;
    }

    /**
     * Dispatch one step of a nested scroll in progress.
     *
     * @param dxConsumed horizontal distance in pixels consumed by the view's child
     * @param dyConsumed vertical distance in pixels consumed by the view's child
     * @param dxUnconsumed horizontal scroll distance in pixels not consumed by the child
     * @param dyUnconsumed vertical scroll distance in pixels not consumed by the child
     * @param offsetInWindow optional. If not null, on return of the method this returns the amount of movement of the
     *     view in the window
     * @param type the type of input which cause this scroll event
     * @param consumed output. If not null, on return of the method, contains dxConsumed and dyConsumed
     */
    public void dispatchNestedScrollWithOffsets(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                               @Nullable int[] offsetInWindow, int type, @Nullable int[] consumed) {
        // The only scroll overload that passes a caller's consumed array through.
        dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type,
                consumed);
    }

    /**
     * Dispatch one step of a nested scroll in progress.
     *
     * <p>Implementations of views that support nestedscrolling should call this to report info about a scroll in
     * progress to the current nested scrolling parent. If a supportnestedScrollingChild view does not intend to scroll
     * itself (e.g. if it is fling-scrolling and will be tracking its own motion without actually scrolling) it should
     * call {@code dispatchNestedScroll} with {@code dxUnused} and {@code dyUnused} non-zero to give a nested scrolling
     * parent a chance to scroll.
     *
     * <p>Components should use one of the {@code dispatchNestedScroll} method overloads with an {@code offsetInWindow}
     * out parameter to avoid GC allocations. Returns true if the parent reacted to the nested scroll in any way
     * apparent to the caller. If this method returns false, it means that no data was consumed and {@code
     * offsetInWindow} was not modified.
     *
     * @param dxConsumed horizontal distance in pixels consumed by the view's child
     * @param dyConsumed vertical distance in pixels consumed by the view's child
     * @param dxUnconsumed horizontal scroll distance in pixels not consumed by the child
     * @param dyUnconsumed vertical scroll distance in pixels not consumed by the child
     * @param offsetInWindow output. If not null, on return of the method this returns the amount of movement of the
     *     view in the window
     * @return true if the parent consumed or otherwise reacted to the scroll event
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        @Nullable int[] offsetInWindow) {
        return dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow,
                ViewCompat.TYPE_TOUCH, null);
    }

    /**
     * Dispatch one step of a nested scroll in progress.
     *
     * <p>Implementations of views that support nested scrolling should call this to report info about a scroll in
     * progress to the current nested scrolling parent. If a supportNestedScrollingChild view does not intend to scroll
     * itself (e.g. if it is fling-scrolling and will be tracking its own motion without actually scrolling) it should
     * call {@code dispatchNestedScroll} with {@code dxUnused} and {@code dyUnused} non-zero to give a nested scrolling
     * parent a chance to scroll.
     *
     * <p>Components should use one of the {@code dispatchNestedScroll} method overloads with an {@code offsetInWindow}
     * out parameter to avoid GC allocations. Returns true if the parent reacted to the nested scroll in any way
     * apparent to the caller. If this method returns false, it means that no data was consumed and {@code
     * offsetInWindow} was not modified.
     *
     * @param dxConsumed horizontal distance in pixels consumed by the view's child
     * @param dyConsumed vertical distance in pixels consumed by the view's child
     * @param dxUnconsumed horizontal scroll distance in pixels not consumed by the child
     * @param dyUnconsumed vertical scroll distance in pixels not consumed by the child
     * @param offsetInWindow output. If not null, on return of the method this returns the amount of movement of the
     *     view in the window
     * @param type the type of input which cause this scroll event
     * @return true if the parent consumed or otherwise reacted to the scroll event
     */
    public boolean dispatchNestedScrollForType(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                                   @Nullable int[] offsetInWindow, int type) {
        return dispatchNestedScrollInternal(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow,
                type, null);
    }

    /**
     * Shared body of the three nested scroll overloads. When disabled, nothing is written to
     * offsetInWindow or consumed.
     */
    public final boolean dispatchNestedScrollInternal(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                                      int dyUnconsumed, @Nullable int[] offsetInWindow, int type,
                                                      @Nullable int[] consumed) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedParentForType(type);
            if (parent == null) {
                return false;
            }

            // Same zero-delta rule as the pre-scroll path.
            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                // Only the scratch array is cleared. A caller's consumed array is passed to the
                // parent with its current contents.
                if (consumed == null) {
                    consumed = getScratchOffset();
                    consumed[0] = 0;
                    consumed[1] = 0;
                }
                ViewParentCompat.onNestedScroll(parent, view, dxConsumed, dyConsumed, dxUnconsumed,
                        dyUnconsumed, type, consumed);

                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                // Returns true whenever a parent exists and any delta is non-zero, whether or not
                // the parent used it.
                return true;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    /**
     * Return the currently configured nested scroll parent view.
     *
     * @param type the type of input which cause this scroll event
     * @return the currently registered nested scrolling parent, or null if none
     */
    @Nullable
    public final ViewParent getNestedParentForType(int type) {
        // Types other than TYPE_TOUCH and TYPE_NON_TOUCH have no parent slot and always read as
        // null.
        switch (type) {
            case ViewCompat.TYPE_TOUCH:
                return touchNestedParent;
            case ViewCompat.TYPE_NON_TOUCH:
                return nonTouchNestedParent;
        }
        return null;
    }

    @NonNull
    public final int[] getScratchOffset() {
        // Lazily allocated, then reused by every dispatch on this helper.
        if (scratchOffset == null) {
            scratchOffset = new int[2];
        }
        return scratchOffset;
    }

    /**
     * Does the supportNestedScrollingChild have a nested scroll parent currently active?
     *
     * @return true if the supportNestedScrollingChild has reported an active nested scroll parent for this usage
     */
    public boolean hasNestedScrollingParent() {
        // True from a successful touch start until the matching stop.
        return hasNestedScrollingParentForType(ViewCompat.TYPE_TOUCH);
    }

    /**
     * Does the supportNestedScrollingChild have a nested scroll parent currently active?
     *
     * @param type the type of input which cause this scroll event
     * @return true if the supportNestedScrollingChild has reported an active nested scroll parent for this usage
     */
    public boolean hasNestedScrollingParentForType(int type) {
        return getNestedParentForType(type) != null;
    }

    /**
     * Whether nested scrolling is enabled for this helper's view.
     *
     * @return {@code true} if nested scrolling is enabled
     */
    public boolean isNestedScrollingEnabled() {
        return nestedScrollEnabled;
    }

    /**
     * This method will stop the ongoing nested scrolling
     */
    public void stopViewNestedScroll() {
        ViewCompat.stopNestedScroll(view);
    }

    /**
     * This method will stop the ongoing nested scrolling of this helper's view
     * @param view target view
     */
    public void stopViewNestedScrollFor(@NonNull View view) {
        ViewCompat.stopNestedScroll(this.view);
    }

    /**
     * Enable nested scrolling for this view.
     *
     * <p>If this property is set to true the view will be permitted to initiate nested scrolling operations with a
     * compatible parent view in the current hierarchy. Disabling nested scrolling while a nested scroll is in progress
     * will immediately cancel the current nested scroll.
     *
     * @param enabled true to enable nested scrolling, false to disable
     */
    public void setNestedScrollingEnabled(boolean enabled) {
        // When currently enabled, ViewCompat.stopNestedScroll runs on the view before the flag changes, even
        // when enabled stays true.
        if (this.nestedScrollEnabled) {
            ViewCompat.stopNestedScroll(view);
        }
        this.nestedScrollEnabled = enabled;
    }

    public final void setNestedParentForType(int type, ViewParent parent) {
        // Unknown types are ignored, so nothing is stored for them.
        switch (type) {
            case ViewCompat.TYPE_TOUCH:
                touchNestedParent = parent;
                break;
            case ViewCompat.TYPE_NON_TOUCH:
                nonTouchNestedParent = parent;
                break;
        }
    }

    /**
     * Begin a nestedscrolling operation.
     *
     * <p>Initiate a nestedscrolling operation for this supportNestedScrollingChild. This will find a suitable
     * {@link androidx.core.view.NestedScrollingParent} parent to cooperate with for the scroll operation if one
     * exists. The result of this method indicates whether or not this chaining search was successful.
     *
     * <p>Components should use the overload {@link #startNestedScrollForType(int, int)} method to avoid GC allocations.
     *
     * @param axes Supported nestedscrolling axes. See
     *     {@link androidx.core.view.NestedScrollingParent2#onStartNestedScroll(View, View, int, int)}.
     * @return true if a suitable parent was found and participating in this nestedscrolling operation
     * @see #stopNestedScroll()
     */
    public boolean startNestedScroll(int axes) {
        return startNestedScrollForType(axes, ViewCompat.TYPE_TOUCH);
    }

    /**
     * Begin a nestedscrolling operation.
     *
     * <p>Initiate a nestedscrolling operation for this supportNestedScrollingChild. This will find a suitable
     * {@link androidx.core.view.NestedScrollingParent} parent to cooperate with for the scroll
     * operation if one exists. The result of this method indicates whether or not this chaining search was successful.
     *
     * @param axes Supported nestedscrolling axes. See
     *     {@link androidx.core.view.NestedScrollingParent2#onStartNestedScroll(View, View, int, int)}.
     * @param type the type of input which cause this scroll event
     * @return true if a suitable parent was found and participating in this nestedscrolling operation
     * @see #stopNestedScrollForType(int)
     */
    public boolean startNestedScrollForType(int axes, int type) {
        // An existing parent for this type returns true without asking the ancestors again.
        if (hasNestedScrollingParentForType(type)) {
            // Already in progress
            return true;
        }

        if (isNestedScrollingEnabled()) {
            ViewParent parent = view.getParent();
            View child = view;
            // Walks up from the direct parent. The first ancestor that accepts becomes the parent
            // for this type, and nothing above it is asked.
            while (parent != null) {
                if (ViewParentCompat.onStartNestedScroll(parent, child, this.view, axes, type)) {
                    // Stored before the accept notice, so hasNestedScrollingParentForType already
                    // returns true while the parent handles it.
                    setNestedParentForType(type, parent);
                    ViewParentCompat.onNestedScrollAccepted(parent, child, this.view, axes, type);
                    return true;
                }
                // child tracks the ancestor directly below parent; a non-View parent leaves it
                // unchanged.
                if (parent instanceof View) {
                    child = (View) parent;
                }
                parent = parent.getParent();
            }
        }
        // Reached when disabled or when no ancestor accepts.
        return false;
    }

    /**
     * Stop a nestedscrolling operation.
     *
     * <p>This must be called by the supportNestedScrollingChild if it has called {@link #startNestedScroll(int)}.
     */
    public void stopNestedScroll() {
        stopNestedScrollForType(ViewCompat.TYPE_TOUCH);
    }

    /**
     * Stop a nestedscrolling operation.
     *
     * <p>This must be called by the supportNestedScrollingChild if it has called {@link #startNestedScrollForType(int,
     * int)}.
     *
     * @param type the type of input which cause this scroll event
     */
    public void stopNestedScrollForType(int type) {
        // With no active parent nothing is sent. Otherwise the parent is told first, and its slot
        // is cleared afterwards.
        ViewParent parent = getNestedParentForType(type);
        if (parent != null) {
            ViewParentCompat.onStopNestedScroll(parent, view, type);
            setNestedParentForType(type, null);
        }
    }
}
