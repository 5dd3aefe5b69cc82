/*
 * Full-screen overlay that draws a bubble tip over an anchor view and hides itself when touched.
 * The constructor inflates the layout, caps the message width at two thirds of the screen and
 * creates one reusable layout listener. showAt then waits for the anchor's next global layout
 * pass. It copies the anchor's size and screen position into the content view's layout params,
 * adjusts the bubble's end margin and arrow start, and only then registers the listener on the
 * message text. From then on the listener moves the BubbleLayout arrow after every layout of the
 * message, until detachLayoutListener removes it.
 */
package com.huawei.fastapp.app.ui.widget.bubbletips;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.FeatureFlags3;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;

import java.lang.ref.WeakReference;

/**
 * Bubble tip shown next to an anchor view.
 *
 */
public class HistoryToMyBubbleTip extends FrameLayout {
    public static final String TAG = "HistoryToMyBubbleTip";

    /**
     * Width in dp that showAt subtracts from the arrow position in the normal-font case.
     */
    public static final int ARROW_MARGIN = 11;

    public static final int OFFSET_DP = 24;

    /**
     * Root of the inflated layout. showAt resizes and places it through its RelativeLayout params
     * so that it covers the anchor.
     */
    public View contentView;

    public BubbleLayout bubbleLayout;

    public TextView messageText;

    public HwBubbleLayout hwBubbleLayout;

    public Context context;

    /**
     * A single instance is kept so that detachLayoutListener removes exactly the listener that
     * showAt added.
     */
    public OffsetLayoutListener layoutListener;

    /**
     * Read once in the constructor from FeatureFlags3. It selects the end-margin branch in showAt.
     */
    public boolean rtl;

    /**
     * Holds the tip only through a WeakReference, so a listener left registered on a view tree
     * observer does not keep a discarded tip reachable.
     */
    public static class OffsetLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        public WeakReference<HistoryToMyBubbleTip> tipRef;

        public OffsetLayoutListener(HistoryToMyBubbleTip tip) {
            tipRef = new WeakReference<>(tip);
        }

