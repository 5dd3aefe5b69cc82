/*
 * Carries the server's startup reply and, through saveParams, copies its settings into
 * process-wide singletons and stored preferences. Nested JsonBean types hold backup addresses
 * (IPInfo), groups of apps offered at first setup (OOBEInfos of OOBEAppInfo, which may nest
 * through dependApp_) and tab descriptors (TabInfo). saveParams reads the request's service type,
 * then applies, in order, the device type, three log-report switches, the site id, download-layer
 * settings, the roaming state and physical zone, the signature and the GMS flag. The roaming step
 * and the zone step share the "physical_address" and "roam_time" preference entries, so they must
 * run in that order.
 */
package com.huawei.appgallery.foundation.store.bean.startup;

import android.text.TextUtils;

import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.download.IDownloadParam;
import com.huawei.appgallery.foundation.store.kit.JsonBean;
import com.huawei.appgallery.foundation.store.kit.RequestBean;
import com.huawei.appgallery.foundation.store.kit.StoreRequestBean;
import com.huawei.appgallery.foundation.store.kit.StoreResponseBean;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appmarket.framework.analytic.AnalyticUtils;
import com.huawei.appmarket.framework.startevents.bean.CountryInfo;
import com.huawei.appmarket.framework.startevents.bean.UrlInfo;
import com.huawei.appmarket.support.config.SettingsManager;
import com.huawei.appmarket.support.config.SiteConfig;
import com.huawei.appmarket.support.statistics.StatisticsReporter;
import com.huawei.appmarket.support.preference.PreferenceUtils;
import com.huawei.appmarket.sdk.common.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Field values arrive as parsed reply data; the getters and setters only store and return them,
 * and saveParams is the one place that acts on them.
 */
public class StartupResponse extends StoreResponseBean
{
    public static final String CHANNELNO_QUERY_FAILURE = "-1";
    public static final String CHANNELNO_USELESS = "0";
    /**
     * Same value the constructor gives mLogin_, so login counts as required unless the server
     * sends another value.
     */
    public static final int MUST_LOGIN = 1;
    /**
     * REPORT_DEFAULT and REPORT_YES are the two values of the three *LogReport_ fields that
     * getLogReport treats as on; the method compares against the literals 1 and -1 rather than
     * these names.
     */
    private static final int REPORT_DEFAULT = -1;
    private static final int REPORT_YES = 1;
    /**
     * SUCCESS (0) differs from the return code 1 the constructor sets, so a response whose code is
     * never filled in does not read as SUCCESS.
     */
    public static final int SUCCESS = 0;
    public static final int SUPPORT = 1;
    private UrlInfo addUrlInfo_;
    /**
     * Backup address list, marked privacy-level for the JSON kit; saveParams hands it unchanged,
     * even when null, to the download interface.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private List<IPInfo> backips_;
    private int biLogReport_;
    private int bigDataLogReport_;
    private List<KeywordInfo> carouselKeywords_;
    private int cdnLogReport_;
    private int gmsSupport_;
    private int isAddUrl_;
    private int isGetSurprise_ = 0;
    private int isPad_;
    private int isPreConn_;
    private int isServiceZone_;
    private int mLogin_;
    private List<StartupResponse.OOBEInfos> oobe_;
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    private String phyZone_;
    /**
     * Zero or negative (including the 0 default when the field is absent) makes saveParams take
     * the not-roaming branch.
     */
    private long roamingTime_;
    private String serviceZone_;
    /**
     * Stored by saveParams only when non-empty, under the service type of the request that
     * produced this reply.
     */
    private String sign_;
    private int siteID_;
    private CountryInfo supportCountry_;
    private int supportWish_;
    private List<StartupResponse.TabInfo> tabInfo_;

    /**
     * Defaults for a reply that omits fields: login required, inside the service zone, all three
     * report flags at -1 so getLogReport treats them as on, no pre-connect, and return code 1.
     */
    public StartupResponse()
    {
        mLogin_ = 1;
        isServiceZone_ = 1;
        cdnLogReport_ = -1;
        biLogReport_ = -1;
        bigDataLogReport_ = -1;
        isPreConn_ = 0;
        setRtnCode_(1);
    }

    // Reporting is on when the server says yes or sends nothing (default).
    private boolean getLogReport(int value)
    {
        boolean report = false;
        // Any other value turns reporting off; for example 1 or -1 give true, while 0 or 2 give
        // false.
        if ((1 == value) || (-1 == value))
            report = true;
        return report;
    }

