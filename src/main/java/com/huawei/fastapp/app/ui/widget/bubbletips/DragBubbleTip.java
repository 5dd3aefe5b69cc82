/*
 * Tip view that inflates a text view inside an HwBubbleLayout and places that bubble by
 * translation, with its arrow pointing at a given x. initView inflates the layout and caps the
 * text width at two thirds of the window width; updateMaxWidth resets that cap when the font scale
 * is large. showAt moves the bubble and delays the arrow placement until the next global layout
 * pass. It then sets the bubble to GONE until setBubbleVisibility changes it.
 */
package com.huawei.fastapp.app.ui.widget.bubbletips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.FeatureFlags3;
import com.huawei.fastapp.TextViewUtils;
import com.huawei.fastapp.UiHelper;
import com.huawei.fastapp.WindowMetricsHelper;
import com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout;

/**
 * 气泡样式提示
 */
public class DragBubbleTip extends FrameLayout {
    public static final String TAG = "DragBubbleTip";

    public static final int ARROW_WIDTH_DP = 11;

    public TextView tipText;

    public HwBubbleLayout bubbleLayout;

    public boolean isRtl;

    /**
     * Assigned after initView runs, so initView uses its own parameter instead.
     */
    public Context context;

    public DragBubbleTip(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public DragBubbleTip(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragBubbleTip(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isRtl = FeatureFlags3.isBooleanEnabled(context);
        initView(context);
        this.context = context;
    }

    /**
     * Returns 0 when there is no context or no WindowManager; otherwise returns the window width
     * without insets.
     */
    private int getScreenWidth() {
        if (getContext() == null) {
            return 0;
        }
        Object systemService = getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager wm;
        if (systemService instanceof WindowManager) {
            wm = (WindowManager) systemService;
        } else {
            wm = null;
        }
        if (wm == null) {
            return 0;
        }
        return WindowMetricsHelper.getSizeWithoutInsets(getContext()).x;
    }

    public final void initView(Context context) {
        View.inflate(context, R.layout.fastapp_bubble_layout_tip_text_view_content, this);
        tipText = findViewById(R.id.drag_bubble_text);
        bubbleLayout = findViewById(R.id.bubbleLayout);

        int screenWidth = getScreenWidth();
        // Example: a 1080 px window gives a maximum text width of 720.
        int maxWidth = screenWidth * 2 / 3;
        tipText.setMaxWidth(maxWidth);
    }

    /**
     * 设置提示文本气泡位置
     *
     * @param layoutX DragBubbleTip控件X坐标
     * @param layoutY DragBubbleTip控件Y坐标
     * @param anchorX tip箭头指向
     * @param bubbleLeft RTL布局下X坐标的偏移量
     */
    public void showAt(int layoutX, int layoutY, int anchorX, int bubbleLeft) {
        // In RTL the bubble is shifted left by bubbleLeft; otherwise layoutX is used as is.
        if (isRtl) {
            bubbleLayout.setTranslationX(layoutX - bubbleLeft);
        } else {
            bubbleLayout.setTranslationX(layoutX);
        }
        bubbleLayout.setTranslationY(layoutY);
        // The listener runs once, because it removes itself after the first layout pass it sees.
        bubbleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 扣除圆角占用的宽度
                int offset = (int) ((2 - Math.sqrt(2)) * 2 * bubbleLayout.getBubbleRadius());
                // Example: radius 20 gives offset (2 − 1.414) × 2 × 20 ≈ 23.4, truncated to 23;
                // anchorX 300 with an 11 dp arrow of 33 px gives arrowX 244.
                int arrowX = anchorX - offset - UiHelper.dpToPx(context, ARROW_WIDTH_DP);
                bubbleLayout.setArrowPosition(arrowX);
                bubbleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        bubbleLayout.setVisibility(GONE);
    }

    /**
     * 更新最大宽度
     */
    public void updateMaxWidth() {
        // Applies only for large font scales. Example: a 1080 px window with 16 dp at 3x density
        // gives 540 + 48 = 588.
        if (TextViewUtils.isFontScaleLarge(ApplicationWrapper.d().b())) {
            int maxWidth = getScreenWidth() / 2 + UiHelper.dpToPx(context, 16);
            tipText.setMaxWidth(maxWidth);
        }
    }

    /**
     * setBubbleVisibility
     *
     * @param visibility 气泡的可见性
     */
    public void setBubbleVisibility(int visibility) {
        bubbleLayout.setVisibility(visibility);
    }

    /**
     * 设置文本
     *
     * @param text 文本
     */
    public void setTip(String text) {
        // Ignored when the text view was not found in the inflated layout.
        if (tipText != null) {
            tipText.setText(text);
        }
    }
}
