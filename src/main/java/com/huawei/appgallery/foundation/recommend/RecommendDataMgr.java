/*
 * Holds the recommendation, value-added and ad switch states behind a lazily created singleton.
 * The recommendation switch comes from a value persisted in SettingsStore when HomeCountryUtils
 * reports the local switch enabled, and otherwise from in-memory fields that count only for a
 * logged-in user; a trial agreement always reads as closed. The ad switch depends on the ad mode
 * for the home country, is forced to 0 when the child-protection query returns true, and otherwise
 * comes from the stored adSwitch value.
 */
package com.huawei.appgallery.foundation.recommend;

import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.SignType;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.fastapp.AdPolicy;
import com.huawei.fastapp.AdPolicyProvider;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.SettingsStore;
import com.huawei.hmf.qinvoke.DInvoke;
import com.huawei.hmf.qinvoke.DResult;

public class RecommendDataMgr {

    private static final String CHILD_PROTECTED_URI = "api://ContentRestrict/IContentRestrictionAgent/isChildProtected";
    private static RecommendDataMgr instance;
    private int adValueSwitchStatus;
    private boolean showSwitch;
    /**
     * -1 means unset, the value SwitchStatus names DEFAULT; clearSwitchCache puts it back to this.
     */
    private int switchStatus = -1;
    private int valueAddedSwitchStatus;

    /**
     * The value-added and ad-value switches start at 1, the value SwitchStatus names OPENED.
     */
    public RecommendDataMgr() {
        this.valueAddedSwitchStatus = 1;
        this.adValueSwitchStatus = 1;
    }

    private void cacheSwitchStatus(int i) {
        SettingsStore.getInstance().putInt(RecommendSwitchConstant.SWITCHKEY, i);
    }

    /**
     * A null or unsuccessful DInvoke result logs an error and yields false, so ads are not forced
     * off then; a successful result is read as a boolean defaulting to false.
     */
    private boolean getChildProtectedAdsStatus() {
        DResult call = DInvoke.getInstance().call(CHILD_PROTECTED_URI);
        if (call == null || !call.isSuccessful()) {
            AppLogger.error("RecommendDataMgr", "call dinvoke error! cant get ChildProtectedAdsStatus");
            return false;
        }
        return call.toBoolean(false);
    }

    /**
     * The method already locks the class, so the inner block takes the same lock again; the
     * instance is created on the first call.
     */
    public static synchronized RecommendDataMgr getInstance() {
        RecommendDataMgr recommendDataMgr;
        synchronized (RecommendDataMgr.class) {
            if (instance == null) {
                instance = new RecommendDataMgr();
            }
            recommendDataMgr = instance;
        }
        return recommendDataMgr;
    }

    /**
     * Writes the same adSwitch key that getAdSwitchStatus reads and changes no in-memory field.
     */
    public synchronized void adsCacheSwitchStatus(int i) {
        SettingsStore.getInstance().putInt("adSwitch", i);
    }

    /**
     * Resets the login-dependent fields and the persisted local switch value, but leaves the ad
     * and ad-value switches as they are.
     */
    public synchronized void clearSwitchCache() {
        this.showSwitch = false;
        this.switchStatus = -1;
        this.valueAddedSwitchStatus = 1;
        SettingsStore.getInstance().remove(RecommendSwitchConstant.SWITCHKEY);
    }

    /**
     * Returns -1 when there is no policy or the home-country ad mode is neither 1 nor 3; for
     * example mode 2 gives -1, mode 3 with child protection gives 0, and mode 1 without it gives
     * the stored adSwitch value, 0 if never set.
     */
    public synchronized int getAdSwitchStatus() {
        AdPolicy wpSpecs = AdPolicyProvider.getPolicy();
        if (wpSpecs == null) {
            return -1;
        }
        if (wpSpecs.getAdMode(HomeCountryUtils.getHomeCountry()) != 3) {
            if (wpSpecs.getAdMode(HomeCountryUtils.getHomeCountry()) != 1) {
                return -1;
            }
        }
        if (getChildProtectedAdsStatus()) {
            return 0;
        }
        return SettingsStore.getInstance().getInt("adSwitch", 0);
    }

    public int getAdValueSwitchStatus() {
        return this.adValueSwitchStatus;
    }

    /**
     * Checks run in order: a trial sign type gives 0 first; with the local switch enabled the
     * persisted value, default 1, is used even when logged out; otherwise a logged-out user gets 0
     * and a logged-in one gets the field from setSwitchStatus, -1 if never set.
     */
    public synchronized int getSwitchStatus() {
        if (((IAgreementData) HmfUtils.create("AgreementData", IAgreementData.class)).getSignType() == SignType.TRIAL) {
            return 0;
        } else if (HomeCountryUtils.isLocalSwitchEnabled()) {
            return SettingsStore.getInstance().getInt(RecommendSwitchConstant.SWITCHKEY, 1);
        } else if (!UserSession.getInstance().isLoginSuccessful()) {
            return 0;
        } else {
            return this.switchStatus;
        }
    }

    public synchronized int getValueAddedSwitchStatus() {
        return this.valueAddedSwitchStatus;
    }

    /**
     * Follows getSwitchStatus: shown whenever the local switch is enabled, hidden when logged out,
     * otherwise the flag from setShowSwitch.
     */
    public synchronized boolean isShowSwitch() {
        if (HomeCountryUtils.isLocalSwitchEnabled()) {
            return true;
        } else if (!UserSession.getInstance().isLoginSuccessful()) {
            return false;
        } else {
            return this.showSwitch;
        }
    }

    public void setAdValueSwitchStatus(int adValueSwitchStatus) {
        this.adValueSwitchStatus = adValueSwitchStatus;
    }

    public synchronized void setShowSwitch(boolean showSwitch) {
        this.showSwitch = showSwitch;
    }

    /**
     * The value is persisted only when the local switch is enabled, the one case in which
     * getSwitchStatus reads it from SettingsStore.
     */
    public synchronized void setSwitchStatus(int i) {
        this.switchStatus = i;
        if (HomeCountryUtils.isLocalSwitchEnabled()) {
            cacheSwitchStatus(i);
        }
    }

    public synchronized void setValueAddedSwitchStatus(int valueAddedSwitchStatus) {
        this.valueAddedSwitchStatus = valueAddedSwitchStatus;
    }
}