    /**
     * Hands isPad_ to the settings singleton; saveParams calls this before any other step.
     */
    private void saveDeviceType()
    {
        SettingsManager.getInstance().setDeviceType(getIsPad_());
    }

    public List<StartupResponse.OOBEInfos> getOobe_()
    {
        return oobe_;
    }

    public void setOobe_(List<StartupResponse.OOBEInfos> paramOobe_)
    {
        oobe_ = paramOobe_;
    }

    public int getIsPreConn_()
    {
        return isPreConn_;
    }

    public void setIsPreConn_(int isPreConn)
    {
        isPreConn_ = isPreConn;
    }

    public int getIsServiceZone_()
    {
        return isServiceZone_;
    }

    public void setIsServiceZone_(int isServiceZone)
    {
        isServiceZone_ = isServiceZone;
    }

    public int getCdnLogReport_()
    {
        return cdnLogReport_;
    }

    public void setCdnLogReport_(int cdnLogReport)
    {
        cdnLogReport_ = cdnLogReport;
    }

    public int getBiLogReport_()
    {
        return biLogReport_;
    }

    public void setBiLogReport_(int biLogReport)
    {
        biLogReport_ = biLogReport;
    }

    public int getBigDataLogReport_()
    {
        return bigDataLogReport_;
    }

    public void setBigDataLogReport_(int bigDataLogReport)
    {
        bigDataLogReport_ = bigDataLogReport;
    }

    public CountryInfo getSupportCountry_()
    {
        return supportCountry_;
    }

    public void setSupportCountry_(CountryInfo supportCountry)
    {
        supportCountry_ = supportCountry;
    }

    public List<StartupResponse.IPInfo> getBackips_()
    {
        return backips_;
    }

    public void setBackips_(List<StartupResponse.IPInfo> paramBackips_)
    {
        backips_ = paramBackips_;
    }

    public List<StartupResponse.TabInfo> getTabInfo_()
    {
        return tabInfo_;
    }

    public void setTabInfo_(List<StartupResponse.TabInfo> paramTabInfo_)
    {
        tabInfo_ = paramTabInfo_;
    }

    public List<KeywordInfo> getCarouselKeywords_()
    {
        return carouselKeywords_;
    }

    public void setCarouselKeywords_(List<KeywordInfo> paramCarouselKeywords_)
    {
        carouselKeywords_ = paramCarouselKeywords_;
    }

    public int getmLogin_()
    {
        return mLogin_;
    }

    public void setmLogin_(int login)
    {
        mLogin_ = login;
    }

    public String getSign_()
    {
        return sign_;
    }

    public void setSign_(String paramSign_)
    {
        sign_ = paramSign_;
    }

    public int getSiteID_()
    {
        return siteID_;
    }

    public void setSiteID_(int siteID)
    {
        siteID_ = siteID;
    }

    public int getIsAddUrl_()
    {
        return isAddUrl_;
    }

    public void setIsAddUrl_(int isAddUrl)
    {
        isAddUrl_ = isAddUrl;
    }

    public UrlInfo getAddUrlInfo_()
    {
        return addUrlInfo_;
    }

    public void setAddUrlInfo_(UrlInfo addUrlInfo)
    {
        addUrlInfo_ = addUrlInfo;
    }

    public int getIsGetSurprise_()
    {
        return isGetSurprise_;
    }

    public void setIsGetSurprise_(int isGetSurprise)
    {
        isGetSurprise_ = isGetSurprise;
    }

    public int getIsPad_()
    {
        return isPad_;
    }

    public void setIsPad_(int isPad)
    {
        isPad_ = isPad;
    }

    public int getSupportWish_()
    {
        return supportWish_;
    }

    public void setSupportWish_(int supportWish)
    {
        supportWish_ = supportWish;
    }

    public String getServiceZone_()
    {
        return serviceZone_;
    }

    public void setServiceZone_(String paramServiceZone_)
    {
        serviceZone_ = paramServiceZone_;
    }

    public String getPhyZone_()
    {
        return phyZone_;
    }

    public void setPhyZone_(String paramPhyZone_)
    {
        phyZone_ = paramPhyZone_;
    }

    public long getRoamingTime_()
    {
        return roamingTime_;
    }

    public void setRoamingTime_(long roamingTime)
    {
        roamingTime_ = roamingTime;
    }

    public int getGmsSupport_()
    {
        return gmsSupport_;
    }

