/*
 * Builds the recommend card. It inflates the card layout, applies the screen margins to the list
 * view, adds the view to the template parent at full width and wrap-content height, then binds a
 * new CustomWidgetRecommendCard to it and registers that card with the node.
 */
package com.huawei.fastapp.app.card.widget.customwidget.card.recommendcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.BaseCompositeCard;
import com.huawei.fastapp.app.card.node.BaseCompositeNode;

public class CustomWidgetRecommendNode extends BaseCompositeNode {
    public static final String TAG = "WidgetRecommendNode";

    /**
     * 构造函数
     */
    public CustomWidgetRecommendNode(Context context) {
        super(context);
    }

    @Override
    public boolean createChildNode(ViewGroup templateParent, ViewGroup templateGrandParent) {
        View itemView = createView();
        ScreenUiHelper.setViewLayoutScreenMarginFindViewById(itemView, R.id.applisttitlecard);
        BaseCard card = createCard();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        templateParent.addView(itemView, new LinearLayout.LayoutParams(-1, -2));
        // Binding runs after the view is attached and registers the card with the shared manager.
        card.bindCard(itemView);
        addCard(card);
        // Returns true unconditionally.
        return true;
    }

    @Override
    public BaseCompositeCard createCard() {
        return new CustomWidgetRecommendCard(context);
    }

    @Override
    public View createView() {
        int layoutId = R.layout.custom_widget_fastapp_card_recommend;
        // Inflated without a parent, so the layout params come only from the addView call.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