        @Override
        public void onGlobalLayout() {
            HistoryToMyBubbleTip tip = BooleanParser.getReferent(tipRef);
            // With no referent there is no tip to update, so the layout pass is ignored.
            if (tip == null) {
                return;
            }

            // padding of BubbleLayout
            int padding = UiHelper.dpToPx(tip.getContext(), 8);

            // half the message height plus 0.875 of the padding
            int offset = tip.messageText.getHeight() / 2 + padding - padding / 8;

            // reference value, only logged
            int tmp = UiHelper.dpToPx(tip.getContext(), OFFSET_DP);

            new StringBuilder().append("offset:").append(offset).append(" tmp:")
                .append(tmp);

            // Runs on every layout of the message text, so the arrow follows height changes from
            // new text or a new font scale.
            tip.bubbleLayout.setArrowPosition(offset, true);
        }
    }

    public HistoryToMyBubbleTip(Context context) {
        this(context, null);
    }

    public HistoryToMyBubbleTip(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * rtl is assigned only after initView returns, so nothing in initView may depend on it.
     */
    public HistoryToMyBubbleTip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
        rtl = FeatureFlags3.isBooleanEnabled(context);
    }

    public final void initView(Context context) {
        // Inflates directly into this FrameLayout, so the tip itself is the container of
        // root_layout and both bubble layouts.
        View.inflate(context, R.layout.hap_dialog_history_tip_large_font_layout, this);
        contentView = findViewById(R.id.root_layout);
        messageText = (TextView) findViewById(R.id.message_text);
        bubbleLayout = (BubbleLayout) findViewById(R.id.bubble_layout);
        hwBubbleLayout = (HwBubbleLayout) findViewById(R.id.hw_bubble_layout);


        // The multiplication happens before the division, so a 1080 px screen gives a cap of 720
        // px.
        int maxWidth = ScreenUtils.getScreenWidth(context) * 2 / 3;
        new StringBuilder().append("maxWidth: ").append(maxWidth);
        messageText.setMaxWidth(maxWidth);

        // Any touch on the overlay hides it and returns true to consume the event. While the tip
        // is visible, that touch does not reach the views beneath it.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setVisibility(GONE);
                return true;
            }
        });

        // Only created here. It is attached to the message text at the end of showAt.
        layoutListener = new OffsetLayoutListener(this);
    }

    /**
     * Removes the offset layout listener from the message text.
     */
    public void detachLayoutListener() {
        // ViewTreeObserver throws IllegalStateException when used after it is no longer alive, so
        // removal is skipped in that case.
        if (messageText.getViewTreeObserver().isAlive()) {
            messageText.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Show bubble tips at the view and support shift range position.
     *
     * @param anchor the view the tip points to
     * @param offset extra end margin of the bubble
     */
    public void showAt(@NonNull final View anchor, final int offset) {
        // With a large font scale, the bubble is aligned to the parent start with a
        // dimension-based start margin, and the arrow start location is 1 instead of 2.
        if (TextViewUtils.isFontScaleLarge(context)) {
            ViewGroup.LayoutParams layoutParams = bubbleLayout.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams paramsTip =
                    (RelativeLayout.LayoutParams) layoutParams;
                paramsTip.addRule(RelativeLayout.ALIGN_PARENT_START);
                paramsTip.setMarginStart(context.getResources()
                    .getDimensionPixelSize(R.dimen.hap_history_popupwindow_magear_start_large_font));
            }
            hwBubbleLayout.setArrowStartLocation(1);
        } else {
            hwBubbleLayout.setArrowStartLocation(2);
        }
        // The tip becomes visible before the anchor listener below has positioned the content.
        setVisibility(VISIBLE);

        // Waiting for a global layout makes the anchor's size and screen location final. The
        // listener removes itself first, so it runs once per showAt call.
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                RelativeLayout.LayoutParams params = ActivityUtils
                    .castTo(contentView.getLayoutParams(), RelativeLayout.LayoutParams.class, false);
                // The content view takes the anchor's exact width and height.
                params.width = anchor.getWidth();
                params.height = anchor.getHeight();
                int[] locationTarget = new int[2];
                int[] locationParent = new int[2];
                HistoryToMyBubbleTip.this.getLocationOnScreen(locationParent);
                anchor.getLocationOnScreen(locationTarget);
                new StringBuilder().append("location in window:  x:")
                    .append(locationTarget[0]).append("  y:").append(locationTarget[1])
                    .append("  getX:").append(anchor.getX()).append("  getY:")
                    .append(anchor.getY());

                // obtain location on screen coordinate system
                params.leftMargin = locationTarget[0];
                // The left margin takes the anchor's screen x unchanged, while the top margin is
                // relative to the tip's own screen y. An anchor at y=300 with the tip at y=100
                // gives topMargin 200.
                params.topMargin = locationTarget[1] - locationParent[1];
                contentView.setLayoutParams(params);

                bubbleLayout.setDirection(2);
                // Only a positive offset changes the bubble's margin. Because the new end margin
                // is the offset plus the current end margin, each call with an offset adds to the
                // margin set by earlier calls.
                if (offset > 0) {
                    ViewGroup.LayoutParams layoutParams = bubbleLayout.getLayoutParams();
                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                        ViewGroup.MarginLayoutParams paramsTip =
                            (RelativeLayout.LayoutParams) layoutParams;
                        if (rtl) {
                            paramsTip.setMarginEnd(
                                offset + ScreenUtils.getMarginEnd(bubbleLayout));
                        } else {
                            paramsTip.setMarginEnd(
                                offset + ScreenUtils.getMarginEnd(bubbleLayout));
                        }
                        bubbleLayout.setLayoutParams(paramsTip);
                    }
                }

                // The large-font case puts the arrow at 0. Otherwise the position is 36 dp minus a
                // radius-based term minus ARROW_MARGIN. At density 2 with a 16 px radius: (int)((2
                // - 1.414) * 2 * 16) = 18, so 72 - 18 - 22 = 32 px.
                if (TextViewUtils.isFontScaleLarge(context)) {
                    hwBubbleLayout.setArrowPosition(0);
                } else {
                    final int magicNum = 2;
                    int relativeOffset = UiHelper.dpToPx(context, 36)

                        // magic value to calculate the starting position of the arrow with
                        // respect to the message body
                        - (int) ((magicNum - Math.sqrt(2d)) * magicNum * hwBubbleLayout
                        .getBubbleRadius()) - UiHelper.dpToPx(context, ARROW_MARGIN);
                    hwBubbleLayout.setArrowPosition(relativeOffset);
                }

                // Registered only after the content and bubble are positioned, so
                // OffsetLayoutListener measures the message in its final place.
                messageText.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the same two-thirds cap as initView, using the new screen width, for example
        // after a rotation.
        if (messageText != null && getContext() != null) {
            int maxWidth = ScreenUtils.getScreenWidth(getContext()) * 2 / 3;
            new StringBuilder().append("maxWidth: ").append(maxWidth);
            messageText.setMaxWidth(maxWidth);
        }
    }
}
