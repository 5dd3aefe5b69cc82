/*
 * Holds the data for a decorated app card: server-sent style type, decoration name and decoration
 * entries, plus locally set position, offset, call and tracking fields. The nested AppDecorateInfo
 * entries each decide whether they are valid through filter. getDecorateContentList runs that
 * check on the raw entries, keeps the valid ones in a second list and stamps each with this card's
 * layout name and ID. Equality and hashing are left to the parent bean.
 */
package com.huawei.appgallery.foundation.card.gamereserve.bean;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.fastapp.ListUtils3;

import java.util.ArrayList;
import java.util.List;

public class DecorateAppCardBean extends OrderAppCardBean {

    /**
     * 可视化装修信息类型：gift
     */
    public static final int GIFT_TYPE = 7;
    private static final long serialVersionUID = 4648100284224582286L;

    /**
     * Marked for network transmission, as are decorateName and decorateContentList; the other
     * fields here are set only through setters.
     */
    @NetworkTransmission
    private int styleType;

    /**
     * Defaults to 0 and, like decorateOffset, is read and written only through its accessors.
     */
    private int decoratePosition = 0;

    private int decorateOffset = 0;

    @NetworkTransmission
    private String decorateName;

    @NetworkTransmission
    private List<AppDecorateInfo> decorateContentList;

    /**
     * Cache of the valid entries from decorateContentList, built on the first non-empty call to
     * getDecorateContentList.
     */
    private List<AppDecorateInfo> decorateInfoList;

    private String thirdPartyPkg; // 第三方包名
    private String callParam; // 调用参数
    private String callType; // 类型
    private String globalTrace;
    private String channelId; // 渠道号

    private String referrer;

    /**
     * Delegates to the parent bean, so none of the fields declared here take part in equality;
     * hashCode matches this.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public String getCallParam() {
        return callParam;
    }

    public String getCallType() {
        return callType;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * A null or empty raw list is returned as is, so callers may get null. Otherwise the filtered
     * list is built once and returned on every later call, even if setDecorateContentList replaces
     * the raw list afterwards.
     */
    public List<AppDecorateInfo> getDecorateContentList() {
        if (ListUtils3.isNullOrEmpty(decorateContentList)) {
            return decorateContentList;
        }
        if (decorateInfoList == null) {
            decorateInfoList = new ArrayList<>();
            for (AppDecorateInfo decorateInfo : decorateContentList) {
                // Null entries and entries whose filter returns true are dropped; layout data is
                // copied only onto the entries that are kept.
                if (decorateInfo != null && !decorateInfo.filter(0)) {
                    decorateInfo.setLayoutName(getLayoutName());
                    decorateInfo.setLayoutID(getLayoutID());
                    decorateInfoList.add(decorateInfo);
                }
            }
        }
        return decorateInfoList;
    }

    public String getDecorateName() {
        return decorateName;
    }

    public int getDecorateOffset() {
        return decorateOffset;
    }

    public int getDecoratePosition() {
        return decoratePosition;
    }

    public String getGlobalTrace() {
        return globalTrace;
    }

    public String getReferrer() {
        return referrer;
    }

    public int getStyleType() {
        return styleType;
    }

    public String getThirdPartyPkg() {
        return thirdPartyPkg;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setCallParam(String callParam) {
        this.callParam = callParam;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDecorateContentList(List<AppDecorateInfo> decorateContentList) {
        this.decorateContentList = decorateContentList;
    }

    public void setDecorateName(String decorateName) {
        this.decorateName = decorateName;
    }

    public void setDecorateOffset(int decorateOffset) {
        this.decorateOffset = decorateOffset;
    }

    public void setDecoratePosition(int decoratePosition) {
        this.decoratePosition = decoratePosition;
    }

    public void setGlobalTrace(String globalTrace) {
        this.globalTrace = globalTrace;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    public void setThirdPartyPkg(String thirdPartyPkg) {
        this.thirdPartyPkg = thirdPartyPkg;
    }

    public static class AppDecorateInfo extends BaseDistCardBean {

        public static final String DECORATE_ANCHOR = "gift";

        private static final long serialVersionUID = -7478756363040473559L;

        @NetworkTransmission
        private int decorateType;

        @NetworkTransmission
        private String packageName;

        /**
         * Each entry reports the same anchor, whatever its decorateType.
         */
        @Override
        public String getAnchor() {
            return DECORATE_ANCHOR;
        }

        public int getDecorateType() {
            return decorateType;
        }

        public String getPackageName() {
            return packageName;
        }

        /**
         * Returns true, meaning drop the entry, when the name is empty, the ctype rules fail, or
         * the parent filter rejects it.
         */
        @Override
        public boolean filter(int type) {
            return TextUtils.isEmpty(getName_()) || isInvalidCtype() || super.filter(type);
        }

        public void setDecorateType(int decorateType) {
            this.decorateType = decorateType;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        /**
         * For ctype 3, the entry is invalid if it has no package in either field, or if it is not
         * an H5 fast app and has no detail ID. Example: ctype 3, package set, H5 fast app, empty
         * detail ID gives valid. For any other ctype, only an empty detail ID makes it invalid.
         */
        private boolean isInvalidCtype() {
            if (3 == getCtype_()) {
                return TextUtils.isEmpty(getPackage_()) && TextUtils.isEmpty(getPackageName()) ||
                        (!isH5FastApp() && TextUtils.isEmpty(getDetailId_()));
            }
            return TextUtils.isEmpty(getDetailId_());
        }

        /**
         * Values for decorateType; nothing in this file reads them.
         */
        public interface DecorateType {
            int DECORATE_FAST_APP = 0; // 快应用的类型

            int DECORATE_TOPIC = 1; // 专题的类型

            int DECORATE_THEME = 2; // 主题风格的类型

            int DECORATE_ACTIVITY = 3; // 活动的类型

            int DECORATE_GIFT = 4; // 礼包的类型
        }
    }
}
