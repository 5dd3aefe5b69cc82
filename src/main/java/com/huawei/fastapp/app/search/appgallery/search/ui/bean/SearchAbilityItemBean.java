/*
 * Models one search ability item read from JSON and turns it into the parameter object handed to
 * its card. fromJson marks items whose quickCard fails CardUtils.isValid as the unsupported type,
 * so the card bean's type check later discards them. buildJsParams merges the abilityContent_ JSON
 * with selected fields, including layoutId, under "params", puts the whole serialised bean under
 * "full_params", and stores the result in jsParamsObj. setLayoutId must therefore be called before
 * buildJsParams. equals and hashCode use the same thirteen fields and leave out quickCard,
 * detailId_, layoutId and jsParamsObj.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.bean;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.fastapp.CardUtils;
import com.huawei.fastapp.SearchTypes;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Objects;

import org.json.JSONException;

/**
 * 智能搜索数据模型
 */
public class SearchAbilityItemBean extends JsonBean {
    public static final String TAG = "SearchAbilityItemBean";

    /**
     * This key and the ones below are keys written into the "params" object by buildJsParams,
     * except CONTENT_PARAMS and CONTENT_FULL_PARAMS, which name the two top-level entries of
     * jsParamsObj.
     */
    public static final String CONTENT_LAYOUT_ID = "layoutID";

    public static final String CONTENT_PARAMS = "params";

    public static final String CONTENT_FULL_PARAMS = "full_params";

    /**
     * buildJsParams stores parameter_ under this key, which overwrites any key of the same name
     * that came from abilityContent_.
     */
    public static final String CONTENT_CARD_PARAMETER = "hag_searchParam";

    public static final String CONTENT_ABILITY_NAME = "ability_name";

    public static final String CONTENT_ABILITY_ICON = "ability_icon";

    public static final String CONTENT_APP_NAME = "app_name";

    public static final String CONTENT_APP_ICON = "app_icon";

    public static final String CONTENT_DETAIL_ID = "detailId";

    /**
     * Read from the raw JSON in fromJson to decide whether the item keeps its type. It is not part
     * of equals, hashCode or toString.
     */
    @NetworkTransmission
    public String quickCard;

    /**
     * 种类
     */
    public String type_;

    /**
     * 卡片名
     */
    public String abilityName_;

    /**
     * 应用标识
     */
    public String appId_;

    /**
     * 简述
     */
    public String abilityBrief_;

    /**
     * 描述
     */
    public String abilityDescription_;

    /**
     * image url
     */
    public String abilityImageUrl_;

    /**
     * 应用名称
     */
    public String appName_;

    /**
     * 应用图标
     */
    public String appIcon_;

    /**
     * 应用包名
     */
    public String appPkgName_;

    /**
     * 卡片内容
     */
    public String abilityContent_;

    /**
     * cardTemplateUrl
     */
    public String cardTemplateUrl_;

    /**
     * cardTemplateintegritySign
     */
    public String cardTemplateintegritySign_;

    /**
     * detailId
     */
    public String detailId_;

    /**
     * parameter_
     */
    public String parameter_;

    /**
     * jsParamsObj
     */
    public JSONObject jsParamsObj = null;

    /**
     * Stays null until setLayoutId is called, which SearchAbilityCardBean does while filtering. It
     * is copied into the card parameters under "layoutID".
     */
    public String layoutId;

    public String getCardTemplateintegritySign() {
        return cardTemplateintegritySign_;
    }

