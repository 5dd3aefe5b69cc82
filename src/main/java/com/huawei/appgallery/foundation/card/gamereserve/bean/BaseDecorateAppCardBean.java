/*
 * Card data for an app card decorated with extra entries whose kinds are listed in DecorateType.
 * The entries arrive from the network in decorateContentList. getDecorateContentList builds
 * decorateInfoList from it once, dropping null entries and those whose filter rejects them, and
 * stamping each kept entry with this card's layout name and ID. Each entry's filter requires a
 * name and, depending on its ctype, a detail ID or a package before it defers to the base filter.
 */
package com.huawei.appgallery.foundation.card.gamereserve.bean;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.normal.bean.NormalCardBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.fastapp.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseDecorateAppCardBean extends NormalCardBean {

    public static final int GIFT_TYPE = 7;

    public static final long serialVersionUID = 4648100284224582286L;

    public int styleType_;
    public String decorateName_;
    public int decoratePosition = 0;
    public int decorateOffset = 0;

    @NetworkTransmission
    public List<AppDecorateInfo> decorateContentList;
    /**
     * Filtered copy of decorateContentList, created on the first non-empty call to
     * getDecorateContentList and reused afterwards.
     */
    public List<AppDecorateInfo> decorateInfoList;

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public List<AppDecorateInfo> getDecorateContentList() {
        // An empty or null source list is returned as is, so callers may get null, and no cached
        // list is built.
        if (ListUtils.isEmpty(this.decorateContentList)) {
            return this.decorateContentList;
        } else {
            // Built only once; a later setDecorateContentList does not rebuild it, because
            // decorateInfoList is already non-null.
            if (this.decorateInfoList == null) {
                this.decorateInfoList = new ArrayList<>();
                for (AppDecorateInfo appDecorateInfo : this.decorateContentList) {
                    if (appDecorateInfo != null) {
                        // filter returns true for entries to drop, so only entries that pass are
                        // kept.
                        if (!appDecorateInfo.filter(0)) {
                            appDecorateInfo.setLayoutName(getLayoutName());
                            appDecorateInfo.setLayoutID(getLayoutID());
                            this.decorateInfoList.add(appDecorateInfo);
                        }
                    }
                }
            }
        }
        return this.decorateInfoList;
    }

    public String getDecorateName_() {
        return this.decorateName_;
    }

    public int getDecorateOffset() {
        return this.decorateOffset;
    }

    public int getDecoratePosition() {
        return this.decoratePosition;
    }

    public int getStyleType_() {
        return this.styleType_;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setDecorateContentList(List<AppDecorateInfo> decorateContentList) {
        this.decorateContentList = decorateContentList;
    }

    public void setDecorateName_(String decorateName) {
        this.decorateName_ = decorateName;
    }

    public void setDecorateOffset(int decorateOffset) {
        this.decorateOffset = decorateOffset;
    }

    public void setDecoratePosition(int decoratePosition) {
        this.decoratePosition = decoratePosition;
    }

    public void setStyleType_(int styleType_) {
        this.styleType_ = styleType_;
    }

    public static class AppDecorateInfo extends BaseDistCardBean {

        public static final long serialVersionUID = -7478756363040473559L;

        @NetworkTransmission
        public String packageName;

        @NetworkTransmission
        public int decorateType;

        /**
         * Values for decorateType.
         */
        public interface DecorateType {
            public static final int DECORATE_FAST_APP = 0;
            public static final int DECORATE_TOPIC = 1;
            public static final int DECORATE_THEME = 2;
            public static final int DECORATE_ACTIVITY = 3;
            public static final int DECORATE_GIFT = 4;
        }

        public int getDecorateType() {
            return this.decorateType;
        }

        public String getPackageName() {
            return this.packageName;
        }

        @Override
        public boolean filter(int filterType) {
            boolean isNameNullOrEmpty;
            boolean isPkgAndPkgNameNullOrEmpty;
            boolean isH5FastApp;
            // An entry with an empty name is always rejected.
            if (TextUtils.isEmpty(getName_())) {
                isNameNullOrEmpty = true;
            } else {
                isNameNullOrEmpty = false;
            }
            // For ctype other than 3 a detail ID is required. For ctype 3 the entry is rejected
            // when both package fields are empty; otherwise an H5 fast app passes, and any other
            // entry still needs a detail ID. Example: ctype 3, package "x", not H5, empty detail
            // ID gives true, so the entry is dropped.
            if (getCtype_() != 3) {
                isPkgAndPkgNameNullOrEmpty = TextUtils.isEmpty(getDetailId_());
            } else if (TextUtils.isEmpty(getPackage_()) && TextUtils.isEmpty(getPackageName())) {
                isPkgAndPkgNameNullOrEmpty = true;
            } else {
                isH5FastApp = isH5FastApp();
                if (isH5FastApp) {
                    isPkgAndPkgNameNullOrEmpty = false;
                } else {
                    isPkgAndPkgNameNullOrEmpty = TextUtils.isEmpty(getDetailId_());
                }
            }
            // The variable is reused to hold the result; the base filter runs only when both local
            // checks passed, because || short-circuits.
            isH5FastApp = (isNameNullOrEmpty || isPkgAndPkgNameNullOrEmpty) || super.filter(filterType);
            return isH5FastApp;
        }

        public void setDecorateType(int decorateType) {
            this.decorateType = decorateType;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }
}
