/*
 * Keeps one shared-element transition's page from showing its window background during the
 * transition, and reuses the recorded end position on the way back. The first
 * onSharedElementStart/onSharedElementEnd pair counts as the enter transition; onSharedElementEnd
 * then clears the entering flag, so later mappings, starts and ends are handled as return.
 * onMapSharedElements finds the first shared view's activity and adds listeners to that window's
 * enter or return transition. On return, the listener restores the alpha of the view captured in
 * onCaptureSharedElementSnapshot, then finishes the activity with no window animation.
 */
package com.huawei.appgallery.foundation.ui.framework.transition;

import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.transition.Transition;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.huawei.appgallery.foundation.ui.framework.uikit.transition.BaseTransitionListener;
import com.huawei.fastapp.ColorFilterFactory;
import com.huawei.fastapp.BlendModeType;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class ReuseTitleSharedElementCallback extends SharedElementCallback {
    /**
     * View tag key under which the first shared element carries its snapshot between
     * onSharedElementStart and onSharedElementEnd.
     */
    private static final int REUSE_CARD_FRAME_TAG_KEY = 1896483031;
    /**
     * Static, so it is shared by every instance; it is set on each snapshot capture and cleared
     * only when a return transition ends with the view still reachable.
     */
    @Nullable
    private static WeakReference<View> capturedSharedElement;

    /**
     * True until the first onSharedElementEnd; it picks between the enter and return setup and
     * decides whether bounds are recorded or applied.
     */
    private boolean entering = true;
    /**
     * Parent-relative bounds of the first shared element, recorded at the end of a non-entering
     * transition; null until then, and layout is not forced while it is null.
     */
    private Rect returnEndBounds;

    /**
     * Unwraps ContextWrapper layers until an Activity is found, e.g. a theme wrapper around an
     * Activity resolves after one step; returns null once a non-wrapper base is reached without an
     * Activity.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Bounds are relative to the parent (left, top, right, bottom), not screen coordinates,
     * matching what View.layout expects.
     */
    public static Rect getRelativeBoundsRect(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * mutate() keeps the color filter on this window's background drawable instead of on state
     * shared with other drawables from the same resource.
     */
    private static void removeWindowBackground(final Window window) {
        window.getDecorView().getBackground().mutate().setColorFilter(
                ColorFilterFactory.createColorFilter(0, BlendModeType.CLEAR));
    }

    private static void restoreWindowBackground(Window window) {
        window.getDecorView().getBackground().mutate().clearColorFilter();
    }

    /**
     * Records the view being snapshotted so the return listener can set its alpha back to 1.
     */
    @Override
    public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
        capturedSharedElement = new WeakReference<>(sharedElement);
        return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
    }

    @Override
    public View onCreateSnapshotView(Context context, Parcelable snapshot) {
        return super.onCreateSnapshotView(context, snapshot);
    }

    /**
     * Only the first name and its mapped view are used; empty lists, a missing view or a context
     * with no Activity leave the transitions untouched.
     */
    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        if (names.isEmpty() || sharedElements.isEmpty()) {
            return;
        }

        String name = names.get(0);
        View sharedElement = sharedElements.get(name);
        if (sharedElement != null) {
            Activity activity = getActivity(sharedElement.getContext());
            if (activity != null) {
                final Window window = activity.getWindow();
                if (entering) {
                    setUpEnterTransition(window);
                } else {
                    setUpReturnTransition(activity, window);
                }
            }
        }
    }

    @Override
    public void onRejectSharedElements(List<View> rejectedSharedElements) {
        super.onRejectSharedElements(rejectedSharedElements);
    }

    @Override
    public void onSharedElementEnd(List<String> sharedElementNames,
                                   List<View> sharedElements,
                                   List<View> sharedElementSnapshots) {
        // onSharedElementStart 设置的 tag
        if (!sharedElements.isEmpty()) {
            // Only a View tag (set from the snapshot list in onSharedElementStart) is cleared; any
            // other tag value is left in place.
            Object tag = sharedElements.get(0).getTag(REUSE_CARD_FRAME_TAG_KEY);
            if (tag instanceof View) {
                // 清除引用，及时释放资源
                sharedElements.get(0).setTag(REUSE_CARD_FRAME_TAG_KEY, null);
            }
        }
        // 如果我们支持 Return 转场，这里要记录结束时 View 的位置，便于返回时调整 View 的布局
        if (!entering && !sharedElements.isEmpty()) {
            // These bounds are applied in a later onSharedElementStart to put the view back at
            // this position.
            returnEndBounds = getRelativeBoundsRect(sharedElements.get(0));
        }
        // Set after every end, so from the first end on the callback stays in return mode.
        entering = false;
    }

    @Override
    public void onSharedElementStart(
            List<String> sharedElementNames,
            List<View> sharedElements,
            List<View> sharedElementSnapshots) {
        // 把快照挂在要转场的sharedElement的tag上
        if (!sharedElements.isEmpty() && !sharedElementSnapshots.isEmpty()) {
            sharedElements
                    .get(0)
                    .setTag(REUSE_CARD_FRAME_TAG_KEY, sharedElementSnapshots.get(0));
        }

        // For return, the view is measured EXACTLY to the recorded width and height and laid out
        // at the recorded rect, e.g. bounds (0,100,720,400) give a 720x300 measure placed at top
        // 100.
        if (!entering && !sharedElements.isEmpty() && returnEndBounds != null) {
            View view = sharedElements.get(0);
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(returnEndBounds.width(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(returnEndBounds.height(), View.MeasureSpec.EXACTLY));
            view.layout(returnEndBounds.left, returnEndBounds.top, returnEndBounds.right, returnEndBounds.bottom);
        }
    }

    @Override
    public void onSharedElementsArrived(List<String> sharedElementNames,
                                        List<View> sharedElements,
                                        OnSharedElementsReadyListener listener) {
        super.onSharedElementsArrived(sharedElementNames, sharedElements, listener);
    }

    /**
     * The background is removed when the enter transition starts and restored when it ends, and
     * its fade uses the transition's duration.
     */
    private void setUpEnterTransition(final Window window) {
        final Transition enterTransition = window.getSharedElementEnterTransition();

        // 根据transition调节背景色过渡
        updateBackgroundFadeDuration(window, enterTransition);
        enterTransition.addListener(new BaseTransitionListener() {
            @Override
            public void onTransitionEnd(Transition transition) {
                restoreWindowBackground(window);
            }

            @Override
            public void onTransitionStart(Transition transition) {
                removeWindowBackground(window);
            }
        });
    }

    /**
     * Unlike enter, the background is removed at start and not restored, since the activity
     * finishes when the transition ends.
     */
    private void setUpReturnTransition(final Activity activity, final Window window) {
        Transition transitionSet = window.getSharedElementReturnTransition();
        Transition returnTransition = transitionSet;

        returnTransition.addListener(new BaseTransitionListener() {
            @Override
            public void onTransitionEnd(Transition transition) {
                if (capturedSharedElement != null) {
                    View sharedElement = capturedSharedElement.get();
                    if (sharedElement != null) {
                        sharedElement.setAlpha(1);
                        capturedSharedElement = null;
                    }
                }

                // finish() runs only after the return transition ends;
                // overridePendingTransition(0, 0) right after it stops a second window animation
                // from playing.
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        });

        // 根据transition调节背景色过渡
        updateBackgroundFadeDuration(window, returnTransition);
        returnTransition.addListener(new BaseTransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                removeWindowBackground(window);
            }
        });
    }

    /**
     * Transition.getDuration() is negative when no duration was set, e.g. -1 leaves the window's
     * fade duration unchanged while 300 sets it to 300 ms.
     */
    private static void updateBackgroundFadeDuration(Window window, Transition transition) {
        // 根据transition调节背景色过渡
        final long duration = transition.getDuration();
        if (duration >= 0) {
            window.setTransitionBackgroundFadeDuration(duration);
        }
    }
}
