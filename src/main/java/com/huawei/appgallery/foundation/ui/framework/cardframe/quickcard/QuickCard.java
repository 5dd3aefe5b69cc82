/*
 * Adapts a CardBean to a quick card by turning it into JSON and binding it into the QCardView
 * handed in by the node. setData skips the bind when the JSON equals the last successfully bound
 * payload. After a bind it links the bean's package name to the view for events and writes the
 * package's installed state into the card as an expression. The uri set through setQuickCardUri is
 * passed along with each bind for failure reports.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support.QCardEventHelper;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.fastapp.AppLogger;

import org.json.JSONObject;

public class QuickCard extends BaseCard {
    public static final String LAYOUT_ID = "layoutId";
    private static final String TAG = "QuickCard";

    private QCardView cardView;
    private String quickCardUri;
    private String savedData;

    public QuickCard(Context context, QCardView view) {
        super(context);
        cardView = view;
    }

    /**
     * Adds layoutId to the bean's own JSON. Any serialising or parsing failure yields an empty
     * string, which setData treats as nothing to bind.
     */
    private String cardToJson(CardBean cardBean) {
        try {
            String json = cardBean.toJson();
            JSONObject cardJsonObject = new JSONObject(json);
            cardJsonObject.put(LAYOUT_ID, cardBean.getLayoutID());
            return cardJsonObject.toString();
        } catch (Exception e) {
            AppLogger.error(TAG, "cardToJson error");
        }
        return "";
    }

    @Override
    public BaseCard bindCard(View view) {
        setContainer(view);
        return this;
    }

    @Override
    public void setData(CardBean cardBean) {
        super.setData(cardBean);
        if (cardBean == null) {
            AppLogger.error(TAG, "cardBean == null");
            return;
        }
        String json = cardToJson(cardBean);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Skips rebinding identical data. savedData changes only after a successful bind, so a
        // failed bind of the same JSON is tried again on the next setData.
        if (json.equals(savedData)) {
            return;
        }
        boolean result = cardView.bindData(json, quickCardUri);
        if (!result) {
            return;
        }
        savedData = json;

        // Package linking and the state expression happen only after a successful bind and only
        // for a non-empty package name.
        String packageName = cardBean.getPackage_();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        QCardEventHelper.getInstance().bindPackageName(cardView, cardBean.getPackage_());

        IAppStatusManage appStatusManage = InterfaceBusManager.callMethod(IAppStatusManage.class);
        boolean isInstalled = appStatusManage.isInstalled(packageName);
        // An installed package gives ${state = "1"}; a package that is not installed gives ${state
        // = "0"}.
        cardView.evaluateExpression("${state = \"" + (isInstalled ? "1" : "0") + "\"}");
    }

    public void setQuickCardUri(String quickCardUri) {
        this.quickCardUri = quickCardUri;
    }

}
