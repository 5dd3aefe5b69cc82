/*
 * Holds the values reported for a card click, which are handed to ICardReportDelegate.onCardClick.
 * Instances come only from the nested Builder. The Builder can be seeded from a BaseCardBean,
 * adjusted with chained setters, and then build copies every field into the private constructor.
 * Seeding reads common fields from any card, but ctype and submit type only from a
 * BaseDistCardBean; two helper rules derive the detail id and the deep-link package. The object
 * has no setters, and any field never set stays null or zero, except toReportOperate, which
 * defaults to true.
 */
package com.huawei.appgallery.foundation.ui.framework.dispatcher;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.bean.ServiceInfo;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.fastapp.ListUtils2;

import java.util.List;

public class CardReportData {

    private String detailId;

    private String anchor;

    private String serviceType;

    private String appId;

    private String packageName;

    private String layoutName;

    private int cType;

    /**
     * Has no Builder setter: it is filled only when the Builder is seeded from a BaseDistCardBean,
     * and is otherwise zero.
     */
    private int submitType;

    private int detailType;

    private int faInstalled;

    /**
     * Defaults to true through the Builder; only toReportOperate(false) turns it off.
     */
    private boolean toReportOperate;

    private String dpPkgName;

    public static class Builder {
        private String detailId;
        private String anchor;
        private String serviceType;

        private String appId;
        private String packageName;
        private String layoutName;
        private String dpPkgName;

        private int cType;
        private int submitType;
        private int detailType;
        private int faInstalled;

        /**
         * True unless cleared, so reporting is on by default for both Builder constructors.
         */
        private boolean toReportOperate = true;
        /**
         * Starts empty, with strings null and ints zero, so every wanted value must come from the
         * setters.
         */
        public Builder() {
        }

        /**
         * Seeds the builder from card, which must not be null because its getters are called
         * directly; the setters called afterwards can still override any seeded value.
         */
        public Builder(BaseCardBean card) {
            detailId = getCardReportDetailId(card);
            anchor = card.getAnchor();
            appId = card.getAppid_();
            packageName = card.getPackage_();
            detailType = card.detailType_;
            layoutName = card.getLayoutName();
            dpPkgName = getDpPkgName(card);

            // Only distribution cards carry ctype and submit type; for other cards both stay zero.
            if (card instanceof BaseDistCardBean) {
                BaseDistCardBean distCardBean = (BaseDistCardBean) card;
                cType = distCardBean.getCtype_();
                submitType = distCardBean.getSubmitType_();
            }
        }

        public Builder detailId(String detailId) {
            this.detailId = detailId;
            return this;
        }

        public Builder anchor(String anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder serviceType(String serviceType) {
            this.serviceType = serviceType;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder cType(int cType) {
            this.cType = cType;
            return this;
        }

        public Builder faInstalled(int faInstalled) {
            this.faInstalled = faInstalled;
            return this;
        }

        public Builder layoutName(String layoutName) {
            this.layoutName = layoutName;
            return this;
        }

        public Builder toReportOperate(boolean toReportOperate) {
            this.toReportOperate = toReportOperate;
            return this;
        }

        public Builder dpPkgName(String dpPkgName){
            this.dpPkgName = dpPkgName;
            return this;
        }

        /**
         * Picks the detail id to report. The first service info's detail id wins when the card is
         * a BaseDistCardBean with a non-empty list and that id is non-empty; otherwise the card's
         * own detail id is used. For example, a card with detail id A and service infos [B, C]
         * reports B, and reports A if B is empty.
         */
        private String getCardReportDetailId(BaseCardBean card) {
            if (card == null) {
                return "";
            }
            String rawDetailId = card.getDetailId_();
            if (!(card instanceof BaseDistCardBean)) {
                return rawDetailId;
            }
            List<ServiceInfo> serviceInfos = ((BaseDistCardBean) card).getServiceInfos();
            if (ListUtils2.isEmpty(serviceInfos)) {
                return rawDetailId;
            }

            String detailId = serviceInfos.get(0).getDetailId();
            if (TextUtils.isEmpty(detailId)) {
                return rawDetailId;
            }

            return detailId;
        }

        /**
         * Returns the deep-link package only when every check passes in order: distribution card,
         * ctype 3, jump type 1, a non-empty deep link and a non-empty package. Any failed check
         * yields an empty string rather than null.
         */
        private String getDpPkgName(BaseCardBean card) {
            if (card == null) {
                return "";
            }
            if (!(card instanceof BaseDistCardBean)) {
                return "";
            }
            if (((BaseDistCardBean) card).getCtype_() != 3) {
                return "";
            }
            if (card.getJumpType() != 1) {
                return "";
            }
            if (TextUtils.isEmpty(card.getDeepLink_())) {
                return "";
            }
            if (TextUtils.isEmpty(card.getDpPkgName())) {
                return "";
            }
            return card.getDpPkgName();
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several snapshots.
         */
        public CardReportData build() {
            return new CardReportData(this);
        }
    }

    /**
     * Copies every builder field; the outer class can read the Builder's private fields because
     * the Builder is nested in it.
     */
    private CardReportData(Builder builder) {
        detailId = builder.detailId;
        anchor = builder.anchor;
        serviceType = builder.serviceType;
        appId = builder.appId;
        packageName = builder.packageName;
        cType = builder.cType;
        submitType = builder.submitType;
        detailType = builder.detailType;
        layoutName = builder.layoutName;
        faInstalled = builder.faInstalled;
        toReportOperate = builder.toReportOperate;
        dpPkgName = builder.dpPkgName;
    }

    public int getCtype() {
        return cType;
    }

    public int getFaInstalled() {
        return faInstalled;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getAnchor() {
        return anchor;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getAppId() {
        return appId;
    }

    public int getSubmitType() {
        return submitType;
    }

    public int getDetailType() {
        return detailType;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public boolean isToReportOperate() {
        return toReportOperate;
    }
    
    public String getDpPkgName() {
        return this.dpPkgName;
    }
}
