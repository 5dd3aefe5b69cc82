/*
 * Implements a swipe-to-reveal row: a surface LinearLayout lies over a BottomSlideView whose
 * buttons are built from a JSON array, and dragging the surface horizontally toward the configured
 * edge uncovers those buttons. Touches pass through onInterceptTouchEvent and onTouchEvent, where
 * checkCanDrag decides from angle and touch slop whether a gesture is a swipe, and then into a
 * ViewDragHelper whose callback clamps positions, moves the bottom view in SAME mode and reports
 * progress to a SwipeListener through dispatchSwipeEvent. The surface is taken to be the last
 * child, and dragEdges maps each edge to its bottom view. dragDistance comes from that bottom
 * view's measured width, and open, closed or middle status is read only from the surface's left
 * edge against it. Layout passes restore children from viewBoundCache so a partly dragged row
 * keeps its place, and on release processHandRelease settles to open or closed by velocity or by a
 * percentage threshold.
 */
package com.huawei.fastapp.api.view.slideview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.alibaba.fastjson.JSONArray;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.DialogFactory;
import androidx.customview.widget.ViewDragHelper;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.GravityCompat;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.utils.QAViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Slide view layout for quick app slide views
 *
 */

public class SlideViewLayout extends FrameLayout implements ComponentHost {

    private static final String TAG = "SlideViewLayout";

    /**
     * Static, so it is shared by every instance. It holds the last measured width of whichever
     * surface layout most recently ran the global-layout listener installed by addButtons, and
     * stays 0 until that listener fires.
     */
    private static int surfaceLayoutWidth = 0;

    public static int getSurfaceLayoutWidth() {
        return surfaceLayoutWidth;
    }

    private static final DragEdge DEFAULT_DRAG_EDGE = DragEdge.RIGHT;
    private QAComponent mComponent;
    private BottomSlideView bottomLayout;
    private LinearLayout surfaceLayout;
    /**
     * The edge the bottom view is revealed from. It selects the clamp range, the bottom-view slot
     * returned by getCurrentBottomView and the sign of the open offset.
     */
    private DragEdge dCurrentDragEdge = DEFAULT_DRAG_EDGE;
    /**
     * How far in pixels the surface may travel to fully open. It is recomputed by
     * updateBottomViewsA from the current bottom view's measured size. While it is 0,
     * getOpenStatus reports CLOSE and both clamp ranges collapse to the padding edge.
     */
    private int dragDistance = 0;
    private SwipeListener swipeListener;
    /**
     * Maps an edge to the view revealed from it. A LinkedHashMap keeps insertion order, so
     * addView's no-gravity branch fills the earliest-added empty slot first.
     */
    private LinkedHashMap<DragEdge, View> dragEdges = new LinkedHashMap<>();
    /**
     * Extra offset in dp per edge, indexed by DragEdge ordinal, which updateBottomViewsA subtracts
     * from the bottom view's size to get dragDistance.
     */
    private float[] edgeSwipesOffset = new float[4];
    private List<SwipeDenier> swipeDeniers = new ArrayList<>();
    /**
     * Last known bounds of the surface and current bottom view, written during drags so that
     * layout passes keep the dragged position instead of snapping back.
     */
    private Map<View, Rect> viewBoundCache = new HashMap<>();
    private boolean mSwipeEnabled = true;
    private boolean mClickToClose = true;
    private boolean isOpen = false;
    /**
     * Release thresholds used by processHandRelease. A row that was open must stay more than 75%
     * open to remain open, and a closed row opens once dragged past 25%.
     */
    private float mWillOpenPercentAfterOpen = 0.75f;
    private float mWillOpenPercentAfterClose = 0.25f;
    private Context mContext;
    private int mSlopTouch;
    private ShowMode showMode;
    private List<SlideButton> slideButtons = new ArrayList<>();
    /**
     * Drag-helper callback that limits where the surface and bottom views can go and keeps the two
     * views in step as either is dragged.
     */
    private ViewDragHelper.Callback mDragHelperCallback = new ViewDragHelper.Callback() {
        // whether the view was closed when the drag started
        boolean isCloseBeforeDrg = true;

        // For RIGHT with padding 0 and dragDistance 300, the surface left is held within [-300,
        // 0]; LEFT mirrors this to [0, 300]. In SAME mode a bottom view dragged directly is held
        // so it cannot leave its revealed slot. Any other view keeps the requested left.
        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            if (child == getSurfaceView()) {
                switch (dCurrentDragEdge) {
                    case LEFT:
                        // deal with left and right
                        if (left < getPaddingLeft()) return getPaddingLeft();
                        if (left > getPaddingLeft() + dragDistance) return getPaddingLeft() + dragDistance;
                        break;

                    case RIGHT:
                        if (left > getPaddingLeft()) return getPaddingLeft();
                        if (left < getPaddingLeft() - dragDistance) return getPaddingLeft() - dragDistance;
                        break;
                }
            } else {
                if (getCurrentBottomView() == child) {
                    switch (dCurrentDragEdge) {
                        case LEFT:
                            if (showMode == ShowMode.SAME && left > getPaddingLeft()) {
                                return getPaddingLeft();
                            }
                            break;

                        case RIGHT:
                            if (showMode == ShowMode.SAME) {
                                if (left < getMeasuredWidth() - dragDistance) {
                                    return getMeasuredWidth() - dragDistance;
                                }
                            }

                            break;
                    }

                }

            }
            return left;
        }


