/*
 * Two static registries map a title type string to classes, one for title implementations and one
 * for title data beans, and both are shared by every caller in the process. Callers register
 * classes with registerTitle and registerTitleBean before any lookup. getTitleBean then builds a
 * bean through its no-argument constructor, and getTitle builds a title through its (Activity,
 * BaseTitleBean) constructor. Both factories log any failure and return null instead of throwing.
 */
package com.huawei.appgallery.foundation.ui.framework.titleframe;

import android.app.Activity;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.BaseTitleBean;
import com.huawei.appgallery.foundation.ui.framework.titleframe.bean.TitleInfo;
import com.huawei.appgallery.foundation.ui.framework.titleframe.title.AbsTitle;
import com.huawei.fastapp.AppLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * 标题注册类，更换标题实现类，外部修改register方法实现相应具体实现
 */
public class TitleRegister {
    private static final String TAG = "TitleRegister";
    /**
     * Keyed by title type. Registering the same key again replaces the earlier class.
     */
    private static Map<String, Class<? extends AbsTitle>> titleMap = new HashMap<>();
    private static Map<String, Class<? extends BaseTitleBean>> titleBeanMap = new HashMap<>();


    /**
     * Returns null in these cases: titleInfo is null, the type is empty, activity or bean is null,
     * the type is unregistered, or reflection fails. Callers must therefore null-check the result.
     */
    public static AbsTitle getTitle(Activity activity, TitleInfo titleInfo) {
        if (titleInfo == null) {
            AppLogger.info(TAG, "getTitle titleInfo == null");
            return null;
        }
        String titleType = titleInfo.getTitleType();
        BaseTitleBean titleBean = titleInfo.getTitleBean();
        AbsTitle title = null;
        // All three inputs are required; the log then shows which of type or bean was missing.
        if (TextUtils.isEmpty(titleType) || activity == null || titleBean == null) {
            StringBuilder sbLog = new StringBuilder(32);
            sbLog.append("getTitle").append(", titleType: ").append(titleType).append(", titleBean: ").append(titleBean);
            AppLogger.error(TAG, sbLog.toString());
        } else {
            Class<? extends AbsTitle> titleClass = titleMap.get(titleType);
            if (titleClass == null) {
                AppLogger.error(TAG, "getTitle titleClass == null, titleType: " + titleType);
            } else {
                try {
                    // getConstructor only finds a public constructor whose declared parameters are
                    // exactly (Activity, BaseTitleBean). A constructor declared with a bean
                    // subclass as its parameter type is not matched and ends in
                    // NoSuchMethodException.
                    Constructor<? extends AbsTitle> titleConstructor = titleClass
                        .getConstructor(Activity.class, BaseTitleBean.class);
                    title = titleConstructor.newInstance(activity, titleBean);
                } catch (NoSuchMethodException nsme) {
                    AppLogger.error(TAG, "getTitle NoSuchMethodException, titleType: " + titleType + ", error: " + nsme.toString());
                } catch (InstantiationException ie) {
                    AppLogger.error(TAG, "getTitle InstantiationException, titleType: " + titleType + ", error: " + ie.toString());
                } catch (IllegalAccessException iae) {
                    AppLogger.error(TAG, "getTitle IllegalAccessException, titleType: " + titleType + ", error: " + iae.toString());
                } catch (IllegalArgumentException iare) {
                    AppLogger.error(TAG, "getTitle IllegalArgumentException, titleType: " + titleType + ", error: " + iare.toString());
                } catch (InvocationTargetException ite) {
                    AppLogger.error(TAG, "getTitle InvocationTargetException, titleType: " + titleType + ", error: " + ite.toString());
                }
            }
        }
        return title;
    }


    /**
     * Each successful call returns a new instance, so callers never share a bean. The registered
     * class needs a public no-argument constructor.
     */
    public static BaseTitleBean getTitleBean(String titleType) {
        BaseTitleBean titleBean = null;
        // An empty or null type skips the lookup and yields null.
        if (TextUtils.isEmpty(titleType)) {
            AppLogger.error(TAG, "getTitle titleType isEmpty, titleType: " + titleType);
        } else {
            Class<? extends BaseTitleBean> titleBeanClass = titleBeanMap.get(titleType);
            if (titleBeanClass == null) {
                AppLogger.error(TAG, "getTitleBean titleClass == null, titleType: " + titleType);
            } else {
                try {
                    Constructor<? extends BaseTitleBean> titleConstructor = titleBeanClass
                            .getConstructor();
                    titleBean = titleConstructor.newInstance();
                } catch (NoSuchMethodException nsme) {
                    AppLogger.error(TAG, "getTitleBean NoSuchMethodException, titleType: " + titleType + ", error: " + nsme.toString());
                } catch (InstantiationException ie) {
                    AppLogger.error(TAG, "getTitleBean InstantiationException, titleType: " + titleType + ", error: " + ie.toString());
                } catch (IllegalAccessException iae) {
                    AppLogger.error(TAG, "getTitleBean IllegalAccessException, titleType: " + titleType + ", error: " + iae.toString());
                } catch (IllegalArgumentException iare) {
                    AppLogger.error(TAG, "getTitleBean IllegalArgumentException, titleType: " + titleType + ", error: " + iare.toString());
                } catch (InvocationTargetException ite) {
                    AppLogger.error(TAG, "getTitleBean InvocationTargetException, titleType: " + titleType + ", error: " + ite.toString());
                }
            }
        }
        return titleBean;
    }


    /**
     * There is no null check. If titleClass is null, getTitle later finds no class for the type,
     * logs it, and returns null.
     */
    public static void registerTitle(String titleType, Class<? extends AbsTitle> titleClass) {
        titleMap.put(titleType, titleClass);
    }


    /**
     * This map is independent of titleMap. A type can be registered here without a title class,
     * and the reverse also holds.
     */
    public static void registerTitleBean(String titleType, Class<? extends BaseTitleBean> titleBeanClass) {
        titleBeanMap.put(titleType, titleBeanClass);
    }

}