    public void setGmsSupport_(int gmsSupport)
    {
        gmsSupport_ = gmsSupport;
    }

    /**
     * With no request, saveParams falls back to the default service type, which only affects where
     * the signature is stored.
     */
    public void saveParams()
    {
        saveParams(null);
    }

    /**
     * Applies this reply to the running app; it has no return value, and each step writes into a
     * different singleton or into the preference store, so calling it twice repeats the same
     * writes.
     */
    public void saveParams(RequestBean requestBean)
    {
        int serviceType = AppStoreType.getDefaultServiceType();
        // Only a StoreRequestBean supplies a service type; null or any other RequestBean keeps the
        // default.
        if ((requestBean != null) && ((requestBean instanceof StoreRequestBean)))
        {
            StoreRequestBean storeRequestBean = (StoreRequestBean)requestBean;
            serviceType = storeRequestBean.getServiceType_();
        }
        saveDeviceType();
        // Both analytics switches go through getLogReport, so an omitted field (-1) enables
        // reporting.
        AnalyticUtils.setBiLogReport(getLogReport(getBiLogReport_()));
        StatisticsReporter.setBigDataLogReport(getLogReport(getBigDataLogReport_()));
        SiteConfig.instance.setSiteId(getSiteID_());
        // Three separate lookups of the download interface deliver the pre-connect flag, the
        // backup addresses and the CDN report switch, the last one converted to a boolean the same
        // way as the analytics switches.
        InterfaceBusManager.callMethod(IDownloadParam.class).onObatinPreConn(getIsPreConn_());
        InterfaceBusManager.callMethod(IDownloadParam.class).onObatinBackupIps(getBackips_());
        InterfaceBusManager.callMethod(IDownloadParam.class).onObatinCdnLogReport(getLogReport(getCdnLogReport_()));
        if (roamingTime_ <= 0L)
        {
            // Not roaming: clear the stored physical zone and roaming time
            String lastPhyZone = PreferenceUtils.getPreferences().getString("physical_address", "");
            // Missing entries read as "" and 0, which the check below treats as nothing stored.
            long lastRoamTime = PreferenceUtils.getPreferences().getLong("roam_time", 0L);
            // A leftover entry is keyed by the last zone followed by the last roam time, for
            // example zone "AB" with time 1500 gives key "AB1500"; the key can only be formed when
            // both parts were stored, so otherwise nothing is removed.
            if ((lastRoamTime != 0L) && (!StringUtil.isEmpty(lastPhyZone)))
                PreferenceUtils.getPreferences().remove(lastPhyZone + lastRoamTime);
            PreferenceUtils.getPreferences().remove("physical_address");
            PreferenceUtils.getPreferences().remove("roam_time");
            // HcridSession is reset along with the preferences so the in-memory and stored roaming
            // state agree.
            HcridSession.getInstance().setRoamingTime(0L);
            HcridSession.getInstance().setLastPhyZone("");
        }
        else
        {
            // Only the time is written here; the zone is written by the step below, whichever
            // branch ran.
            PreferenceUtils.getPreferences().putLong("roam_time", roamingTime_);
            HcridSession.getInstance().setRoamingTime(roamingTime_);
        }
        // Runs after the roaming block on purpose: if the not-roaming branch cleared
        // "physical_address", a zone sent in this same reply is written back; in the other order
        // the new zone would be erased.
        if (!StringUtil.isEmpty(phyZone_))
        {
            PreferenceUtils.getPreferences().putString("physical_address", phyZone_);
            HcridSession.getInstance().setLastPhyZone(phyZone_);
        }
        // An empty or missing sign leaves the previously stored signature for that service type
        // untouched.
        if (!TextUtils.isEmpty(getSign_()))
            HcridSession.getInstance().setSign(getSign_(), serviceType);
        // Written on every call, so a reply without the field resets the session's GMS flag to 0.
        HcridSession.getInstance().setGmsSupport(gmsSupport_);
    }

    /**
     * One backup address entry; the fields are public and both are marked privacy-level for the
     * JSON kit.
     */
    public static class IPInfo extends JsonBean
    {

        @FieldSecurity(security=SecurityLevel.PRIVACY)
        public String uri_;
        @FieldSecurity(security=SecurityLevel.PRIVACY)
        public int use_;
    }

