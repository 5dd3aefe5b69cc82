/*
 * Fills a BI report config with device, account, report-level and service-country data on each
 * onBiConfig call, under the instance lock. ensureReady first checks the agreement parameters.
 * When reporting is not enabled, it clears the config and the cached state. Device identity fields
 * are written once and cached in deviceInfo, and the later fill steps do nothing until that cache
 * is set.
 */
package com.huawei.fastapp;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.quickapp.ipcapi.AgreementStateManager;
import com.huawei.quickgame.bireport.api.BiConfig;

/**
 * Report information completion class.
 */
public class BiConfigProxyImpl implements BiConfigCallback {
    public static final String TAG = "BiConfigProxyImpl";

    public String serviceCountry;

    public String oaid;

    /**
     * Fetched lazily by ensureReady and then kept; while it is still null it is looked up again on
     * every call.
     */
    public volatile AgreementParams agreementChecker = null;

    public volatile DeviceInfoProvider2 deviceInfo = null;

    @Override
    public synchronized void onBiConfig(BiConfig biConfig) {// NOPMD
        Application application = AppContextHolder2.getInstance().getApplication();
        if (application == null) {
            return;
        }
        if (null == biConfig) {
            return;
        }
        if (!ensureReady(biConfig)) {
            return;
        }
        //Fill in the device information and fill in only once.
        if (null == this.deviceInfo) {
            this.deviceInfo = fillDeviceInfo(biConfig);
        }
        fillReportInfo(application, biConfig);
        fillCountryInfo(application, biConfig);
    }

    public final boolean ensureReady(@NonNull BiConfig biConfig) {
        if (null == this.agreementChecker) {
            this.agreementChecker = AppContextHolder2.getInstance().getAgreementParams();
        }
        if (null == this.agreementChecker || !this.agreementChecker.isEnabled()) {
            // If information reporting is not agreed, the collected info is reset and nothing is reported.
            biConfig.resetInstance();
            // Clearing deviceInfo makes the identity fields refill once reporting is enabled
            // again, and the remembered country is reset as well.
            deviceInfo = null;
            serviceCountry = "";
            return false;
        }
        return true;
    }

    @Nullable
    public final DeviceInfoProvider2 fillDeviceInfo(@NonNull BiConfig biConfig) {
        DeviceInfoProvider2 deviceInfoChecker = AppContextHolder2.getInstance().getDeviceInfoProvider();
        // With no provider, null is returned and deviceInfo stays null, so onBiConfig tries again
        // on its next call.
        if (null == deviceInfoChecker) {
            return null;
        }
        biConfig.setHostPackage(deviceInfoChecker.getHandsetManufacturer());
        biConfig.setHostVersion(deviceInfoChecker.getHansetBrandId());
        biConfig.setUid(deviceInfoChecker.getAppBrandId());
        biConfig.setSessionId(deviceInfoChecker.getAutoModel());//model
        // The OAID is requested until a non-empty value arrives, and that value is then reused for
        // later fills.
        if (TextUtils.isEmpty(oaid)) {
            oaid = deviceInfoChecker.getOAID();
        }
        biConfig.setHostAppId(oaid);

        biConfig.setBiId(AgreementStateManager.getInstance().getAccountUserId());
        return deviceInfoChecker;
    }

    public final void fillCountryInfo(Application application, @NonNull BiConfig biConfig) {
        String currServiceCountry = AgreementStateManager.getInstance().getServiceCountry();
        // The serial number is rewritten only when deviceInfo is present and either the app id is
        // empty or the country differs from the remembered one. For example, a switch to a new
        // country rewrites it and remembers that country.
        if ((TextUtils.isEmpty(biConfig.getAppId())
                || !TextUtils.equals(this.serviceCountry, currServiceCountry))
                && null != this.deviceInfo) {
            biConfig.setAppId(this.deviceInfo.getSerialNumber(application));
            this.serviceCountry = currServiceCountry;
        }
    }

    public final void fillReportInfo(Application application, @NonNull BiConfig biConfig) {
        if (null == this.deviceInfo) {
            return;
        }
        int oldReportLevel = biConfig.getReportLevel();
        int reportLevel = this.deviceInfo.getReportLevel(application);
        biConfig.setReportLevel(reportLevel);
        // Level 3 installs the unique-id factory and any other level removes it; a level that
        // differs from the previous one also clears the cached unique id.
        if (3 == reportLevel) {
            BiReportHelper.installUniqueIdFactory();
        } else {
            BiReportHelper.uninstallUniqueIdFactory();
        }
        if (oldReportLevel != reportLevel) {
            FeatureSwitch.clearUniqueIdCache();
        }

        String localImei = this.deviceInfo.getImei(application);
        biConfig.setAppVersion(localImei);
        biConfig.setDeviceType(this.deviceInfo.getUdid(application));
    }
}
