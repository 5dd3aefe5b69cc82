package com.huawei.fastapp.api.view.marqueetext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import com.huawei.fastapp.ComponentTouchListener;
import com.huawei.fastapp.GestureHolder;
import com.huawei.fastapp.PermissionUtils;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAComponent;
import com.huawei.quickapp.framework.ui.view.ComponentHost;
import com.huawei.quickapp.framework.utils.QAResourceUtils;
import com.huawei.quickapp.framework.utils.QAViewUtils;

/**
 * TextView which supports start/stop marquee.
 */
@SuppressLint("AppCompatCustomView")
public class MarqueeTextView extends TextView implements ComponentHost, GestureHolder {
    public static final String TAG = "MarqueeTextView";

    /**
     * The default scroll mode (loop forever).
     */
    public static final int MODE_LOOP = 100;

    /**
     * The scroll mode in which the marquee stops after the current loop.
     */
    public static final int MODE_FINISHED = 101;

    /**
     * The value of the "start" event fired by the marquee
     */
    public static final String EVENT_START = "start";

    /**
     * The value of the "bounce" event fired by the marquee
     */
    public static final String EVENT_BOUNCE = "bounce";

    /**
     * The value of the "finish" event fired by the marquee
     */
    public static final String EVENT_FINISH = "finish";

    public QAComponent component;
    public ComponentTouchListener gesture;

    public int scrollAmount;
    public Scroller scroller;
    public int scrollMode;
    public int scrollOffset = 0;

    public boolean stopped = true;
    public boolean showOnStart = true;
    public boolean scrolling = false;
    public boolean resuming = false;

    public String alignment = "left";
    public String directionMode = "ltr";

    public int accumulatedScroll = 0;
    public int initialScrollX = 0;
    public int savedScrollX = 0;