    /**
     * One app offered during first setup; defaults are unselected, maple_ 0 and selectRule_ 1
     * until the reply supplies other values.
     */
    public static class OOBEAppInfo extends JsonBean
        implements Serializable
    {
        /**
         * Declared so saved instances keep a stable serialized form; TabInfo declares the same
         * number, which is harmless because each class checks only its own.
         */
        private static final long serialVersionUID = -7359843954110334175L;
        private String detailId_;
        private String downurl_;
        /**
         * Apps of the same type listed under this one, so entries can nest to any depth; null when
         * the reply has none.
         */
        private List<StartupResponse.OOBEAppInfo> dependApp_ = null;
        private int gmsSupportFlag_;
        private String icon_;
        private String id_;
        private int maple_ = 0;
        private String name_;
        private String package_;
        private boolean selected_ = false;
        private int selectRule_ = 1;
        private String sha256_;
        private String size_;
        private String targetSdk_;
        private String versionCode_;

        public String getDetailId_()
        {
            return detailId_;
        }

        public List<StartupResponse.OOBEAppInfo> getDependApp_()
        {
            return dependApp_;
        }

        public String getDownurl_()
        {
            return downurl_;
        }

        public int getGmsSupportFlag_()
        {
            return gmsSupportFlag_;
        }

        public String getIcon_()
        {
            return icon_;
        }

        public String getId_()
        {
            return id_;
        }

        public int getMaple_()
        {
            return maple_;
        }

        public String getName_()
        {
            return name_;
        }

        public String getPackage_()
        {
            return package_;
        }

        public int getSelectRule_()
        {
            return selectRule_;
        }

        public String getSha256_()
        {
            return sha256_;
        }

        public String getSize_()
        {
            return size_;
        }

        public String getTargetSdk_()
        {
            return targetSdk_;
        }

        public String getVersionCode_()
        {
            return versionCode_;
        }

        public boolean isSelected_()
        {
            return selected_;
        }

        public void setDependApp_(List<StartupResponse.OOBEAppInfo> paramDependApp_)
        {
            dependApp_ = paramDependApp_;
        }

        public void setDetailId_(String paramDetailId_)
        {
            detailId_ = paramDetailId_;
        }

        public void setDownurl_(String paramDownurl_)
        {
            downurl_ = paramDownurl_;
        }

        public void setGmsSupportFlag_(int gmsSupportFlag)
        {
            gmsSupportFlag_ = gmsSupportFlag;
        }

        public void setIcon_(String paramIcon_)
        {
            icon_ = paramIcon_;
        }

        public void setId_(String paramId_)
        {
            id_ = paramId_;
        }

        public void setMaple_(int maple)
        {
            maple_ = maple;
        }

        public void setName_(String paramName_)
        {
            name_ = paramName_;
        }

        public void setPackage_(String paramPackage_)
        {
            package_ = paramPackage_;
        }

        public void setSelected_(boolean selected)
        {
            selected_ = selected;
        }

        public void setSelectRule_(int selectRule)
        {
            selectRule_ = selectRule;
        }

        public void setSha256_(String paramSha256_)
        {
            sha256_ = paramSha256_;
        }

        public void setSize_(String paramSize_)
        {
            size_ = paramSize_;
        }

        public void setTargetSdk_(String paramTargetSdk_)
        {
            targetSdk_ = paramTargetSdk_;
        }

        public void setVersionCode_(String paramVersionCode_)
        {
            versionCode_ = paramVersionCode_;
        }
    }

    /**
     * A group of first-setup apps: apps_ and hiddenApps_ are two separate lists of OOBEAppInfo,
     * with a count of selected entries and a change id that defaults to 0.
     */
    public static class OOBEInfos extends JsonBean
        implements Serializable
    {
        private static final long serialVersionUID = 7371874509115451850L;
        private List<StartupResponse.OOBEAppInfo> apps_;
        private int changeID_ = 0;
        private List<StartupResponse.OOBEAppInfo> hiddenApps_;
        private int selectedCount_;

        public List<StartupResponse.OOBEAppInfo> getApps_()
        {
            return apps_;
        }

        public int getChangeID_()
        {
            return changeID_;
        }

        public List<StartupResponse.OOBEAppInfo> getHiddenApps_()
        {
            return hiddenApps_;
        }

        public int getSelectedCount_()
        {
            return selectedCount_;
        }

        public void setApps_(List<StartupResponse.OOBEAppInfo> paramApps_)
        {
            apps_ = paramApps_;
        }

        /**
         * Unlike the other setters, this name has no trailing underscore.
         */
        public void setChangeID(int changeID)
        {
            changeID_ = changeID;
        }

        public void setHiddenApps_(List<StartupResponse.OOBEAppInfo> paramHiddenApps_)
        {
            hiddenApps_ = paramHiddenApps_;
        }

        public void setSelectedCount_(int selectedCount)
        {
            selectedCount_ = selectedCount;
        }
    }

