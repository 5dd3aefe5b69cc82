/*
 * Sub-tab widget whose tab views paint a small badge dot over their normal content. getSubTabView
 * wraps each HwSubTab in an AgSubTabView. Each such view owns one HwEventBadgeDrawable, set up in
 * its constructor, and recomputes its bounds and paints it on every draw pass, near the end edge
 * of the tab and mirrored for right-to-left layouts. Callers reach the drawable through
 * getAgEventBadgeDrawable.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.DisplayUtils;
import com.huawei.fastapp.LayoutDirectionUtils;
import com.huawei.fastapp.AppLogger;
import com.huawei.uikit.hweventbadge.drawable.HwEventBadgeDrawable;
import com.huawei.uikit.hwsubtab.widget.HwSubTab;
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget;

public class AgHwSubTabWidget extends HwSubTabWidget {
    public AgHwSubTabWidget(@NonNull Context context) {
        super(context);
    }

    public AgHwSubTabWidget(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AgHwSubTabWidget(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public SubTabView getSubTabView(HwSubTab subTab) {
        // Builds a new view on each call and tags it with a fixed string under the
        // subtitle_text_color key.
        SubTabView mySubTabView = new AgSubTabView(getContext(), subTab);
        mySubTabView.setTag(com.huawei.appgallery.foundation.ui.framework.R.id.subtitle_text_color,
                "titleColor");
        return mySubTabView;
    }

    public class AgSubTabView extends SubTabView {
        private static final String TAG = "MySubTabView";
        private final HwEventBadgeDrawable mEventBadgeDrawable = new HwEventBadgeDrawable();

        public AgSubTabView(Context context, HwSubTab subTab) {
            super(context, subTab);
            mEventBadgeDrawable.parseAttrsAndInit(context, null, 0);
            mEventBadgeDrawable.setBadgeMode(1);
            mEventBadgeDrawable.setBackgroundColor(context.getResources().getColor(
                    1896218894));
            // The view becomes the drawable's callback, so the drawable can ask this view to
            // redraw.
            mEventBadgeDrawable.setCallback(this);
        }

        private void drawEventBadgeDrawable(Canvas canvas) {
            final int badgeSizePx = DisplayUtils.dpToPx(getContext(), 6);
            final int margin = badgeSizePx / 3;
            // Example at 3 px per dp: size 18, margin 6. For RTL with paddingEnd 24, left is 12
            // and right is 30. For LTR with width 300, left is 300-24-6 = 270 and right is 288.
            final int badgeLeftX;
            // isLayoutRtl_2 reads the application context's direction, not this view's own layout
            // direction.
            if (isLayoutRtl_2()) {
                badgeLeftX = getPaddingEnd() + margin - badgeSizePx;
            } else {
                badgeLeftX = getWidth() - getPaddingEnd() - margin;
            }
            final int badgeRightX = badgeLeftX + badgeSizePx;
            Paint textPaint = getPaint();
            // A null paint or null metrics skips the badge for this frame only; the next draw
            // tries again.
            if (textPaint == null) {
                AppLogger.warn(TAG, "paint is null.");
                return;
            }
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            if (fontMetrics == null) {
                AppLogger.warn(TAG, "metrics is null.");
                return;
            }
            // top is negative and bottom positive: top -40 and bottom 10 give -30, so with
            // baseline 60 the dot spans 18 to 36, above the baseline.
            int textTotalHeight = (int) (fontMetrics.top + fontMetrics.bottom);
            int badgeBottomY = getBaseline() + textTotalHeight + margin;
            int badgeTopY = badgeBottomY - badgeSizePx;
            mEventBadgeDrawable.setBounds(badgeLeftX, badgeTopY, badgeRightX, badgeBottomY);
            mEventBadgeDrawable.draw(canvas);
        }

        private boolean isLayoutRtl_2() {
            return LayoutDirectionUtils.isRtl(ApplicationWrapper.getInstance().getContext());
        }

        @Override
        public void draw(Canvas canvas) {
            // The badge is drawn after super so it paints over the tab's own content.
            super.draw(canvas);
            // 绘制红点
            drawEventBadgeDrawable(canvas);
        }

        public HwEventBadgeDrawable getAgEventBadgeDrawable() {
            return mEventBadgeDrawable;
        }
    }
}
