/*
 * Builds the selected widget list section: inflates its layout, applies screen margins to the list
 * view, and creates and binds a CustomWidgetSelectedCard.
 */
package com.huawei.fastapp.app.card.widget.customwidget.card.selectedcard;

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

public class CustomWidgetSelectedNode extends BaseCompositeNode {

    public static final String TAG = "WidgetSelectedNode";

    public CustomWidgetSelectedNode(Context context) {
        super(context);
    }

    @Override
    public boolean createChildNode(ViewGroup root, ViewGroup vigorousParent) {
        View view = createView();
        int layoutId = R.id.custom_widget_selected_list;
        ScreenUiHelper.setViewLayoutScreenMarginFindViewById(view, layoutId);
        BaseCard card = createCard();
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The view is attached to root
        // before bindCard runs, and this method returns true in every case.
        root.addView(view, new LinearLayout.LayoutParams(-1, -2));
        card.bindCard(view);
        addCard(card);
        return true;
    }

    @Override
    public BaseCompositeCard createCard() {
        return new CustomWidgetSelectedCard(context);
    }

    @Override
    public View createView() {
        return LayoutInflater.from(context).inflate(
                R.layout.custom_widget_selected_card, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
