/*
 * Copies the app manifest JSON into an AppConfig2: entry page, subpackages, router, tab bar,
 * window, page, route mapping, platform features and permission. parseAppConfig fills these in a
 * fixed order and delegates subpackages to parseSubpackages. parseSubpackages also installs what
 * it builds on the SubpackageManager2 singleton, so parsing has a process-wide side effect. The
 * "tabBar" object becomes a TabBarView.TabBarConfig holding one TabItemConfig per list entry,
 * which TabBarView later turns into views.
 */
package com.huawei.fastapp.webapp.page;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppConfig2;
import com.huawei.fastapp.SubPackageConfig;
import com.huawei.fastapp.SubpackageManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser for the configuration in the fastapp package
 *
 */
public class AppConfigParser {
    /**
     * An entry page already on appCfg is kept. Only when it is empty, and only when "pages"
     * exists, is "entryPagePath" read, falling back to the first page. Example: pages
     * ["a/index","b/index"] with no entryPagePath gives "a/index". An empty pages array with no
     * entryPagePath stores that missing or empty value as it is.
     */
    public static void parseAppConfig(AppConfig2 appCfg, JSONObject json) {
        if (TextUtils.isEmpty(appCfg.getEntryPagePath())) {
            JSONArray pages = json.getJSONArray("pages");
            if (pages != null) {
                String entry = json.getString("entryPagePath");
                // fall back to the first page when no entry is configured
                String defaultEntry = entry;
                if (TextUtils.isEmpty(entry) && pages.size() > 0) {
                    defaultEntry = pages.getString(0);
                }
                appCfg.setEntryPagePath(defaultEntry);
            }
        }
        // Subpackages are parsed before everything else. They replace the config only when
        // "subpackages" is present.
        parseSubpackages(appCfg, json);

        // router is set even when the key is absent, storing null. window, page, routeMapping and
        // platformFeature below instead keep their previous values when absent.
        appCfg.setRouter(json.getJSONObject("router"));

        // Parsing the TabBar configuration
        JSONObject jsonObject = json.getJSONObject("tabBar");
        if (jsonObject != null) {
            // The config is attached to appCfg before its fields are filled. borderStyle and
            // position keep their defaults "black" and "bottom" when the JSON value is empty, and
            // custom changes only when its key exists.
            TabBarView.TabBarConfig tabBarConfig = new TabBarView.TabBarConfig();
            appCfg.setTabBar(tabBarConfig);
            tabBarConfig.setColor(jsonObject.getString("color"));
            tabBarConfig.setBackgroundColor(jsonObject.getString("backgroundColor"));
            tabBarConfig.setSelectedColor(jsonObject.getString("selectedColor"));
            String borderStyle = jsonObject.getString("borderStyle");
            if (!TextUtils.isEmpty(borderStyle)) {
                tabBarConfig.setBorderStyle(borderStyle);
            }
            String position = jsonObject.getString("position");
            if (!TextUtils.isEmpty(position)) {
                tabBarConfig.setPosition(position);
            }
            if (jsonObject.containsKey("custom")) {
                tabBarConfig.setCustom(jsonObject.getBooleanValue("custom"));
            }

            // The built list replaces the config's default empty list. Null entries are skipped,
            // so the list can be shorter than the JSON array, and tab indices later follow the
            // kept entries.
            JSONArray pages = jsonObject.getJSONArray("list");

            if (pages != null) {
                List<TabBarView.TabItemConfig> tabItemConfigList = new ArrayList<>();
                tabBarConfig.setList(tabItemConfigList);
                for (int index = 0, size = pages.size(); index < size; index++) {
                    JSONObject page = pages.getJSONObject(index);
                    if (page != null) {
                        TabBarView.TabItemConfig tabItemConfig = new TabBarView.TabItemConfig();
                        tabItemConfig.setPagePath(page.getString("pagePath"));
                        tabItemConfig.setIconPath(page.getString("iconPath"));
                        tabItemConfig.setSelectedIconPath(page.getString("selectedIconPath"));
                        tabItemConfig.setText(page.getString("text"));
                        tabItemConfigList.add(tabItemConfig);
                    }
                }
            }
        }

        // When "global" exists, only global.window is read. A top-level "window" is then ignored,
        // even if global has no window.
        JSONObject windowObj = null;
        JSONObject global = json.getJSONObject("global");
        if (global == null) {
            windowObj = json.getJSONObject("window");
        } else {
            windowObj = global.getJSONObject("window");
        }
        if (windowObj != null) {
            appCfg.setWindow(windowObj);
        }

        JSONObject pageObj = json.getJSONObject("page");
        if (pageObj != null) {
            appCfg.setPage(pageObj);
        }

        JSONObject routeMappingObj = json.getJSONObject("routeMapping");
        if (routeMappingObj != null) {
            appCfg.setRouteMapping(routeMappingObj);
        }

        JSONObject featureObj = json.getJSONObject("platformFeature");
        if (featureObj != null) {
            appCfg.setPlatformFeature(featureObj);
        }

        // permission is stored even when null, which clears any value set earlier.
        JSONObject permission = json.getJSONObject("permission");
        appCfg.setPermission(permission);
    }

    /**
     * Builds one SubPackageItem per array element, holding its name and resource, in array order.
     * The config is stored on appCfg and set as the resolver of SubpackageManager2.getInstance().
     * An empty array still installs an empty config, while a missing key leaves both untouched.
     */
    public static void parseSubpackages(AppConfig2 appCfg, JSONObject json) {
        JSONArray pages = json.getJSONArray("subpackages");
        if (pages != null) {
            SubPackageConfig config = new SubPackageConfig();
            for (int index = 0; index < pages.size(); index++) {
                String resource = pages.getJSONObject(index).getString("resource");
                SubPackageConfig.SubPackageItem item = new SubPackageConfig.SubPackageItem();
                item.setName(pages.getJSONObject(index).getString("name"));
                item.setResource(resource);
                config.add(item);
            }
            appCfg.setSubPackageConfig(config);
            SubpackageManager2.getInstance().setResolver(config);
        }
    }
}
