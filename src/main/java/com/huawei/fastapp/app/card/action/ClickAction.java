/*
 * Turns click events from a card's script into card beans and forwards them to one
 * CardEventListener, with item, button and more clicks each mapped to a fixed event code. Each
 * public entry point first passes a shared one-second throttle. handleClick then builds a
 * BaseCardBean from the event JSON, wraps it in a BaseDistCard and dispatches it. The bean carries
 * the layoutId from the action's data, and for more clicks also its layoutName. When no listener
 * is set, the click is dropped without a log.
 */
package com.huawei.fastapp.app.card.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.AbsQuickCardAction;

import org.json.JSONException;

/*
 * Description: Process card click, including item click, more click and button click.
 */
public class ClickAction extends AbsQuickCardAction {
    public static final String TAG = ClickAction.class.getSimpleName();

    /**
     * Minimum gap between accepted clicks, shared by all click kinds: a button tap 500 ms after an
     * item tap is rejected.
     */
    public static final int CLICK_INTERVAL_MS = 1000;

    public CardEventListener listener;

    /**
     * Starting at -1 lets the first click pass, since any current time minus -1 exceeds the
     * interval.
     */
    public long lastClickTime = -1;

    public enum ClickType {
        // 卡片item点击事件
        ITEM,
        // 卡片button点击事件
        BUTTON,
        // 卡片more点击事件
        MORE
    }

    /**
     * 点击按键
     *
     * @param eventType 点击事件类型
     * @param cardInstance 卡片实例
     */
    private void dispatchClick(int eventType, AbsCard cardInstance) {
        // A click made before setListener is called is lost, not queued.
        if (listener != null) {
            listener.onClick(eventType, cardInstance);
        }
    }

    public void setListener(CardEventListener listener) {
        this.listener = listener;
    }

    /**
     * 将json点击事件转换为卡片组件实体
     *
     * @param eventData 点击传入的json数据
     * @return 配置详情卡片组件实体
     */
    private BaseCardBean toCardBean(JSONObject eventData) {
        if (eventData == null) {
            return null;
        }
        // The layoutId from the action's bound data is written into the caller's event object
        // itself, so the bean built below carries it and the caller also sees the added key.
        if (data instanceof JSONObject) {
            eventData.put("layoutId", ((JSONObject) data).getString("layoutId"));
        }
        BaseCardBean cardBean = new BaseCardBean();
        try {
            // fastjson objects are Maps, so they pass straight to the org.json Map constructor
            // that fromJson expects.
            cardBean.fromJson(new org.json.JSONObject(eventData));
        } catch (InstantiationException e) {
            FastLogUtils.e(TAG, "parse json error:" + e.getMessage());
        } catch (JSONException e) {
            FastLogUtils.e(TAG, "parse json error:" + e.getMessage());
        } catch (IllegalAccessException e) {
            FastLogUtils.e(TAG, "parse json error:" + e.getMessage());
        } catch (ClassNotFoundException e) {
            FastLogUtils.e(TAG, "parse json error:" + e.getMessage());
        }
        FastLogUtils.d(TAG, "bean:" + cardBean);
        return cardBean;
    }

    private boolean passesClickThrottle() {
        long currentTime = System.currentTimeMillis();
        // lastClickTime is updated even when the click is rejected, so each tap restarts the
        // window. Taps at 0, 800 and 1600 ms give pass, reject, reject, because each gap from the
        // previous tap is under 1000 ms.
        boolean clickAllowed = currentTime - lastClickTime >= CLICK_INTERVAL_MS;
        lastClickTime = currentTime;
        return clickAllowed;
    }

    private void handleClick(ClickType type, JSONObject item) {
        if (item == null) {
            FastLogUtils.e(TAG, "item is null");
            return;
        }
        BaseCardBean cardBean = toCardBean(item);
        BaseDistCard cardInstance = new BaseDistCard<>(refContext);
        cardInstance.setData(cardBean);
        // Each type maps to a fixed event code, handed to the listener unchanged.
        switch (type) {
            case ITEM:
                dispatchClick(0, cardInstance);
                break;
            case MORE:
                dispatchClick(9, cardInstance);
                break;
            case BUTTON:
                dispatchClick(101, cardInstance);
                break;
            default:
                FastLogUtils.wF(TAG, "not supported type");
                break;
        }
    }

    public void onCardButtonClick(JSONObject item) {
        if (passesClickThrottle()) {
            handleClick(ClickType.BUTTON, item);
        }
    }

    public void onCardItemClick(JSONObject item) {
        if (passesClickThrottle()) {
            handleClick(ClickType.ITEM, item);
        }
    }

    /* 为兼容旧版本
     */
    @Deprecated
    public void onClick(JSONObject item) {
        if (passesClickThrottle()) {
            handleClick(ClickType.ITEM, item);
        }
    }

    /**
     * 获取json数据，点击卡片更多事件
     */
    public void onClickMore() {
        if (data instanceof JSONObject) {
            // The local array shadows the data field, and only the first dataList entry is used as
            // the clicked item.
            JSONArray data = ((JSONObject) this.data).getJSONArray("dataList");
            if (data != null) {
                this.onClickMore(data.getJSONObject(0));
            } else {
                FastLogUtils.wF(TAG, "layoutData is null");
            }
        } else {
            FastLogUtils.wF(TAG, "data not supported type");
        }
    }

    /**
     * 点击更多，Json转卡片数据对象
     *
     * @param item 点击卡片json数据
     */
    public void onClickMore(JSONObject item) {
        // The throttle check comes before the layoutName copy, so a rejected click leaves item
        // untouched.
        if (passesClickThrottle()) {
            if (data instanceof JSONObject && item != null) {
                String layoutName = ((JSONObject) data).getString("layoutName");
                item.put("layoutName", layoutName);
            }
            handleClick(ClickType.MORE, item);
        }
    }

    @Override
    public String getName() {
        return "Action.click";
    }

    @Override
    public boolean shouldTriggerListener() {
        return true;
    }
}
