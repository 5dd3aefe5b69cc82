/*
 * Builds the personalized-recommendation settings attached to server requests. A stored JSON list
 * of disabled tags is read from FastAppPreferences and turned into a JSON array of
 * PersonalRequestBean ids. This happens only when three gates pass: RestrictionsManager is not
 * enabled, the config supports recommendation, and the recommend_switch setting is not "false".
 * The detail and startup helpers leave the request untouched unless both the gates and a non-empty
 * JSON result hold. applyRecommendSwitch always writes RECOMMEND_ON or RECOMMEND_OFF using the
 * same gates.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.card.support.FastAppDetailRequest;
import com.huawei.fastapp.app.recommend.bean.PersonalRequestBean;
import com.huawei.fastapp.app.recommend.request.PersonalStartupRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 个性化推荐工具类
 */
public class PersonalRecommendUtils {
    public static final String TAG = "PersonalUtils";
    public static final int RECOMMEND_OFF = 0;
    public static final int RECOMMEND_ON = 1;

    /**
     * 构建个性化推荐配置
     *
     * @param context 上下文
     * @return 配置JSON
     */
    public static String buildPersonalSetting(Context context) {
        List<PersonalRequestBean> personalRequestBeans = new ArrayList<>();
        String disableTagStr = FastAppPreferences.getInstance(context.getApplicationContext())
                .getString("key_disable_tag", null);
        // A missing or empty stored value returns null before any JSON parsing.
        if (TextUtils.isEmpty(disableTagStr)) {
            return null;
        }
        Gson gson = new Gson();
        // The TypeToken keeps the generic element type for Gson; malformed JSON makes Gson throw,
        // and that is not caught here.
        List<KeyValueItem> disableTagList = gson.fromJson(disableTagStr,
                new TypeToken<List<KeyValueItem>>() {}.getType());
        if (disableTagList != null && disableTagList.size() != 0) {
            for (KeyValueItem item: disableTagList) {
                // Items with an empty key are skipped. If every item is skipped the result is
                // "[]", not null, e.g. [{"key":""}] yields "[]", and callers then set "[]" on the
                // request.
                if (TextUtils.isEmpty(item.getKey())) {
                    continue;
                }
                PersonalRequestBean personalRequestBean = new PersonalRequestBean();
                personalRequestBean.setId(item.getKey());
                personalRequestBeans.add(personalRequestBean);
            }
            // Each bean carries only the id taken from the stored key.
            return gson.toJson(personalRequestBeans);
        }
        return null;
    }

    /**
     * 判断是否允许开启推荐能力
     *
     * @param context 上下文
     * @return 是否允许开启推荐能力
     */
    public static boolean isRecommendEnabled(Context context) {
        if (context == null) {
            return false;
        }
        String recommendSwitchStr = SettingsStore.getInstance(context)
                .getStringByProvider("recommend_switch", null);
        // A missing value counts as enabled; only the exact string "false" disables, so "FALSE"
        // still enables.
        return !"false".equals(recommendSwitchStr);
    }

    /**
     * 检查是否允许个性化推荐
     *
     * @param context 上下文
     * @return 是否允许
     */
    public static boolean isRecommendAllowed(Context context) {
        // The checks short-circuit left to right, so the context is examined last and a null
        // context yields false.
        return !RestrictionsManager.getInstance().isEnabled()
                && FastAppConfigHolder.INSTANCE.isRecommendSupported()
                && isRecommendEnabled(context);
    }

    /**
     * 应用个性化设置到详情请求
     *
     * @param context 上下文
     * @param detailRequest 详情请求对象
     */
    public static void applyPersonalSettingToDetail(Context context, FastAppDetailRequest detailRequest) {
        if (!isRecommendAllowed(context)) {
            return;
        }
        String tagListJson = buildPersonalSetting(context);
        // A null or empty result leaves the request's personal setting unchanged.
        if (TextUtils.isEmpty(tagListJson)) {
            return;
        }
        detailRequest.setPersonalSetting(tagListJson);
    }

    /**
     * 应用个性化设置到启动请求
     *
     * @param context 上下文
     * @param startupRequest 启动请求对象
     */
    public static void applyPersonalSettingToStartup(Context context, PersonalStartupRequest startupRequest) {
        if (!isRecommendAllowed(context)) {
            return;
        }
        String tagListJson = buildPersonalSetting(context);
        // A null or empty result leaves the request's personal setting unchanged.
        if (TextUtils.isEmpty(tagListJson)) {
            return;
        }
        startupRequest.setPersonalSetting(tagListJson);
    }

    /**
     * 应用推荐总开关标志
     *
     * @param baseRequestBean 请求基类
     */
    public static void applyRecommendSwitch(BaseRequestBean baseRequestBean) {
        // Repeats the isRecommendAllowed gates but takes the context from ApplicationWrapper, and
        // always sets a value instead of returning early.
        if (RestrictionsManager.getInstance().isEnabled() || !FastAppConfigHolder.INSTANCE.isRecommendSupported()) {
            baseRequestBean.setRecommendSwitch_(RECOMMEND_OFF);
        } else {
            baseRequestBean.setRecommendSwitch_(isRecommendEnabled(ApplicationWrapper.d().b())
                    ? RECOMMEND_ON : RECOMMEND_OFF);
        }
    }
}
