/*
 * Renders one row of the recommend list. bindCard finds the icon, name, divider and action area in
 * the inflated row, setData sets the divider's visibility, and setIcon loads the icon
 * asynchronously with a circular crop. Taps split two ways: the action area reports operation 1 to
 * the listener set through setClickListener, and the row body reports operation 0 to the
 * CardEventListener passed to setOnClickListener. containerView holds the view the parent created,
 * so the parent can unregister exposure when the row is added.
 */
package com.huawei.fastapp.app.card.widget.customwidget.card.recommendcard;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.BaseCompositeItemCard;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.CardClickListener2;
import com.huawei.fastapp.AccessibilityHelper;

/**
 * 定制桌面_推荐卡子卡
 *
 */
public class CustomWidgetRecommendItemCard extends BaseCompositeItemCard {
    public static final String TAG = "WidgetRecommendItemCard";

    public LinearLayout actionLayout;

    public View divideLine;

    /**
     * Created on the first setIcon call and reused by later loads for this item card.
     */
    public CircleCropTransformation transformation = null;

    /**
     * Set by the parent after binding and read by removeItemCard to drop exposure tracking.
     */
    public View containerView;

    /**
     * A detach within 200 ms of the bean's show time skips the base detach handling; with a show
     * time of 10000 ms, a detach at 10150 ms is skipped and one at 10250 ms is handled.
     */
    public static final int MIN_SHOW_DURATION_MS = 200;

    public CardClickListener2 clickListener;

    /**
     * 构造函数
     */
    public CustomWidgetRecommendItemCard(Context context) {
        super(context);
    }

    /**
     * 子卡初始化
     */
    @Override
    public BaseCard bindCard(View itemView) {
        setContainer(itemView);
        // 设置App图标
        ImageView appIcon = (ImageView) itemView.findViewById(R.id.appicon);
        setImage(appIcon);
        // 设置标题栏
        TextView appName = (TextView) itemView.findViewById(R.id.appname);
        setTitle(appName);
        // 初始化分割下划线
        divideLine = itemView.findViewById(R.id.divideline);
        // 初始化操作按钮区域
        LinearLayout operationView = (LinearLayout) itemView.findViewById(R.id.operation_view);
        this.actionLayout = operationView;
        // Announces the operation area as a button to accessibility services, with an empty
        // description.
        AccessibilityHelper.setAccessibilityInfo(operationView, "", Button.class.getName(), true, false);
        return this;
    }

    /**
     * 当前子卡是否需要曝光
     */
    @Override
    public boolean isNeedCalculateItemExposure() {
        return true;
    }

    public View getContainerView() {
        return containerView;
    }

    /**
     * 操作按钮点击
     */
    public final void onActionClick(View view) {
        // The listener is null until the parent calls setClickListener, so a tap before then does
        // nothing.
        if (this.clickListener != null) {
            this.clickListener.onClick(1, this);
        }
    }

    public final void dispatchItemClick(CardEventListener listener, View view) {
        if (listener != null) {
            listener.onClick(0, this);
        }
    }

    public void setContainerView(View container) {
        this.containerView = container;
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow() {
        // A missing bean also skips the base detach handling.
        if (bean != null && System.currentTimeMillis() - bean.getCardShowTime() > MIN_SHOW_DURATION_MS) {
            super.onViewDetachedFromWindow();
        }
    }

    /**
     * 设置子卡点击监听
     */
    public void setClickListener(CardClickListener2 listener) {
        this.clickListener = listener;
    }

    /**
     * 子卡内容数据赋值
     */
    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
        // 设置分割线展示
        if (divideLine != null) {
            // INVISIBLE rather than GONE keeps the divider's space, so row height stays the same.
            divideLine.setVisibility(isDivideLineVisiable() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setIcon() {
        if (null == transformation) {
            transformation = new CircleCropTransformation();
        }
        // Shows the placeholder drawable until the async load finishes, then applies the circular
        // crop.
        ImageBuilder imageBuilder = new ImageBuilder.Builder().setImageView(appicon)
            .setPlaceHolderResourceId(R.drawable.placeholder_base_app_icon)
            .setTransformation(transformation)
            .build();
        ImageUtils.asyncLoadImage(bean.getIcon_(), imageBuilder);
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        // The action area is wired only after bindCard has found it, and getContainer must be
        // non-null, so bindCard has to run first.
        if (this.actionLayout != null) {
            this.actionLayout.setOnClickListener(view -> onActionClick(view));
        }
        getContainer().setOnClickListener(view -> dispatchItemClick(listener, view));
    }
}