    public JSONObject getJsParamsObj() {
        return jsParamsObj;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public String getParameter() {
        return parameter_;
    }

    public String getType() {
        return type_;
    }

    public void setAbilityBrief(String abilityBrief) {
        this.abilityBrief_ = abilityBrief;
    }

    public void setAbilityContent(String abilityContent) {
        this.abilityContent_ = abilityContent;
    }

    public void setAbilityDescription(String abilityDescription) {
        this.abilityDescription_ = abilityDescription;
    }

    public void setAbilityImageUrl(String abilityImageUrl) {
        this.abilityImageUrl_ = abilityImageUrl;
    }

    public void setAbilityName(String abilityName) {
        this.abilityName_ = abilityName;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon_ = appIcon;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchAbilityItemBean)) {
            return false;
        }
        SearchAbilityItemBean item = (SearchAbilityItemBean) (obj);
        // Two items that differ only in quickCard, detailId_, layoutId or jsParamsObj compare
        // equal, because those fields are not compared.
        return Objects.equals(type_, item.type_)
            && Objects.equals(abilityName_, item.abilityName_)
            && Objects.equals(appId_, item.appId_)
            && Objects.equals(abilityBrief_, item.abilityBrief_)
            && Objects.equals(abilityDescription_, item.abilityDescription_)
            && Objects.equals(abilityImageUrl_, item.abilityImageUrl_)
            && Objects.equals(appName_, item.appName_)
            && Objects.equals(appIcon_, item.appIcon_)
            && Objects.equals(appPkgName_, item.appPkgName_)
            && Objects.equals(abilityContent_, item.abilityContent_)
            && Objects.equals(cardTemplateUrl_, item.cardTemplateUrl_)
            && Objects.equals(cardTemplateintegritySign_, item.cardTemplateintegritySign_)
            && Objects.equals(parameter_, item.parameter_);
    }

    public void setAppName(String appName) {
        this.appName_ = appName;
    }

    @Override
    public void fromJson(org.json.JSONObject json) throws IllegalArgumentException, IllegalAccessException,
            InstantiationException, ClassNotFoundException, JSONException {
        // A null json skips the type rewrite and goes straight to the base deserialiser.
        if (json != null) {
            // Logs whether parsing runs on the main thread.
            FastLogUtils.d(TAG, "is main ui:" + (Looper.getMainLooper() == Looper.myLooper()));
            // The rewrite happens only when the JSON already has a "type" key. A missing quickCard
            // reaches CardUtils.isValid as an empty string, because optString returns "" for an
            // absent key.
            if (!CardUtils.isValid(json.optString("quickCard")) && json.has("type")) {
                // This changes the caller's JSONObject in place, before super.fromJson copies
                // "type" into type_. As a result isValidItem in SearchAbilityCardBean rejects the
                // item.
                json.put("type", SearchTypes.SearchType.SEARCH_TYPE_UNSUPPORTED.getValue());
            }
        }
        // Runs for both null and non-null json, after any type rewrite, so type_ reflects the
        // rewritten value.
        super.fromJson(json);
    }

    public void setAppPkgName(String appPkgName) {
        this.appPkgName_ = appPkgName;
    }

    public String getAppId() {
        return appId_;
    }

    public String getDetailId() {
        return detailId_;
    }

    public String getQuickCard() {
        return quickCard;
    }

    public void setCardTemplateUrl(String cardTemplateUrl) {
        this.cardTemplateUrl_ = cardTemplateUrl;
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, so items that are equal get equal
        // hash codes.
        int ret = Objects.hash(type_, abilityName_, appId_, abilityBrief_, abilityDescription_, abilityImageUrl_,
            appName_, appIcon_, appPkgName_, abilityContent_, cardTemplateUrl_, cardTemplateintegritySign_,
            parameter_);
        return ret;
    }

    public void setCardTemplateintegritySign(String cardTemplateintegritySign) {
        this.cardTemplateintegritySign_ = cardTemplateintegritySign;
    }

    public String getAbilityBrief() {
        return abilityBrief_;
    }

    /**
     * 构建传给卡片的 JS 参数
     */
    public void buildJsParams() {
        try {
            JSONObject params;
            // With no content, the card parameters start as an empty object. Otherwise they start
            // from abilityContent_ parsed as a JSON object, whose own keys are kept unless a fixed
            // key below replaces them.
            if (TextUtils.isEmpty(abilityContent_)) {
                params = new JSONObject();
            } else {
                // Content that is not a JSON object makes fastjson throw its JSONException, which
                // the catch below handles.
                params = JSON.parseObject(abilityContent_);
            }
            // These puts overwrite any same-named keys from the content. For example, content
            // {"ability_name":"a","x":1} with abilityName_ "b" yields ability_name "b" while
            // keeping x.
            params.put(CONTENT_CARD_PARAMETER, parameter_);
            params.put(CONTENT_ABILITY_NAME, abilityName_);
            params.put(CONTENT_ABILITY_ICON, abilityImageUrl_);
            params.put(CONTENT_APP_NAME, appName_);
            params.put(CONTENT_APP_ICON, appIcon_);
            params.put(CONTENT_DETAIL_ID, detailId_);
            // layoutId is null here unless setLayoutId ran first, so the card would receive a null
            // "layoutID".
            params.put(CONTENT_LAYOUT_ID, layoutId);

            JSONObject jsParams = new JSONObject();
            jsParams.put(CONTENT_PARAMS, params);
            // The full bean goes through toJson and is then parsed back into a fastjson object.
            // toJson may throw IllegalAccessException, which is caught below.
            jsParams.put(CONTENT_FULL_PARAMS, JSON.parseObject(this.toJson()));
            this.jsParamsObj = jsParams;
        } catch (com.alibaba.fastjson.JSONException | IllegalAccessException e) {
            FastLogUtils.w(TAG, "setJsParamsObj Exception: " + e.getMessage());
            this.jsParamsObj = new JSONObject();
        }
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public void setParameter(String parameter) {
        this.parameter_ = parameter;
    }

    public void setType(String type) {
        this.type_ = type;
    }

    public String getAbilityContent() {
        return abilityContent_;
    }

    public String getAbilityDescription() {
        return abilityDescription_;
    }

    public String getAbilityImageUrl() {
        return abilityImageUrl_;
    }

    public void setAppId(String appId) {
        this.appId_ = appId;
    }

    public void setDetailId(String detailId) {
        this.detailId_ = detailId;
    }

    public void setQuickCard(String quickCard) {
        this.quickCard = quickCard;
    }

    public String getAbilityName() {
        return abilityName_;
    }

    @Override
    public String toString() {
        String lineSeparator = System.getProperty("line.separator");
        StringBuilder strBld = new StringBuilder(SearchAbilityItemBean.class.getName());
        String content = " { " + "type_: " + type_ + lineSeparator
            + "abilityName_: " + abilityName_ + lineSeparator
            + "appId_: " + appId_ + lineSeparator
            + "abilityBrief_: " + abilityBrief_ + lineSeparator
            + "abilityDescription_: " + abilityDescription_ + lineSeparator
            + "abilityImageUrl_: " + abilityImageUrl_ + lineSeparator
            + "appName_: " + appName_ + lineSeparator
            + "appIcon_: " + appIcon_ + lineSeparator
            + "appPkgName_:" + appPkgName_ + lineSeparator
            + "abilityContent_:" + abilityContent_ + lineSeparator
            + "cardTemplateUrl_:" + cardTemplateUrl_ + lineSeparator
            + "cardTemplateintegritySign_:" + cardTemplateintegritySign_
            + "parameter_:" + parameter_ + lineSeparator + "}";
        strBld.append(content);
        return strBld.toString();
    }

    public String getAppIcon() {
        return appIcon_;
    }

    public String getAppName() {
        return appName_;
    }

    public String getAppPkgName() {
        return appPkgName_;
    }

    public String getCardTemplateUrl() {
        return cardTemplateUrl_;
    }
}