    /**
     * Describes one tab: name, icons, tag, statistics key, trace, style and position, plus a
     * margin that starts at 41 when the reply omits it.
     */
    public static class TabInfo extends JsonBean
        implements Serializable
    {
        /**
         * Kept as a string, matching the String type of currentTag_.
         */
        public static final String SELECTED_TAG = "1";
        /**
         * STYLE_DEF and STYLE_IMM are the two named values for style_, whose default 0 equals
         * STYLE_DEF.
         */
        public static final int STYLE_DEF = 0;
        public static final int STYLE_IMM = 1;
        private static final long serialVersionUID = -7359843954110334175L;
        private String currentTag_;
        /**
         * Defaults to 0, the FixSortType.NOT_FIXED value.
         */
        private int fixedSort_ = 0;
        private String funFlag_;
        /**
         * Unlike the other fields, this one has no trailing underscore and is set through
         * setIndex.
         */
        private int index;
        private int marginTop_ = 41;
        private String statKey_;
        private int style_;
        private String tabIconClicked_;
        private String tabIcon_;
        private String tabId_;
        private String tabName_;
        private String trace_;

        public String getCurrentTag_()
        {
            return currentTag_;
        }

        public int getFixedSort_()
        {
            return fixedSort_;
        }

        public String getFunFlag_()
        {
            return funFlag_;
        }

        public int getIndex()
        {
            return index;
        }

        public int getMarginTop_()
        {
            return marginTop_;
        }

        public String getStatKey_()
        {
            return statKey_;
        }

        public int getStyle_()
        {
            return style_;
        }

        public String getTabIconClicked_()
        {
            return tabIconClicked_;
        }

        public String getTabIcon_()
        {
            return tabIcon_;
        }

        public String getTabId_()
        {
            return tabId_;
        }

        public String getTabName_()
        {
            return tabName_;
        }

        public String getTrace_()
        {
            return trace_;
        }

        public void setCurrentTag_(String paramCurrentTag_)
        {
            currentTag_ = paramCurrentTag_;
        }

        public void setFixedSort_(int fixedSort)
        {
            fixedSort_ = fixedSort;
        }

        public void setFunFlag_(String paramFunFlag_)
        {
            funFlag_ = paramFunFlag_;
        }

        public void setIndex(int tabIndex)
        {
            index = tabIndex;
        }

        public void setMarginTop_(int marginTop)
        {
            marginTop_ = marginTop;
        }

        public void setStatKey_(String paramStatKey_)
        {
            statKey_ = paramStatKey_;
        }

        public void setStyle_(int style)
        {
            style_ = style;
        }

        public void setTabIconClicked_(String paramTabIconClicked_)
        {
            tabIconClicked_ = paramTabIconClicked_;
        }

        public void setTabIcon_(String paramTabIcon_)
        {
            tabIcon_ = paramTabIcon_;
        }

        public void setTabId_(String paramTabId_)
        {
            tabId_ = paramTabId_;
        }

        public void setTabName_(String paramTabName_)
        {
            tabName_ = paramTabName_;
        }

        public void setTrace_(String paramTrace_)
        {
            trace_ = paramTrace_;
        }

        @Override
        public String toString()
        {
            // Lists index, id, name, tag, trace, margin, statistics key and style; icons, funFlag_
            // and fixedSort_ are left out. The 256 is only the builder's starting capacity and
            // grows if needed.
            return new StringBuilder(256).append("TabInfo [index=").append(getIndex()).append(", tabId_=").append(getTabId_()).append(", tabName_=").append(getTabName_()).append(", currentTag_=").append(getCurrentTag_()).append(", trace_=").append(getTrace_()).append(", marginTop_=").append(getMarginTop_()).append(", statKey_=").append(getStatKey_()).append(", style_=").append(getStyle_()).append("]").toString();
        }

        /**
         * Named values for fixedSort_: 1 marks a tab as fixed in position, 0 as not fixed.
         */
        public static abstract interface FixSortType
        {
            public static final int FIXED = 1;
            public static final int NOT_FIXED = 0;
        }
    }
}