        // A nonzero range makes the helper treat children as draggable; both axes report the same
        // distance.
        @Override
        public int getViewHorizontalDragRange(View child) {
            return dragDistance;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return dragDistance;
        }

        // The helper has already moved changedView by dx/dy, so evLeft is the surface's new left.
        // The other view is then brought into line: in SAME mode it is shifted by the same delta.
        // In ABOVE mode, dragging the bottom view re-pins it at its fixed slot and moves the
        // surface by dx instead, never past the padding edge on the closed side.
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            View surfaceView = getSurfaceView();
            if (surfaceView == null) return;
            View currentBottomView = getCurrentBottomView();
            int evLeft = surfaceView.getLeft();
            if (changedView == surfaceView) {
                if (showMode == ShowMode.SAME && currentBottomView != null) {
                    if (dCurrentDragEdge == DragEdge.LEFT || dCurrentDragEdge == DragEdge.RIGHT) {
                        currentBottomView.offsetLeftAndRight(dx);
                    } else {
                        currentBottomView.offsetTopAndBottom(dy);
                    }
                }
            } else if (getBottomViews().contains(changedView)) {
                if (showMode == ShowMode.SAME) {
                    surfaceView.offsetLeftAndRight(dx);
                    surfaceView.offsetTopAndBottom(dy);
                } else {
                    Rect bottomBound = computeBottomLayoutByAbove(dCurrentDragEdge);
                    if (currentBottomView != null) {
                        currentBottomView.layout(bottomBound.left, bottomBound.top, bottomBound.right, bottomBound.bottom);
                    }
                    int newLeft = surfaceView.getLeft() + dx;
                    int newTop = surfaceView.getTop() + dy;
                    if (dCurrentDragEdge == DragEdge.LEFT && newLeft < getPaddingLeft()) {
                        newLeft = getPaddingLeft();
                    } else if (dCurrentDragEdge == DragEdge.RIGHT && newLeft > getPaddingLeft()) {
                        newLeft = getPaddingLeft();
                    }

                    surfaceView.layout(newLeft, newTop, newLeft + getMeasuredWidth(), newTop + getMeasuredHeight());
                }
            }

            // Reports the new position, toggles bottom visibility and fires open/close callbacks,
            // then redraws and caches the bounds for the next layout pass.
            dispatchSwipeEvent(evLeft);

            invalidate();

