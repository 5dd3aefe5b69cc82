/*
 * Registry that turns card names into sequential integer card types and keeps the node, card bean
 * and horizontal item classes for each. The register methods fill a DataHolder obtained from
 * LazyLoadManager.produceData, and the lookups read it through LazyLoadManager.consumeData.
 * Entries must be registered before lookups can find them. createNode then instantiates the
 * registered node class reflectively for a type.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.CardFrameLog;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appgallery.lazyload.LazyLoadDataRef;
import com.huawei.appgallery.lazyload.LazyLoadManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@LazyLoadDataRef(value = CardFactory.DataHolder.class)
public class CardFactory {

    public static final int UNDEFINE_CARD_TYPE = -1;
    private static final String TAG = "CardFactory";
    /**
     * Next card type number, shared by registerCard and registerHorizonCard. Each call takes one
     * number, even when it re-registers a name.
     */
    private static int cardTypeNo = 0;

    /**
     * Needs a public constructor taking a Context. Any failed lookup or any of the caught
     * reflection errors is logged and yields null, which createCardChunk treats as an unusable
     * type.
     */
    public static AbsNode createNode(@NonNull Context context, int cardType) {
        Class clazz = getNoteClass(cardType);
        if (clazz == null) {
            CardFrameLog.LOG.e(TAG, "Don't support card type:" + cardType);
            return null;
        }

        AbsNode node = null;
        try {
            node = (AbsNode) clazz.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            // Stores the requested type on the node so it can be read back from the node later.
            node.cardType = cardType;
        } catch (NoSuchMethodException e) {
            CardFrameLog.LOG.e(TAG, "createNode error, card type:" + cardType, e);
        } catch (SecurityException e2) {
            CardFrameLog.LOG.e(TAG, "createNode error, card type:" + cardType, e2);
        } catch (InstantiationException e3) {
            CardFrameLog.LOG.e(TAG, "createNode error, card type:" + cardType, e3);
        } catch (IllegalAccessException e4) {
            CardFrameLog.LOG.e(TAG, "createNode error, card type:" + cardType, e4);
        } catch (IllegalArgumentException e5) {
            CardFrameLog.LOG.e(TAG, "createNode error, card type:" + cardType, e5);
        } catch (InvocationTargetException e6) {
            CardFrameLog.LOG.e(TAG, "createNode error, card type:" + cardType, e6);
        }
        return node;
    }

    /**
     * Unlike the node lookups, a missing bean class throws InstantiationException instead of
     * returning null.
     */
    public static Class<? extends CardBean> getCardBeanClass(String method) throws InstantiationException {
        Class clazz = (Class) ((DataHolder) LazyLoadManager.consumeData(DataHolder.class)).CARD_BEAN_MAP.get(method);
        if (clazz == null) {
            throw new InstantiationException("CardBean class not found, method:" + method);
        }
        return clazz;
    }

    /**
     * Counts registered names, so a name registered twice counts once even though it used two
     * numbers.
     */
    public static int getCardNumber() {
        return ((DataHolder) LazyLoadManager.consumeData(DataHolder.class)).cardTypeMap.size();
    }

    public static Class<? extends CardBean> getHorizonItemCardBeanClass(String method) throws InstantiationException {
        Class clazz = (Class) ((DataHolder) LazyLoadManager.consumeData(DataHolder.class)).HORIZON_ITEM_CARD_BEAN_MAP.get(method);
        if (clazz == null) {
            throw new InstantiationException("CardBean class not found, method:" + method);
        }
        return clazz;
    }

    /**
     * Returns null for a type not registered through registerHorizonCard.
     */
    public static Class<? extends AbsCard> getItemCardClass(int cardType) {
        return (Class) ((DataHolder) LazyLoadManager.consumeData(DataHolder.class)).horizonItemCardMap.get(cardType);
    }

    public static Class<? extends AbsNode> getNoteClass(int cardType) {
        return (Class) ((DataHolder) LazyLoadManager.consumeData(DataHolder.class)).cardNodeMap.get(cardType);
    }

    public static <T extends AbsNode> void registerCard(String method, Class<T> cls) {
        // Numbers are handed out in registration order, starting at 0.
        int typeNo = cardTypeNo;
        cardTypeNo = typeNo + 1;
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).cardTypeMap.put(method, Integer.valueOf(typeNo));
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).cardNodeMap.put(typeNo, cls);
    }

    public static <T extends CardBean> void registerCardBean(String method, Class<T> cls) {
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).CARD_BEAN_MAP.put(method, cls);
    }

    public static <T extends AbsNode> void registerHorizonCard(String method, Class<T> cls, Class<? extends AbsCard> itemCardCls) {
        int typeNo = cardTypeNo;
        cardTypeNo = typeNo + 1;
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).cardTypeMap.put(method, Integer.valueOf(typeNo));
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).cardNodeMap.put(typeNo, cls);
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).horizonItemCardMap.put(typeNo, itemCardCls);
    }

    public static <T extends CardBean> void registerHorizonCardBean(String method, Class<T> cls, Class<? extends CardBean> itemCls) {
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).CARD_BEAN_MAP.put(method, cls);
        ((DataHolder) LazyLoadManager.produceData(DataHolder.class)).HORIZON_ITEM_CARD_BEAN_MAP.put(method, itemCls);
    }

    /**
     * The name is lower-cased with Locale.US before lookup, while registration stores names as
     * given, so only lower-case registrations can match. Null or unknown names give -1, the same
     * value as UNDEFINE_CARD_TYPE.
     */
    public static int toCardType(String method) {
        if (method != null) {
            Integer num = (Integer) ((DataHolder) LazyLoadManager.consumeData(DataHolder.class)).cardTypeMap.get(method.toLowerCase(Locale.US));
            if (num != null) {
                return num.intValue();
            }
        }
        return -1;
    }

    public static class DataHolder {
        /**
         * Bean classes keyed by card name. The horizontal item map below holds the per-item bean
         * class for horizontal cards under the same name.
         */
        private final Map<String, Class<? extends CardBean>> CARD_BEAN_MAP = new HashMap(1024);
        private final Map<String, Class<? extends CardBean>> HORIZON_ITEM_CARD_BEAN_MAP = new HashMap(128);
        private HashMap<String, Integer> cardTypeMap = new HashMap(1024);
        /**
         * Keyed by card type number rather than by name.
         */
        private SparseArray<Class<? extends AbsNode>> cardNodeMap = new SparseArray(512);
        private SparseArray<Class<? extends AbsCard>> horizonItemCardMap = new SparseArray(128);
    }
}
