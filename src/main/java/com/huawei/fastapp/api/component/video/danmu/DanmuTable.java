/*
 * Stacks danmu lanes vertically and sends each incoming item to the first free lane, creating
 * lanes on demand. showDanmu asks getFirstEmptyLine for an index. That method reuses an existing
 * lane whose view reports available, or builds a new lane if the table still has height for it,
 * and returns -1 when nothing fits. maxLineCount caps the scan. canFitNewLine lowers the cap to
 * the current lane count once height runs out, and onSizeChanged restores the default and pushes
 * the new width to every lane.
 */
package com.huawei.fastapp.api.component.video.danmu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.fastapp.ColorStyle2;

import java.util.ArrayList;
import java.util.List;

/**
 * Fast弹幕组件, 加载弹幕的容器
 */
public class DanmuTable extends LinearLayout {
    public static final int DEFAULT_LINE_COUNT = 8;
    public int maxLineCount = DEFAULT_LINE_COUNT;
    /**
     * Kept in the same order as the children added by addDanmuView, so index i here is lane i on
     * screen.
     */
    public final List<DanmuView> danmuViews = new ArrayList<>();

    public DanmuTable(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public DanmuTable(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public DanmuTable(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 添加弹幕View
     *
     * @param danmuView 弹幕View
     */
    public void addDanmuView(DanmuView danmuView) {
        addView(danmuView);
        danmuViews.add(danmuView);
    }

    public final boolean canFitNewLine() {
        int parentHeight = getHeight();
        int lineCount = danmuViews.size();
        // A height of 0 means the table has not been laid out yet, so growth is allowed. Example:
        // lanes 40 px tall, 3 lanes, height 150: 150 < 40 * 4 = 160, so no fourth lane fits and
        // the cap becomes 3.
        if (parentHeight != 0 && lineCount > 0 && parentHeight < danmuViews.get(0).getHeight() * (lineCount + 1)) {
            // Lowering the cap stops later scans at the existing lanes until onSizeChanged
            // restores it.
            maxLineCount = lineCount;
            return false;
        }
        return true;
    }

    /**
     * 弹幕展示
     * @param colorStyle2 弹幕数据
     */
    public void showDanmu(ColorStyle2 colorStyle2) {
        int index = getFirstEmptyLine();
        if (index < 0) {
            return;
        }
        danmuViews.get(index).display(colorStyle2);
    }

    /**
     * 获取第一空行弹幕View的索引, 若无空行则创建一个弹幕View
     *
     * @return 第一空行索引
     */
    public int getFirstEmptyLine() {
        for (int i = 0; i < maxLineCount; i++) {
            if (danmuViews.size() <= i) {
                DanmuView danmuView = new DanmuView(getContext());
                // The lane's scroll start position comes from this width, so it is set before the
                // lane is ever displayed.
                danmuView.setParentWidth(getWidth());
                danmuView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // The fit check runs before the view is added, so a rejected view is simply
                // discarded.
                if (!canFitNewLine()) {
                    return -1;
                }
                addDanmuView(danmuView);
                return i;
            } else {
                DanmuView danmuView = danmuViews.get(i);
                // An existing lane is reused once its view reports available; busy lanes are
                // skipped.
                if (danmuView == null || danmuView.getAvailable()) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // A new size may hold more lanes, so the cap lowered by canFitNewLine is reset and
        // rechecked on the next growth attempt.
        maxLineCount = DEFAULT_LINE_COUNT;
        for (DanmuView danmuView : danmuViews) {
            danmuView.setParentWidth(newWidth);
        }
    }
}
