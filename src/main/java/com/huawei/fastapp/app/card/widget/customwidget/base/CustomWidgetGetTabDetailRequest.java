/*
 * Builds the tab detail request for the custom widget page and turns the JSON body into
 * CardBeanLists by handing it to CustomWidgetDataManager. The context is kept only weakly for
 * parsing. A JSONException during parsing is logged, and null is returned in its place.
 */
package com.huawei.fastapp.app.card.widget.customwidget.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.widget.GetTabDetailHttpRequest;
import com.huawei.fastapp.CardBeanLists;
import com.huawei.fastapp.CustomWidgetDataManager;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;

/**
 * Request class for {@link CardBeanLists}.|{@link CardBeanLists}请求类。
 */
public class CustomWidgetGetTabDetailRequest extends GetTabDetailHttpRequest<CardBeanLists> {
    public static final String TAG = "CustomWidgetDetailRequest";

    /**
     * Maximum number of data items.
     */
    public static final int MAX_ITEM_COUNT = 50;

    /**
     * Context used to parse the response, held weakly.
     */
    public WeakReference<Context> context2;

    /**
     * Creates the request.
     */
    public CustomWidgetGetTabDetailRequest(Context context) {
        super(context);

        // Held weakly so a pending request does not keep the context alive; get() returns null
        // once it is collected, and that null is passed to parseResponseBean.
        this.context2 = new WeakReference<>(context);
    }

    @Override
    public CardBeanLists parseData(@NonNull JSONObject jsonObject) {
        CardBeanLists result;

        try {
            //Use the data parsing of quick applications.|使用快应用的数据解析
            result = CustomWidgetDataManager.parseResponseBean(this.context2.get(), jsonObject);
        } catch (JSONException err) {
            // Parse errors are logged at warning level and yield a null result instead of an
            // exception.
            FastLogUtils.wF(TAG, "CustomWidgetDataManager.parseResponseBean JSONException");
            result = null;
        }

        return result;
    }

    @Override
    public void reportResult(int code, int errorCode, String msg, long deltaTime) {

    }
}
