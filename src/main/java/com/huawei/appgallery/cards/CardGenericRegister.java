/*
 * Collects a card type name and up to four Class objects through chained setters, then hands them
 * to CardFactory in one register call. register needs a non-empty name, a node class and a node
 * bean class; if both item classes are also set it registers a horizontal card and its beans,
 * otherwise a plain card and its bean. The raw casts let callers pass Class<?> values without
 * casting them. A ClassCastException raised while registering is caught and logged instead of
 * propagating.
 */
package com.huawei.appgallery.cards;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.CardFrameLog;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardFactory;

/**
 * CardGenericRegister：
 * 相比{@link CardFactory}，该类在注册时，无需对每个相关参数进行强制类型转换，若出现转换失败，则不会完成注册。
 */
public class CardGenericRegister {

    /**
     * Logical type name used as the registration key for both the card class and its bean class.
     */
    private String name;
    private Class<?> nodeClass;
    private Class<?> itemClass;
    private Class<?> itemBeanClass;
    private Class<?> nodeBeanClass;

    private CardGenericRegister(@NonNull String name) {
        this.name = name;
    }

    /**
     * 创建一个能用于注册卡片类及其数据类的对象
     *
     * @param type 这是卡片的数据类及卡片类的逻辑类型名，最终用作存储。
     * @return {@link CardGenericRegister}
     */
    @NonNull
    public static CardGenericRegister create(@NonNull String type) {
        return new CardGenericRegister(type);
    }

    /**
     * 该方法将注册指定的卡片，无需对每个参数强制转换。
     */
    public void register() {
        try {
            // If the name is empty or either node class is unset, register returns without
            // registering or logging anything.
            if (!TextUtils.isEmpty(name) && null != nodeClass && null != nodeBeanClass) {
                // Both item classes must be set to choose horizontal registration; setting only
                // one falls back to the plain path and that item class is ignored.
                if (null != itemClass && null != itemBeanClass) {
                    // The card is registered before its bean, so if the bean call throws
                    // ClassCastException the card registered just before stays registered.
                    CardFactory.registerHorizonCard(this.name, (Class) nodeClass, (Class) itemClass);
                    CardFactory.registerHorizonCardBean(this.name, (Class) nodeBeanClass, (Class) itemBeanClass);
                } else {
                    CardFactory.registerCard(this.name, (Class) nodeClass);
                    CardFactory.registerCardBean(this.name, (Class) nodeBeanClass);
                }

            }
        } catch (ClassCastException e) {
            CardFrameLog.LOG.e(CardGenericRegister.class.getSimpleName(), "Failed to register: " + name + ", maybe the class-type is incorrect.");
        }
    }

    /**
     * 用于设置卡片数据类的item数据类。
     * 注：这是个可选的方法，若未设置，即没有item数据类。
     *
     * @param cls item数据类
     * @return CardGenericRegister
     */
    public CardGenericRegister setItemBeanClass(@NonNull Class<?> cls) {
        this.itemBeanClass = cls;
        return this;
    }

    /**
     * 用于设置卡片的item类。
     * 注：这是个可选的方法，若未设置，即没有item类。
     *
     * @param cls item类
     * @return CardGenericRegister
     */
    public CardGenericRegister setItemClass(@NonNull Class<?> cls) {
        this.itemClass = cls;
        return this;
    }

    /**
     * 用于设置卡片数据类。
     * 注：这是个必需的方法，若未设置，根本无法使用该模块。
     *
     * @param cls 卡片数据类
     * @return CardGenericRegister
     */
    public CardGenericRegister setNodeBeanClass(@NonNull Class<?> cls) {
        this.nodeBeanClass = cls;
        return this;
    }

    /**
     * 用于设置卡片类。
     * 注：这是个必需的方法，若未设置，根本无法使用该模块。
     *
     * @param cls 卡片类
     * @return CardGenericRegister
     */
    public CardGenericRegister setNodeClass(@NonNull Class<?> cls) {
        this.nodeClass = cls;
        return this;
    }

}