            captureChildBound();
        }

        // isCloseBeforeDrg, captured in tryCaptureView, decides which open-percent threshold
        // applies to this release.
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            processHandRelease(xvel, isCloseBeforeDrg);
            invalidate();
        }

        // Only the surface or a mapped bottom view can be grabbed. The open state at grab time is
        // recorded for the release decision.
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean result = child == getSurfaceView() || getBottomViews().contains(child);
            if (result) {
                isCloseBeforeDrg = getOpenStatus() == Status.CLOSE;
            }
            return result;
        }
    };
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used by checkCanDrag to measure the gesture;
     * -1 until the first down.
     */
    private float startX = -1, startY = -1;
    private ViewDragHelper dragHelper;
    /**
     * True once the current gesture has been judged a swipe; cleared on up, cancel and each new
     * down.
     */
    private boolean mIsBeingDragged1;
    /**
     * Field initializers run after the FrameLayout super constructor, so getContext() already
     * returns the context passed in.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new SwipeDetector());

    /**
     * Builds the bottom and surface children, creates the drag helper and reads the platform touch
     * slop. The layout starts in ABOVE mode with tap-to-close on.
     */
    public SlideViewLayout(@NonNull Context context, QASDKInstance empty) {
        super(context);

        this.mContext = context;
        dragHelper = ViewDragHelper.create(this, mDragHelperCallback);
        mSlopTouch = ViewConfiguration.get(context).getScaledTouchSlop();

        initLayout();
        setClickToClose(true);
        showMode = ShowMode.values()[ShowMode.ABOVE.ordinal()];

    }

    /**
     * Creates the tinted circular background drawable used behind an icon.
     */
    private Drawable addCircularBackground(String hexCode) {
        // circular background drawable resource
        Drawable colorDrawable = mContext.getResources().getDrawable(1896350219);
        colorDrawable.setColorFilter((hexCode.equals("0") ? Color.parseColor("#F2F2F2") : Color.parseColor(hexCode)), PorterDuff.Mode.SRC_ATOP);
        return colorDrawable;
    }

    /**
     * When closed, every mapped bottom view is made INVISIBLE, which keeps its layout space while
     * hiding it under or beside the surface. In any other state only the current edge's bottom
     * view is made visible. Null slots are skipped in the closed branch.
     */
    private void bSafeBottomView() {
        Status status = getOpenStatus();
        List<View> bottomViews = getBottomViews();

        if (status == Status.CLOSE) {
            for (View bottomView : bottomViews) {
                if (bottomView != null && bottomView.getVisibility() != INVISIBLE) {
                    bottomView.setVisibility(INVISIBLE);
                }
            }
        } else {
            View currentBottomView = getCurrentBottomView();
            if (currentBottomView != null && currentBottomView.getVisibility() != VISIBLE) {
                currentBottomView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caches the bounds of the surface view and the current bottom view while the layout is not closed.
     */
    private void captureChildBound() {
        View currentBottomView = getCurrentBottomView();
        // A closed row drops only the bottom view's cached bounds; the surface entry is kept,
        // holding its closed position, for adjustLayerPosition*.
        if (getOpenStatus() == Status.CLOSE) {
            viewBoundCache.remove(currentBottomView);
            return;
        }
        List<View> bounds = new ArrayList<>();
        bounds.add(getSurfaceView());
        bounds.add(currentBottomView);
        for (View view : bounds) {
            Rect rect = viewBoundCache.get(view);
            if (rect == null) {
                rect = new Rect();
                viewBoundCache.put(view, rect);
            }
            rect.left = view.getLeft();
            rect.top = view.getTop();
            rect.right = view.getRight();
            rect.bottom = view.getBottom();
        }
    }

    /**
     * Decides once per gesture whether movement is a horizontal swipe. The angle is atan(|dy/dx|)
     * in degrees. For example, dx=-40 and dy=10 give about 14 degrees; with slop 24 on a closed
     * RIGHT row, -40 < -24 counts as suitable, so dragging starts.
     */
    private void checkCanDrag(MotionEvent ev) {
        if (mIsBeingDragged1) return;
        // the status has changed, no need to check any more.
        if (getOpenStatus() == Status.MIDDLE) {
            mIsBeingDragged1 = true;
            return;
        }

        // Read before setCurrentDragEdge below. Changing the edge does not move the surface, so
        // the value stays valid.
        Status state = getOpenStatus();
        float distanceX = ev.getRawX() - startX;
        float distanceY = ev.getRawY() - startY;
        float angle = (float) Math.toDegrees(Math.atan(Math.abs(distanceY / distanceX)));

        // From closed, the swipe direction picks the edge: rightward movement opens LEFT and
        // leftward opens RIGHT, but only if that edge has a usable bottom view. Gestures steeper
        // than 45 degrees are ignored.
        if (getOpenStatus() == Status.CLOSE) {
            if (!(angle < 45)) {
                return;
            }
            DragEdge dragEdge;
            if (distanceX > 0 && isLeftSwipeEnabled()) {
                dragEdge = DragEdge.LEFT;
            } else if (distanceX < 0 && isRightSwipeEnabled()) {
                dragEdge = DragEdge.RIGHT;
            } else {
                return;
            }
            // set the drag edge, otherwise, the dragDistance is always 0.
            setCurrentDragEdge(dragEdge);
        }

        // Each edge accepts movement past the touch slop in the direction that would change the
        // state (open toward closing, closed toward opening), or any movement when in the middle.
        // Anything steeper than 30 degrees is rejected.
        boolean doNothing = false;
        if (dCurrentDragEdge == DragEdge.RIGHT) {
            boolean suitable = (state == Status.OPEN && distanceX > mSlopTouch)
                    || (state == Status.CLOSE && distanceX < -mSlopTouch)
                    || state == Status.MIDDLE;
            doNothing = angle > 30 || !suitable;
        }

        if (dCurrentDragEdge == DragEdge.LEFT) {
            boolean suitable = (state == Status.OPEN && distanceX < -mSlopTouch)
                    || (state == Status.CLOSE && distanceX > mSlopTouch)
                    || state == Status.MIDDLE;
            doNothing = angle > 30 || !suitable;
        }
        mIsBeingDragged1 = !doNothing;
    }

    /**
     * Shows a confirmation dialog and fires the button click event with the user's choice.
     */
    private void checkSecondaryConfirm(SecondaryConfirm secondaryConfirm, Map<String, Object> params) {
        AlertDialog.Builder builder = DialogFactory.createBuilder(mContext);

        //LinearLayout to wrap around dynamic views
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);

        //TextView with the text in 'secondaryConfirm
        TextView textView = new TextView(mContext);
        textView.setText(secondaryConfirm.getText());
        textView.setTextColor(Color.parseColor(secondaryConfirm.getTextColor()));
        // A missing or unparsable size falls back to 15 px converted to dip.
        textView.setTextSize(Attributes.getFloat(mComponent.getInstance(), secondaryConfirm.getTextSize(),
                QAViewUtils.px2dip(15.0f)));
        textView.setPadding(32, 32, 0, 0);
        layout.addView(textView);

        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        builder.setView(layout);

        builder.setCancelable(false).
                setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        params.put("isSecondaryConfirm", true);
                        mComponent.fireEvent("buttonclick", params);
                        dialog.cancel();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                params.put("isSecondaryConfirm", false);
                mComponent.fireEvent("buttonclick", params);
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Works out where the current bottom view goes relative to a given surface rectangle. In SAME
     * mode the bottom view sits just outside the surface edge and is as wide as it measures; for
     * RIGHT with surface [0,1080] and width 300, it goes at [1080,1380]. In ABOVE mode it covers
     * the last dragDistance of the surface; with dragDistance 300 that is [780,1080]. Other sides
     * keep the surface's bounds.
     */
    private Rect computeBottomLayoutAreaViaSurface(ShowMode mode, Rect surfaceArea) {
        Rect bottomLayoutArea = new Rect();
        View currentBottomView = getCurrentBottomView();
        int bl = surfaceArea.left,
                bt = surfaceArea.top,
                br = surfaceArea.right,
                bb = surfaceArea.bottom;
        if (mode == ShowMode.SAME) {
            if (dCurrentDragEdge == DragEdge.LEFT) {
                bl = surfaceArea.left - dragDistance;
            } else if (dCurrentDragEdge == DragEdge.RIGHT) {
                bl = surfaceArea.right;
            } else {
                bt = surfaceArea.bottom;
            }
            if (dCurrentDragEdge == DragEdge.LEFT || dCurrentDragEdge == DragEdge.RIGHT) {
                br = bl + ((currentBottomView == null) ? 0 : currentBottomView.getMeasuredWidth());
            } else {
                bb = bt + ((currentBottomView == null) ? 0 : currentBottomView.getMeasuredHeight());
            }
        } else if (mode == ShowMode.ABOVE) {
            if (dCurrentDragEdge == DragEdge.LEFT) {
                br = surfaceArea.left + dragDistance;
            } else if (dCurrentDragEdge == DragEdge.RIGHT) {
                bl = surfaceArea.right - dragDistance;
            } else {
                bt = surfaceArea.bottom - dragDistance;
            }
        }
        bottomLayoutArea.set(bl, bt, br, bb);

        return bottomLayoutArea;
    }

    /**
     * Function to compute the position of the bottom slide.
     */
    private Rect computeBottomLayoutByAbove(DragEdge currentDragEdge) {
        Rect rect = new Rect();

        int left = getPaddingLeft(), top = getPaddingTop();

        if (currentDragEdge == DragEdge.RIGHT) {
            left = getMeasuredWidth() - dragDistance;
        }

        if (currentDragEdge == DragEdge.LEFT || currentDragEdge == DragEdge.RIGHT) {
            rect.set(left, top, left + dragDistance, top + getMeasuredHeight());
        } else {
            rect.set(left, top, left + getMeasuredWidth(), top + dragDistance);
        }

        return rect;
    }

    /**
     * The closed surface starts at the padding. The open one is shifted by dragDistance toward the
     * edge opposite the bottom view. For RIGHT with padding 0, width 1080 and dragDistance 300,
     * the result is [-300,0,780,height].
     */
    private Rect computeSurfaceLayoutArea(boolean openSurface) {
        int left = getPaddingLeft(), top = getPaddingTop();

        if (openSurface) {
            if (dCurrentDragEdge == DragEdge.LEFT) {
                left = getPaddingLeft() + dragDistance;
            } else if (dCurrentDragEdge == DragEdge.RIGHT) {
                left = getPaddingLeft() - dragDistance;
            } else {
                top = getPaddingTop() - dragDistance;
            }
        }

        return new Rect(left, top, left + getMeasuredWidth(), top + getMeasuredHeight());
    }

    private TextView createTextView(SlideButton button) {
        TextView textView = new TextView(mContext);

        // Text size defaults to 15 when the attribute is absent or unparsable. A null or "0" text
        // colour means black.
        textView.setTextSize(Attributes.getInt(mComponent.getInstance(), button.getTextSize(), 15));
        String textColor = button.getTextColor();
        textView.setTextColor((textColor == null || textColor.equals("0") ? Color.parseColor("#000000") : Color.parseColor(textColor)));
        textView.setText(button.getText());
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return textView;
    }

    /**
     * Rounds to the nearest pixel; 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28.
     */
    private int dp2px(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Reads the per-edge dp offset by DragEdge ordinal, or 0 when no edge is set.
     */
    private float getCurrentOffset() {
        if (dCurrentDragEdge == null) return 0.0f;
        return edgeSwipesOffset[dCurrentDragEdge.ordinal()];
    }

    /**
     * Order matters: the bottom layout is added first and the surface second, so the surface is
     * the last child, which getSurfaceView relies on.
     */
    private void initLayout() {

        bottomLayout = new BottomSlideView(mContext);
        surfaceLayout = new LinearLayout(mContext);

        LinearLayout.LayoutParams bottomLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams surfaceLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setLayoutParams(bottomLp);
        surfaceLayout.setLayoutParams(surfaceLp);

        this.addView(bottomLayout);
        this.addView(surfaceLayout);
    }

    /**
     * Hit-tests in this layout's coordinates against the surface's current (possibly shifted)
     * bounds.
     */
    private boolean isTouchOnSurface(MotionEvent ev) {
        Rect rect = new Rect();
        View child = getSurfaceView();
        if (child == null) return false;
        child.getHitRect(rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * Changing the edge must refresh dragDistance and child positions, otherwise the old edge's
     * distance would still bound the drag.
     */
    private void setCurrentDragEdge(DragEdge dragEdge) {
        dCurrentDragEdge = dragEdge;
        updateBottomViewsA();
    }

    /**
     * Function to call position adjustment for slide buttons
     */
    private void updateBottomViewsA() {
        View currentBottomView = getCurrentBottomView();

        if (currentBottomView != null) {
            if (dCurrentDragEdge == DragEdge.LEFT || dCurrentDragEdge == DragEdge.RIGHT) {
                dragDistance = currentBottomView.getMeasuredWidth() - dp2px(getCurrentOffset());
            } else {
                dragDistance = currentBottomView.getMeasuredHeight() - dp2px(getCurrentOffset());
            }
        }

        if (showMode == ShowMode.SAME) {
            adjustLayerPositionBySame();
        } else if (showMode == ShowMode.ABOVE) {
            adjustLayerPositionByAbove();
        }

        bSafeBottomView();
    }

    /**
     * buttons must be a JSON array whose elements map to SlideButton. Only the first three are
     * shown. A button without an id logs an error and stops the loop, leaving any earlier buttons
     * already added.
     */
    public void addButtons(Object buttons, Boolean enableClick) {

        // Convert back from raw object to sidebutton object.
        JSONArray arr = (JSONArray) buttons;
        slideButtons = arr.toJavaList(SlideButton.class);

        //Clear the layout from the previous buttons.
        bottomLayout.removeAllViews();

        //Iterator to loop through the buttons in slideButtons and create dynamic views
        for (int indx = 0; indx < slideButtons.size() && indx < 3; indx++) {
            SlideButton button = slideButtons.get(indx);

            if (button.getId()== null) {
                FastLogUtils.print2Ide(Log.ERROR, "Button id cannot be empty");
                return;
            } else {
                //Linearlayout which host the button and background color
                LinearLayout layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                // A background colour of "0" means the default light grey #F2F2F2.
                layout.setBackgroundColor(Color.parseColor(button.getBackgroundColor().equals("0") ? "#F2F2F2" : button.getBackgroundColor()));

                //LayoutParam to set the width and height of the linearlayout.
                LinearLayout.LayoutParams params;
                // An explicit width is parsed into pixels; without one, the button container
                // matches its parent.
                if (button.getButtonWidth() != null) {
                    int calWidth;
                    calWidth = Attributes.getInt(mComponent.getInstance(), button.getButtonWidth());
                    params = new LinearLayout.LayoutParams(calWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                } else {
                    layout.setWeightSum(1);
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                }
                //To adjust the height of the first linear layout
                LinearLayout.LayoutParams layoutParams = params;
                // These listeners are installed once per button and run on every global layout.
                // The first keeps the button's height equal to the bottom layout's measured height
                // by mutating its params object. The second refreshes the shared static surface
                // width.
                bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        layoutParams.height = bottomLayout.getMeasuredHeight();
                    }
                });
                // Get width of surfaceLayout
                surfaceLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        surfaceLayoutWidth = surfaceLayout.getMeasuredWidth();
                    }
                });
                //Align textview text vertically and horizontally
                layout.setGravity(Gravity.CENTER);
                layout.setLayoutParams(params);

                //Textview used to show the button name
                TextView textView = createTextView(button);

                //ImageView for Icon
                ImageView imageView = new ImageView(mContext);

                //Icon size
                int calIconWidth = Attributes.getInt(mComponent.getInstance(), button.getIconWidth(), 75);
                int calIconHeight = Attributes.getInt(mComponent.getInstance(), button.getIconHeight(), 75);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(calIconWidth, calIconHeight));

                //Decode the icon file.
                try {
                    // The icon path is resolved against the current app instance and decoded from
                    // disk. An OutOfMemoryError leaves the ImageView empty instead of failing the
                    // whole row.
                    imageView.setImageBitmap(BitmapFactory.decodeFile(FileUtils2.resolveInstanceUri(ActivityUtils.castTo(mComponent.getInstance(), FastSDKInstance.class, false), button.getIcon())));
                } catch (OutOfMemoryError e) {
                    //Ignore low memeory scenario to show images
                }

                //Adjust Layout and padding to allow the circular icon be bigger than the icon itself
                LinearLayout iconHolder = new LinearLayout(mContext);
                // The holder is 50 px larger in each dimension, so a circular background shows as
                // a ring around the icon.
                iconHolder.setLayoutParams(new LinearLayout.LayoutParams(calIconWidth + 50, calIconHeight + 50));

                //Apply circular background to the icon alone.
                if (button.getBackgroundType().equals("icon")) {
                    //Linear layout used to host icon
                    if (button.getIcon() != null && !button.getIcon().isEmpty()) {
                        iconHolder.setBackground(( addCircularBackground(button.getIconBackgroundColor())));
                        iconHolder.setGravity(Gravity.CENTER);
                    }
                } else {
                    String iconbackgroundColor = button.getIconBackgroundColor();
                    iconHolder.setBackgroundColor((iconbackgroundColor == null || iconbackgroundColor.equals("0") ? Color.parseColor("#F2F2F2") : Color.parseColor(iconbackgroundColor)));
                }

                //If the background type is set to icon and an icon is provided then show the icon.
                if (button.getIcon() != null && button.getBackgroundType().equals("icon")) {
                    iconHolder.addView(imageView);
                    layout.addView(iconHolder);
                } else if (button.getIcon() != null && button.getBackgroundType().equals("fill")) {
                    //show icon if the background type is set to fill
                    layout.addView(imageView);
                    layout.addView(textView);
                } else {
                    //If icon was not provided then only show the text view.
                    layout.addView(textView);
                }
                //Implement the onClick listener.
                if (enableClick) {
                    layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> param = new HashMap<>(1);
                            param.put("id", button.getId());
                            // With a secondaryConfirm the click reports through the confirmation
                            // dialog; otherwise the event is fired directly.
                            if (button.getSecondaryConfirm()!= null) {
                                checkSecondaryConfirm(button.getSecondaryConfirm(), param);
                            } else {
                                mComponent.fireEvent("buttonclick", param);
                            }
                        }
                    });
                }
                //Add the Linear layout (host of text) to the main slide view
                bottomLayout.addView(layout);
            }
        }
    }

    public void addDrag(DragEdge dragEdge, View child) {
        addDrag(dragEdge, child, null);
    }

    /**
     * Missing or foreign params are replaced with this layout's own type so the edge gravity can
     * be set. The child is inserted at index 0, which keeps it below the surface, the last child.
     */
    public void addDrag(DragEdge dragEdge, View child, ViewGroup.LayoutParams params) {
        if (child == null) {
            return;
        }
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        if (!checkLayoutParams(params)) {
            params = generateLayoutParams(params);
        }
        int gravity = -1;
        switch (dragEdge) {
            case LEFT:
                gravity = Gravity.LEFT;
                break;
            case RIGHT:
                gravity = Gravity.RIGHT;
                break;
        }
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
        }
        addView(child, 0, params);

    }

    public void addSwipeListener(SwipeListener l) {
        this.swipeListener = l;
    }

    /**
     * Records which edge the child belongs to before adding it. The public gravity field is read
     * by reflection, so any params class that has one works. If reading fails, gravity stays
     * NO_GRAVITY.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == null) {
            return;
        }
        int gravity = Gravity.NO_GRAVITY;
        try {
            Field f = params.getClass().getField("gravity");
            gravity = (Integer) f.get(params);
        } catch (Exception e) {
            new StringBuilder().append("Could not reach layoutParams' gravity").append(e.getMessage());
        }
        // Without a gravity, the child takes the first existing edge slot whose view is null. Only
        // keys already present in dragEdges are considered, so an empty map assigns nothing.
        if (gravity <= 0) {
            for (Map.Entry<DragEdge, View> e : dragEdges.entrySet()) {
                if (e.getValue() == null) {
                    dragEdges.put(e.getKey(), child);
                    break;
                }
            }
        } else {
            // Relative START/END gravities are resolved by layout direction first. A gravity with
            // both horizontal bits, such as FILL_HORIZONTAL, maps the child to both LEFT and
            // RIGHT.
            final int childGravity = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this));
            if ((childGravity & Gravity.LEFT) == Gravity.LEFT) {
                dragEdges.put(DragEdge.LEFT, child);
            }
            if ((childGravity & Gravity.RIGHT) == Gravity.RIGHT) {
                dragEdges.put(DragEdge.RIGHT, child);
            }

        }
        // A child that already belongs to this layout only has its edge mapping updated; it is not
        // re-added, so the new params are not applied to it.
        if (child.getParent() == this) {
            return;
        } else {
            super.addView(child, index, params);
        }
    }

    public void addViewSurfaceLayout(View view, ViewGroup.LayoutParams layoutParams){
        this.surfaceLayout.addView(view,layoutParams);
    }

    /**
     * Restores cached bounds when present and falls back to the closed surface rectangle
     * otherwise. Bringing the surface to front keeps it the last child and drawn on top, so the
     * bottom view stays beneath it.
     */
    public void adjustLayerPositionByAbove() {
        View surfaceView = getSurfaceView();
        Rect surfaceArea = viewBoundCache.get(surfaceView);
        if (surfaceArea == null) {
            surfaceArea = computeSurfaceLayoutArea(false);
        }
        if (surfaceView != null) {
            surfaceView.layout(surfaceArea.left, surfaceArea.top, surfaceArea.right, surfaceArea.bottom);
            bringChildToFront(surfaceView);
        }

        View currentBottomView = getCurrentBottomView();
        Rect bottomViewBounds = viewBoundCache.get(currentBottomView);
        if (bottomViewBounds == null) {
            bottomViewBounds = computeBottomLayoutAreaViaSurface(ShowMode.ABOVE, surfaceArea);
        }
        if (currentBottomView != null) {
            currentBottomView.layout(bottomViewBounds.left, bottomViewBounds.top, bottomViewBounds.right, bottomViewBounds.bottom);
        }
    }

    /**
     * Lays out the surface view and the current bottom view next to each other.
     */
    public void adjustLayerPositionBySame() {
        View surfaceView = getSurfaceView();
        Rect surfaceArea = viewBoundCache.get(surfaceView);
        if (surfaceArea == null) {
            surfaceArea = computeSurfaceLayoutArea(false);
        }
        if (surfaceView != null) {
            surfaceView.layout(surfaceArea.left, surfaceArea.top, surfaceArea.right, surfaceArea.bottom);
            bringChildToFront(surfaceView);
        }

        View currentBottomView = getCurrentBottomView();
        Rect bottomViewBounds = viewBoundCache.get(currentBottomView);
        if (bottomViewBounds == null) {
            bottomViewBounds = computeBottomLayoutAreaViaSurface(ShowMode.SAME, surfaceArea);
        }
        if (currentBottomView != null) {
            currentBottomView.layout(bottomViewBounds.left, bottomViewBounds.top, bottomViewBounds.right, bottomViewBounds.bottom);
        }
    }

    public void clearDragEdge() {
        dragEdges.clear();
    }

    public void close1() {

        close1(true);
    }

    /**
     * Drives the animation started by smoothSlideViewTo. Each settling step moves the surface
     * through the drag callback and schedules the next frame until the helper reports it is done.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Expects a listener to have been set through addSwipeListener. onUpdate receives the surface
     * offset from the padding, for example -150 when half of a 300 px RIGHT row is open. onClose
     * or onOpen fires on every call made while in that state, not only on transitions.
     */
    public void dispatchSwipeEvent(int newLeft) {
        bSafeBottomView();
        Status status = getOpenStatus();

        swipeListener.onUpdate(this, newLeft - getPaddingLeft());

        if (status == Status.CLOSE) {
            swipeListener.onClose(this);
        }

        if (status == Status.OPEN) {
            View currentBottomView = getCurrentBottomView();
            if (currentBottomView != null) {
                currentBottomView.setEnabled(true);
            }
            swipeListener.onOpen(this);
        }

    }

    /**
     * Returns one entry per DragEdge in ordinal order, null where no view is mapped. The list
     * index therefore matches the ordinal, which getCurrentBottomView depends on.
     */
    public List<View> getBottomViews() {
        ArrayList<View> bottoms = new ArrayList<>();
        for (DragEdge dragEdge : DragEdge.values()) {
            bottoms.add(dragEdges.get(dragEdge));
        }
        return bottoms;
    }

    @Override
    public QAComponent getComponent() {
        return this.mComponent;
    }

    public View getCurrentBottomView() {
        List<View> bottomViews = getBottomViews();
        if (dCurrentDragEdge.ordinal() < bottomViews.size()) {
            return bottomViews.get(dCurrentDragEdge.ordinal());
        }
        return null;
    }

    /**
     * Status comes only from the surface's left edge. At the padding the row is closed, and that
     * check runs first, so it wins when dragDistance is 0. Exactly dragDistance to either side
     * counts as open, and anything between counts as middle.
     */
    public Status getOpenStatus() {
        View surfaceView = getSurfaceView();
        if (surfaceView == null) {
            return Status.CLOSE;
        }
        int surfaceLeft = surfaceView.getLeft();
        if (surfaceLeft == getPaddingLeft()) return Status.CLOSE;

        if (surfaceLeft == getPaddingLeft() - dragDistance || surfaceLeft == getPaddingLeft() + dragDistance) {
            return Status.OPEN;
        }

        return Status.MIDDLE;
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public View getSurfaceView() {
        if (getChildCount() == 0) return null;
        return getChildAt(getChildCount() - 1);
    }

    /**
     * An edge can be swiped only if its view is still a child of this layout and is not the
     * surface itself.
     */
    public boolean isLeftSwipeEnabled() {
        View left = dragEdges.get(DragEdge.LEFT);
        return left != null && left.getParent() == this && left != getSurfaceView();

    }

    public boolean isRightSwipeEnabled() {
        View right = dragEdges.get(DragEdge.RIGHT);
        return right != null && right.getParent() == this && right != getSurfaceView();

    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    /**
     * When open with tap-to-close on, any touch on the surface is stolen, so the surface content
     * does not get the tap and onTouchEvent closes the row instead. Any SwipeDenier that returns
     * true lets the event pass to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isSwipeEnabled()) {
            return false;
        }
        if (mClickToClose && getOpenStatus() == Status.OPEN && isTouchOnSurface(event)) {
            return true;

        }
        for (SwipeDenier denier : swipeDeniers) {

            if (denier != null && denier.shouldDenySwipe(event)) {
                return false;
            }
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragHelper.processTouchEvent(event);
                mIsBeingDragged1 = false;
                startX = event.getRawX();
                startY = event.getRawY();
                if (getOpenStatus() == Status.MIDDLE) {
                    mIsBeingDragged1 = true;
                }
                break;
            // On the move that first turns into a drag, the parent is told not to intercept but
            // this method still returns false. Because checkCanDrag exits early once dragging, the
            // next event returns true and the layout takes the gesture from there.
            case MotionEvent.ACTION_MOVE:
                boolean beforeCheck = mIsBeingDragged1;
                checkCanDrag(event);
                if (mIsBeingDragged1) {
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (!beforeCheck && mIsBeingDragged1) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsBeingDragged1 = false;
                dragHelper.processTouchEvent(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged1 = false;
                dragHelper.processTouchEvent(event);
                break;
            default:
                dragHelper.processTouchEvent(event);
        }
        return mIsBeingDragged1;
    }

    /**
     * Does not run FrameLayout's layout. Children are placed by updateBottomViewsA from the cache
     * or the computed rectangles. While isOpen is set, every layout pass also restarts a smooth
     * open toward the current edge.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        updateBottomViewsA();
        if (isOpen) {
            openSlideView(isOpen);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSwipeEnabled()) {
            return super.onTouchEvent(event);
        }
        // The gesture detector sees every event so that a tap on the surface can close the row.
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming here.
        int action = event.getActionMasked();
        gestureDetector.onTouchEvent(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragHelper.processTouchEvent(event);
                startX = event.getRawX();
                startY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                checkCanDrag(event);
                // The drag helper receives moves only after checkCanDrag accepts the gesture, so
                // small or steep movements do not shift the surface.
                if (mIsBeingDragged1) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    dragHelper.processTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsBeingDragged1 = false;
                dragHelper.processTouchEvent(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged1 = false;
                dragHelper.processTouchEvent(event);
                break;
            default:
                dragHelper.processTouchEvent(event);
        }
        return super.onTouchEvent(event) || mIsBeingDragged1 || action == MotionEvent.ACTION_DOWN;
    }

    public void open1() {
        open1(true, true);
    }

    public void openSlideView(Boolean open) {
        open1(open, dCurrentDragEdge);
    }

    /**
     * A fling faster than the helper's minimum velocity decides the outcome by direction.
     * Otherwise the open fraction is the surface left divided by dragDistance. For RIGHT with
     * dragDistance 300 and left -100, that fraction is 0.33: it opens a row that started closed
     * (threshold 0.25) but closes one that started open (threshold 0.75).
     */
    public void processHandRelease(float xvel, boolean isCloseBeforeDragged) {
        float minVel = dragHelper.getMinVelocity();
        View surfaceView = getSurfaceView();
        DragEdge currentDragEdge = dCurrentDragEdge;

        if (currentDragEdge == null || surfaceView == null) {
            return;
        }
        float willOpenPercent = (isCloseBeforeDragged ? mWillOpenPercentAfterClose : mWillOpenPercentAfterOpen);
        if (currentDragEdge == DragEdge.LEFT) {
            if (xvel > minVel) open1();
            else if (xvel < -minVel) close1();
            else {
                float openPercent = 1f * getSurfaceView().getLeft() / dragDistance;
                if (openPercent > willOpenPercent) open1();
                else close1();
            }
        } else if (currentDragEdge == DragEdge.RIGHT) {
            if (xvel > minVel) close1();
            else if (xvel < -minVel) open1();
            else {
                float openPercent = 1f * getSurfaceView().getLeft() / dragDistance;
                if (-openPercent > willOpenPercent) open1();
                else close1();
            }
        }
    }

    public void setClickToClose(boolean mClickToClose) {
        this.mClickToClose = mClickToClose;
    }

    @Override
    public void setComponent(QAComponent qaComponent) {
        this.mComponent = qaComponent;
    }

    public void setDrag(DragEdge dragEdge, View child) {
        clearDragEdge();
        addDrag(dragEdge, child);
    }

    public void setEdgeAttribute(DragEdge edge) {
        setCurrentDragEdge(edge);
        setDrag(edge, bottomLayout);
    }

    public void setEnableSlide(Boolean enable) {
        setSwipeEnabled(enable);
    }

    public void setLayoutAlignment(ShowMode mode) {
        setShowMode(mode);
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }


    /**
     * A smooth close animates through computeScroll and the drag callback, which also reports the
     * move. The immediate path lays out the surface and dispatches the event itself.
     */
    public void close1(boolean smooth) {
        View surfaceView = getSurfaceView();
        if (surfaceView == null) {
            return;
        }

        if (smooth) {
            dragHelper.smoothSlideViewTo(getSurfaceView(), getPaddingLeft(), getPaddingTop());
        } else {
            Rect rect = computeSurfaceLayoutArea(false);
            surfaceView.layout(rect.left, rect.top, rect.right, rect.bottom);
            dispatchSwipeEvent(rect.left);
        }
        invalidate();
    }

    /**
     * A smooth open leaves positioning and reporting to the drag helper. The immediate path also
     * places a SAME-mode bottom view beside the surface. With notify false, only the bottom-view
     * visibility is refreshed and no listener calls are made.
     */
    public void open1(boolean smooth, boolean notify) {
        View surface = getSurfaceView(), bottom = getCurrentBottomView();

        if (surface == null) {
            return;
        }
        Rect surfaceArea = computeSurfaceLayoutArea(true);

        if (smooth) {
            dragHelper.smoothSlideViewTo(surface, surfaceArea.left, surfaceArea.top);
        } else {
            surface.layout(surfaceArea.left, surfaceArea.top, surfaceArea.right, surfaceArea.bottom);

            ShowMode mode = getShowMode();
            if (mode == ShowMode.SAME) {
                Rect bottomViewArea = computeBottomLayoutAreaViaSurface(ShowMode.SAME, surfaceArea);
                if (bottom != null) {
                    bottom.layout(bottomViewArea.left, bottomViewArea.top, bottomViewArea.right, bottomViewArea.bottom);
                }
            }
            if (notify) {
                dispatchSwipeEvent(surfaceArea.left);
            } else {
                bSafeBottomView();
            }
        }
        invalidate();
    }

    /**
     * These overloads set the edge first, so dragDistance and the open target are recomputed for
     * that edge before opening.
     */
    public void open1(DragEdge dragEdge) {
        setCurrentDragEdge(dragEdge);
        open1(true, true);
    }

    public void open1(boolean smooth, DragEdge dragEdge) {
        setCurrentDragEdge(dragEdge);
        open1(smooth, true);
    }

    public void open1(boolean smooth, boolean notify, DragEdge dragEdge) {
        setCurrentDragEdge(dragEdge);
        open1(smooth, notify);
    }

    public enum DragEdge {LEFT, RIGHT}

    /**
     * In ABOVE mode the bottom view stays fixed beneath the sliding surface; in SAME mode it moves
     * alongside the surface.
     */
    public enum ShowMode {ABOVE, SAME}

    /**
     * Lets callers veto swiping for a given touch; any one veto stops interception for that event.
     */
    public interface SwipeDenier {

        boolean shouldDenySwipe(MotionEvent ev);
    }

    /**
     * Listener that closes the view when the surface is tapped
     */
    public class SwipeDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mClickToClose && isTouchOnSurface(e)) close1();
            return super.onSingleTapUp(e);
        }

    }

    public enum Status {
        MIDDLE, OPEN, CLOSE;
    }
}
