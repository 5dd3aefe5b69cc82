/*
 * Decides whether an event on a card may go ahead by running filters named inside the card's
 * detail id. A card needs filtering only when it is a BaseEventCardBean whose detail id contains
 * "precondition=" and whose filter type is set. The JSON after that tag maps filter types to
 * comma-separated filter names. Each name is looked up in a static registry filled through
 * registerFilter, instantiated by reflection, given the context and bean, and run in order until
 * one rejects. Filters must therefore be registered before filterEvent is called.
 */
package com.huawei.appgallery.foundation.ui.framework.filter;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ListUtils2;
import com.huawei.secure.android.common.util.SafeString;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardEventFilterManager {

    private static final String FILTER_TAG = "precondition=";
    private static final String AGLOCATION_TAG = "aglocation=";
    private static final String TAG = "CardEventFilterManager";
    /**
     * Registry from filter name to filter class, shared by all calls. Names from the detail id are
     * trimmed before lookup, so keys should carry no surrounding spaces.
     */
    private static final Map<String, Class<? extends AbsCardEventFilter>> FILTER_MAP = new HashMap<>();

    /**
     * Returns true when the event may proceed, and cards that need no filtering always pass. For
     * tipfilter and displayfilter, an empty filter list rejects the event, while any other type
     * with no filters passes. Otherwise the first filter whose process returns false rejects the
     * event.
     */
    public static boolean filterEvent(Context context, BaseCardBean bean, int eventType) {
        if (!isNeedFilter(bean)) {
            return true;
        }
        BaseEventCardBean eventBean = (BaseEventCardBean) bean;
        ArrayList<AbsCardEventFilter> filter = getFilterInstances(context, eventBean);
        String filterType = eventBean.getFilterType();
        if (ListUtils2.isEmpty(filter) && (filterType.equals("tipfilter") || filterType.equals("displayfilter"))) {
            AppLogger.warn(TAG, "eventType is " + filterType +
                ", but no corresponding filter found, wrong event, rejecting... bean:" + bean.getDetailId_());
            return false;
        }
        for (AbsCardEventFilter cardEventFilter : filter) {
            // Only click filters receive the event type, and the cast requires every filter listed
            // under clickfilter to extend AbsClickFilter.
            if (filterType.equals("clickfilter")) {
                ((AbsClickFilter) cardEventFilter).setEventType(eventType);
            }
            if (!cardEventFilter.process()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Names without a registered class, and filters that fail to instantiate, are skipped after
     * logging, so the result may be shorter than the name list or empty.
     */
    private static ArrayList<AbsCardEventFilter> getFilterInstances(Context context, BaseEventCardBean bean) {
        ArrayList<AbsCardEventFilter> instances = new ArrayList<AbsCardEventFilter>();
        ArrayList<String> filterNames = getFilterNames(bean.getDetailId_(), bean.getFilterType());
        for (String name : filterNames) {
            Class<? extends AbsCardEventFilter> filterClass = FILTER_MAP.get(name.trim());
            if (filterClass == null) {
                AppLogger.warn(TAG, "unregister filter:" + name);
                continue;
            }
            AbsCardEventFilter filter = instantiateFilter(context, filterClass, bean);
            if (filter != null) {
                instances.add(filter);
            }
        }
        return instances;
    }

    /**
     * Extracts the JSON text after the precondition tag and parses it, returning null for a null
     * id, for nothing after the tag, or for a parse failure. When the aglocation tag follows, the
     * text is cut one character before it. Example:
     * id=1&precondition={"clickfilter":"a,b"}&aglocation=x yields {"clickfilter":"a,b"}, with the
     * & before the tag dropped.
     */
    private static JSONObject getFilterJson(String detailId) {
        if (detailId == null) {
            return null;
        }
        int offset = detailId.indexOf(FILTER_TAG) + FILTER_TAG.length();
        if (offset < 0 || offset >= detailId.length()) {
            return null;
        }

        String filterJson = SafeString.substring(detailId, offset);
        int trimPos = filterJson.indexOf(AGLOCATION_TAG);
        if (trimPos >= 0 && trimPos < filterJson.length()) {
            filterJson = SafeString.substring(filterJson, 0, trimPos - 1);
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(filterJson);
        } catch (JSONException e) {
            AppLogger.warn(TAG, "json parse failed, src:" + filterJson);
        }
        return jsonObject;
    }

    /**
     * Reads the value stored under the filter type and splits it on commas, keeping order and
     * duplicates; a missing key or an empty value gives an empty list. With the example above and
     * type clickfilter, the names are a and b.
     */
    private static ArrayList<String> getFilterNames(String detailId, String filterType) {
        ArrayList<String> filterNames = new ArrayList<String>();
        JSONObject filterJson = getFilterJson(detailId);
        if (filterJson == null) {
            return filterNames;
        }

        String nameStr = null;
        try {
            nameStr = filterJson.getString(filterType);
        } catch (JSONException e) {
            AppLogger.info(TAG, "no filter found for such filter type:" + filterType);
        }

        if (!TextUtils.isEmpty(nameStr)) {
            String[] arr = nameStr.split(",");
            Collections.addAll(filterNames, arr);
        }
        return filterNames;
    }

    /**
     * Uses the public no-argument constructor, so a filter class without one is logged and yields
     * null. Context and bean are set only after construction, so a filter can use them in process
     * but not in its constructor.
     */
    private static AbsCardEventFilter instantiateFilter(Context context,
                                    Class<? extends AbsCardEventFilter> clazz, BaseEventCardBean bean) {
        AbsCardEventFilter filter = null;
        try {
            Constructor<? extends AbsCardEventFilter> cs = clazz.getConstructor();
            filter = cs.newInstance();
        } catch (NoSuchMethodException e1) {
            AppLogger.error(TAG, "instantiate error, NoSuchMethodException, Filter:" + clazz.getSimpleName(), e1);
        } catch (IllegalAccessException e1) {
            AppLogger.error(TAG, "instantiate error, IllegalAccessException, Filter:" + clazz.getSimpleName(), e1);
        } catch (InvocationTargetException e1) {
            AppLogger.error(TAG, "instantiate error, InvocationTargetException, Filter:" + clazz.getSimpleName(), e1);
        } catch (InstantiationException e1) {
            AppLogger.error(TAG, "instantiate error, InstantiationException, Filter:" + clazz.getSimpleName(), e1);
        } catch (Exception e1) {
            AppLogger.error(TAG, "instantiate error, Exception, Filter:" + clazz.getSimpleName(), e1);
        }
        if (filter != null) {
            filter.setContext(context);
            filter.setBean(bean);
        }
        return filter;
    }

    /**
     * All three checks must hold; the event's filter type then decides which JSON key supplies the
     * filter names.
     */
    private static boolean isNeedFilter(BaseCardBean bean) {
        if (!(bean instanceof BaseEventCardBean)) {
            AppLogger.debug(TAG, "no need to filter: bean is not BaseEventCardBean");
            return false;
        }
        if (!bean.getDetailId_().contains(FILTER_TAG)) {
            AppLogger.debug(TAG, "no need to filter: no filter flag(" + FILTER_TAG + ") found");
            return false;
        }
        if (TextUtils.isEmpty(((BaseEventCardBean)bean).getFilterType())) {
            AppLogger.debug(TAG, "no need to filter: no filter type found");
            return false;
        }
        return true;
    }

    /**
     * Registering a key again replaces its earlier class.
     */
    public static <T extends AbsCardEventFilter> void registerFilter(String key, Class<T> clazz) {
        FILTER_MAP.put(key, clazz);
    }

    /**
     * Returns the removed class, or null when the key was not registered.
     */
    public static Class<? extends AbsCardEventFilter> unregisterFilter(String key) {
        return FILTER_MAP.remove(key);
    }
}