    public int loopCount = -1;
    public int configuredLoopCount = -1;
    public boolean loopFinished = false;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }

    @Override
    public QAComponent getComponent() {
        return component;
    }

    public int getDefaultColor() {
        return PermissionUtils.getColor(this.getContext(), 1896221037);
    }

    @Override
    public ComponentTouchListener getGesture() {
        return gesture;
    }

    /**
     * Retrieves layout direction from the system settings
     *
     * @return rtl or ltr layout direction
     */
    public String getSysLayoutDirection() {
        if (getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
            return "ltr";
        } else {
            return "rtl";
        }
    }

    public void stopScroll() {
        if (null == scroller) {
            return;
        }

        if (stopped) {
            return;
        }

        stopped = true;
        resuming = true;
        scrolling = false;

        /*
         * Stop the scroller and save its scrolling progress so that resuming will
         * start from this point.
         */
        if (alignment.equals("right")) {
            // Right alignment scrolls with a negative dx, so the covered distance is start minus
            // current; the left alignment branch below is the mirror.
            if ("rtl".equals(directionMode)) {
                accumulatedScroll += scroller.getStartX() - scroller.getCurrX();
            } else if (initialScrollX > 0 && getSysLayoutDirection().equals("rtl")) {
                accumulatedScroll += scroller.getStartX() - scroller.getCurrX();
            } else {
                accumulatedScroll += scrollOffset - scroller.getCurrX();
            }
        } else {
            if ("rtl".equals(directionMode)) {
                accumulatedScroll += scroller.getCurrX() - scroller.getStartX();
            } else if (initialScrollX > 0 && getSysLayoutDirection().equals("rtl")) {
                accumulatedScroll += scroller.getCurrX() - scroller.getStartX();
            } else {
                accumulatedScroll += scroller.getCurrX() - scrollOffset;
            }
        }

        if ("rtl".equals(directionMode)) {
            // Stored so that beginScroll's start X, initialScrollX - scrollOffset, equals this
            // current X; in the last case the start X is scrollOffset itself.
            scrollOffset = initialScrollX - scroller.getCurrX();
        } else if (initialScrollX > 0 && getSysLayoutDirection().equals("rtl")) {
            scrollOffset = initialScrollX - scroller.getCurrX();
        } else {
            scrollOffset = scroller.getCurrX();
        }
        // Read getCurrX before aborting, because Scroller.abortAnimation jumps the current
        // position to the final one and would record the end of the pass instead of the paused
        // point.
        scroller.abortAnimation();
    }

    /**
     * Marquee has finished scrolling one loop.
     */
    public void finishScroll() {
        if (null == scroller) {
            return;
        }

        if (stopped) {
            return;
        }

        scrolling = false;
        stopped = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // The non-short-circuit | makes the gesture listener see every event even when TextView
        // already handled it.
        return gesture == null ? handled : handled | gesture.onTouch(event);
    }

    /**
     * Sets the text direction (ltr or rtl) of the marquee.
     * A running or paused marquee is restarted from the new direction.
     *
     * @see #setDirection(String)
     */
    public void setDir(String dir) {
        directionMode = dir;
        /*
         * If marquee is running or scroller resuming then need to reset the
         * scrolling from the new direction to the set(i.e from 0X to setX)
         */
        if (scrolling || resuming) {
            // Deferred to the message queue; stopped is forced true inside so startMarquee
            // restarts from the new direction instead of returning early.
            post(new Runnable() {
                @Override
                public void run() {
                    if (null == scroller) {
                        return;
                    }
                    if (directionMode.equals("rtl")) {
                        // RTL offsets are measured from the scroll X saved while the view was
                        // still hidden; plain LTR uses 0 as the origin.
                        initialScrollX = savedScrollX;
                    } else {
                        if (getSysLayoutDirection().equals("rtl")) {
                            initialScrollX = savedScrollX;
                        } else {
                            initialScrollX = 0;
                        }
                    }
                    stopped = true;
                    startMarquee();
                }
            });
        }
    }

    /**
     * Sets the direction in which marquee runs
     *
     * @param dir value of direction attribute
     * @see #setDir(String)
     */
    public void setDirection(String dir) {
        alignment = dir;
    }

    @Override
    public void setComponent(QAComponent component) {
        this.component = component;
    }

    @Override
    public void setGesture(ComponentTouchListener gesture) {
        this.gesture = gesture;
    }

    public void setLoopValue(int loop) {
        // Zero or negative means loop forever; a positive count is also kept in
        // configuredLoopCount so startMarquee can restore it after the loops are used up.
        if (loop <= 0) {
            this.scrollMode = MODE_LOOP;
            this.loopCount = -1;
            this.configuredLoopCount = -1;
        } else {
            this.loopCount = loop;
            this.configuredLoopCount = loop;
        }
    }

    public void setScrollAmount(int scrollAmount) {
        // Non-positive amounts fall back to the same device-dependent default as initDefaults.
        if (scrollAmount <= 0) {
            QASDKInstance instance = component != null ? component.getInstance() : null;
            scrollAmount = Attributes.getInt(instance, QAViewUtils.isDesignWidthDevice(instance) ? "2.88px" : "6px");
        }
        this.scrollAmount = scrollAmount;
    }

    public void setScrollMode(int scrollMode) {
        this.scrollMode = scrollMode;
    }

    public void setVisible(String visibility) {
        showOnStart = !("hidden".equals(visibility));
    }

    private void initDefaults() {
        QASDKInstance instance = component != null ? component.getInstance() : null;
        scrollAmount = Attributes.getInt(instance, QAViewUtils.isDesignWidthDevice(instance) ? "2.88px" : "6px");
        scrollMode = MODE_LOOP;

        /*
         * Sets the text color and hides overflowing text; the view stays hidden
         * until the marquee starts.
         */
        setTextColor(QASDKEngine.isRestrictionMode() ? QAResourceUtils.getColor("0xde000000") : getDefaultColor());
        // One line without ellipsis so the whole text is laid out and can scroll past the view.
        setSingleLine();
        setEllipsize(null);
        // Stays hidden until startMarquee makes it visible, and only when showOnStart is set.
        setVisibility(View.INVISIBLE);
    }
    /**
     * Calculates the scroll and runs the scroller
     */
    public void beginScroll() {
        // Only one pass runs at a time; callers set stopped to true before calling to start a new
        // pass.
        if (!stopped) {
            return;
        }

        QAComponent comp = getComponent();
        if (null != comp) {
            comp.fireEvent(EVENT_START);
        }

        // A full pass moves the text from just outside one edge until it has left past the other,
        // hence text width plus view width.
        int scrollDiff = getTextWidth() + getWidth();

        // When resuming, only the distance not yet covered in this pass is scrolled, so the speed
        // stays the same.
        if ((resuming) && (alignment.equals("right") || ("rtl".equals(directionMode)))) {
            scrollDiff -= accumulatedScroll;
        } else if ((resuming) && (initialScrollX > 0 && getSysLayoutDirection().equals("rtl"))) {
            // On the final loop (loopCount 1) the pass is 5 px longer instead of being shortened
            // by the resumed distance.
            if (loopCount != 1) {
                scrollDiff -= accumulatedScroll;
            } else {
                scrollDiff += 5;
            }
        } else {
            if (resuming) {
                scrollDiff -= accumulatedScroll;
            }
            if (loopCount == 1) {
                scrollDiff += 5;
            }
        }

        // Integer division truncates before scaling: text 300 + view 500 = 800 px at scrollAmount
        // 6 gives 133 * 100 = 13300 ms, and a diff below scrollAmount gives a duration of 0.
        int scrollDuration = (scrollDiff / scrollAmount) * 100;

        if (alignment.equals("right")) {
            if ("rtl".equals(directionMode)) {
                scroller.startScroll(initialScrollX - scrollOffset, 0, -scrollDiff, 0, scrollDuration);
            } else if (initialScrollX > 0 && getSysLayoutDirection().equals("rtl")) {
                scroller.startScroll(initialScrollX - scrollOffset, 0, -scrollDiff, 0, scrollDuration);
            } else {
                scroller.startScroll(scrollOffset, 0, -scrollDiff, 0, scrollDuration);
            }
        } else {
            if ("rtl".equals(directionMode)) {
                scroller.startScroll(initialScrollX - scrollOffset, 0, scrollDiff, 0, scrollDuration);
            } else if (initialScrollX > 0 && getSysLayoutDirection().equals("rtl")) {
                scroller.startScroll(initialScrollX - scrollOffset, 0, scrollDiff, 0, scrollDuration);
            } else {
                scroller.startScroll(scrollOffset, 0, scrollDiff, 0, scrollDuration);
            }
        }
        scrolling = true;
        // Invalidating drives computeScroll, which advances the scroller and detects the end of
        // the pass.
        invalidate();
        resuming = false;
        stopped = false;
    }

    /**
     * Schedules the start scroll to the end of the message queue so that layouts can finish first.
     */
    public void scheduleStart() {

        post(new Runnable() {
            @Override
            public void run() {
                startMarquee();
            }
        });
    }

    /**
     * Starts this marquee
     */
    public void startMarquee() {
        /*
         * If the MarqueeTextView is in INVISIBLE state(hidden), its scroll position is saved.
         * LTR direction is applied to it if neither the direction property nor the
         * system language is RTL. THEN it sets the Visibility
         */
        if (getVisibility() == View.INVISIBLE) {
            if (directionMode.equals("rtl") || getSysLayoutDirection().equals("rtl")) {
                // Scroll X is saved only while still hidden, before any scrolling has moved it;
                // setDir later uses it as the RTL origin.
                savedScrollX = this.getScrollX();
            } else {
                savedScrollX = this.getScrollX();
                setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                setTextDirection(View.TEXT_DIRECTION_LTR);
            }
            // With visibility "hidden" the marquee still runs but stays invisible.
            if (showOnStart) {
                setVisibility(View.VISIBLE);
            }
        }

        // Already scrolling: only the visibility handling above applies.
        if (!stopped) {
            return;
        }

        /*
         * If direction property and system layout direction are both 'LTR', LTR is set
         */
        if (directionMode.equals("ltr") && getSysLayoutDirection().equals("ltr")) {
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            setTextDirection(View.TEXT_DIRECTION_LTR);
        }

        /*
         * Apply Loop count
         * if loop property is set to some value its again restore it.
         */
        if (loopFinished && configuredLoopCount > 1) {
            loopCount = configuredLoopCount;
            scrollMode = MarqueeTextView.MODE_LOOP;
            loopFinished = false;
        }

        // enable horizontal scrolling & marquee
        setHorizontallyScrolling(true);

        /*
         * The scroller is created on the first start and set on the MarqueeTextView
         */
        if (null == scroller) {
            // Linear interpolation keeps the speed constant over the pass. The scroller is created
            // once, and initialScrollX is captured at that moment and later compared with 0 to
            // detect an RTL layout.
            scroller = new Scroller(this.getContext(), new LinearInterpolator());
            setScroller(scroller);
            initialScrollX = this.getScrollX();
        }
        /*
         * When MarqueeTextView is resuming from the stopped position
         */
        if (resuming) {
            beginScroll();
        } else {
            if (alignment.equals("right")) {
                if ("rtl".equals(directionMode)) {
                    scrollOffset = -getWidth();
                } else if (initialScrollX > 0 && getSysLayoutDirection().equals("rtl")) {
                    scrollOffset = -getWidth();
                } else {
                    scrollOffset = getTextWidth();
                }
            } else {
                if ("rtl".equals(directionMode)) {
                    scrollOffset = getTextWidth();
                } else if (initialScrollX > 0 && getSysLayoutDirection().equals("rtl")) {
                    scrollOffset = getTextWidth();
                } else {
                    // Starting offsets place the text fully outside the view: here -measuredWidth
                    // puts it beyond the right edge, and the pass ends at scrollX equal to the
                    // text width.
                    scrollOffset = getMeasuredWidth() * -1;
                }
            }
            // beginScroll only starts a pass when stopped is true.
            stopped = true;
            beginScroll();
        }
    }

    /**
     * Returns the width of the text in this MarqueeTextView
     */
    public final int getTextWidth() {
        int textWidth;
        Paint paint = this.getPaint();
        // Calculating the width of the text. First we need to get the bounds
        Rect bounds = new Rect();
        String text = getText().toString();
        // These are the ink bounds of the glyphs, not the advance width; empty text gives 0.
        paint.getTextBounds(text, 0, text.length(), bounds);
        textWidth = bounds.width();
        return textWidth;
    }

    /**
     * Starts the next loop of the marquee text once the current one has finished,
     * or stops it when the loop count is used up.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        if (null == scroller) {
            scrolling = false;
            return;
        }
        // A finished scroller while not stopped means a pass just ended, not a pause.
        if (scroller.isFinished() && !stopped) {
            // Each new pass scrolls the full distance.
            accumulatedScroll = 0;
            QAComponent comp = getComponent();
            if (comp != null) {
                // Scrolling is finishing a loop
                comp.fireEvent(EVENT_BOUNCE);

                // Calculate the new loop count and scroll mode if needed
                if (loopCount > 1) {
                    // A count of -1 never changes, so it loops forever. For example, loop 3 goes
                    // 3→2→1 and the third pass ends the marquee. The count only advances when a
                    // component is attached.
                    loopCount--;
                } else {
                    if (loopCount == 1) {
                        scrollMode = MODE_FINISHED;
                    }
                }
            }
            // Do not start another loop if the scroll mode is FINISHED
            if (scrollMode == MODE_FINISHED) {
                finishScroll();
                loopFinished = true;
                if (null != comp) {
                    comp.fireEvent(EVENT_FINISH);
                }
            } else {
                // stopped must be true for beginScroll to start the next pass; the offsets are
                // reset to the same start as in startMarquee.
                stopped = true;
                if (alignment.equals("right")) {
                    if ("rtl".equals(directionMode)) {
                        scrollOffset = -getWidth();
                    } else if (initialScrollX > 0 && getSysLayoutDirection().equals("rtl")) {
                        scrollOffset = -getWidth();
                    } else {
                        scrollOffset = getTextWidth();
                    }
                } else {
                    if ("rtl".equals(directionMode)) {
                        scrollOffset = getTextWidth();
                    } else if (initialScrollX > 0 && getSysLayoutDirection().equals("rtl")) {
                        scrollOffset = getTextWidth();
                    } else {
                        scrollOffset = getMeasuredWidth() * -1;
                    }
                }
                // Start the next loop
                beginScroll();
            }
        }
    }
}
