/*
 * Turns one fastjson scene object into a SceneGroup holding five text fields and a list of
 * LinkBean services. parse copies each text field by key, with a missing key giving null, and then
 * converts each element of the serviceList array through LinkBean.fromJson.
 */
package com.huawei.fastapp.app.management.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;

public class SceneGroup {
    private static final String LOG_TAG = "com.huawei.fastapp.app.management.bean.j";

    private String name;

    private String logo;

    private String sceneType;

    private String recommendWord;

    private String description;

    private ArrayList<LinkBean> serviceList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }

    public String getRecommendWord() {
        return recommendWord;
    }

    public void setRecommendWord(String recommendWord) {
        this.recommendWord = recommendWord;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<LinkBean> getServiceList() {
        return serviceList;
    }

    public void setServiceList(ArrayList<LinkBean> serviceList) {
        this.serviceList = serviceList;
    }

    public static SceneGroup parse(JSONObject sceneObject) {
        // A null input is logged and returns null instead of an empty group, so callers must check
        // the result.
        if (sceneObject == null) {
            FastAppLog.warn(SceneGroup.LOG_TAG,"sceneObject is null");
            return null;
        }

        SceneGroup sceneGroup = new SceneGroup();

        sceneGroup.setName(sceneObject.getString("name"));
        sceneGroup.setLogo(sceneObject.getString("logo"));
        sceneGroup.setRecommendWord(sceneObject.getString("recommendWord"));
        sceneGroup.setSceneType(sceneObject.getString("sceneType"));
        sceneGroup.setDescription(sceneObject.getString("description"));

        JSONArray serviceList = sceneObject.getJSONArray("serviceList");
        // The list is set only when the array exists and has at least one element; for a missing
        // or empty array, getServiceList stays null rather than returning an empty list.
        if (serviceList != null && serviceList.size() > 0) {
            ArrayList<LinkBean> serviceBeanList = new ArrayList<LinkBean>();
            for (int i = 0; i < serviceList.size(); ++i) {
                LinkBean linkBean = LinkBean.fromJson(serviceList.getJSONObject(i));
                // Elements for which fromJson returns null are dropped, so three input elements
                // with one failing give a list of two. If all of them fail, the list is still set
                // but is empty.
                if (linkBean != null) {
                    serviceBeanList.add(linkBean);
                }
            }
            sceneGroup.setServiceList(serviceBeanList);
        }

        return sceneGroup;
    }
}
