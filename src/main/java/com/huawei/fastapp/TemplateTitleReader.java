/*
 * Looks up subscription template titles by template id from a JSON asset. The asset is loaded
 * lazily into a map held by a process-wide singleton. getTemplateTitle runs loadTemplateData
 * whenever the map is still null or empty, so a failed or empty load is retried on the next
 * lookup.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.HashMap;

/**
 * 订阅模板 title map
 */
public class TemplateTitleReader {
    public static final String TAG = "TemplateDataLoaderReader";

    public static final String TEMPLATE_FILE_NAME = "loader_msg_template.json";

    /**
     * volatile so that the double-checked getInstance publishes a fully constructed object to
     * other threads.
     */
    public static volatile TemplateTitleReader instance;

    public static final Object LOCK = new Object();

    /**
     * 保存订阅模板
     */
    public HashMap<String, String> titleMap = null;

    /**
     * 单例
     *
     * @return 全局单例
     */
    public static TemplateTitleReader getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new TemplateTitleReader();
                }
            }
        }

        return instance;
    }

    /**
     * 根据templateId查询对应的title
     *
     * @param context    上下文
     * @param templateId 模板id
     * @return title
     */
    public String getTemplateTitle(Context context, String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            FastLogUtils.eF(TAG, "queryTemplateTitle fail, templateId is empty");
            return "";
        }

        if (titleMap == null || titleMap.isEmpty()) {
            loadTemplateData(context);
        }

        // Returns null, not an empty string, for an id missing from a built map; an empty string
        // comes back only for an empty id or when no map exists.
        if (titleMap != null) {
            return titleMap.get(templateId);
        }
        return "";
    }

    /**
     * 读取保存的订阅模板数据
     *
     * @param context 初始化参数
     */
    public final void loadTemplateData(Context context) {
        if (context == null) {
            FastLogUtils.eF(TAG, "readTemplateLoaderData fail: context null");
            return;
        }

        // Expects a root object whose subscribeMsgTmplList array holds objects with templateId and
        // title strings.
        String templateJsonStr = FileUtils6.readAssetText(context, TEMPLATE_FILE_NAME);
        if (TextUtils.isEmpty(templateJsonStr)) {
            FastLogUtils.eF(TAG, "templateJsonStr is empty");
            return;
        }

        try {
            JSONObject configInfo = JSON.parseObject(templateJsonStr);
            if (configInfo == null) {
                FastLogUtils.eF(TAG, "configInfo is null");
                return;
            }
            JSONArray dataList = configInfo.getJSONArray("subscribeMsgTmplList");
            if (dataList == null || dataList.isEmpty()) {
                FastLogUtils.eF(TAG, "dataList is empty");
                return;
            }

            // The map is replaced before filling, so entries put before a JSONException stay in
            // it. Items with an empty id or title are skipped, and a repeated templateId keeps the
            // later title.
            titleMap = new HashMap<>();
            for (int i = 0; i < dataList.size(); i++) {
                JSONObject tempJsonObj = dataList.getJSONObject(i);
                String templateId = tempJsonObj.getString("templateId");
                String title = tempJsonObj.getString("title");
                if (!(TextUtils.isEmpty(templateId) || TextUtils.isEmpty(title))) {
                    titleMap.put(templateId, title);
                }
            }

        } catch (JSONException e) {
            FastLogUtils.eF(TAG, "readTemplateLoaderData exception");
        }
    }

}
