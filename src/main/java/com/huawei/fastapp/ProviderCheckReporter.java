/*
 * Turns a provider check result into an analytics event. The result fields, plus the device model
 * and EMUI version, go into a ProviderCheckReport, which is flattened to an ordered string map and
 * sent under the providerCheck event name through BiReporter2. Nothing is reported unless
 * AgreementUtil says an agreement is required.
 */
package com.huawei.fastapp;

import android.os.Build;

import com.huawei.fastapp.app.bi.BiHelper;
import com.huawei.quickapp.framework.QAEnvironment;

import java.util.LinkedHashMap;

/**
 * Reports provider check results.
 */
public class ProviderCheckReporter implements DfxProviderCheck {

    public static final String PROVIDER_CHECK_EVENT = "providerCheck";

    @Override
    public void onProviderCheckResult(String providerAuthority, String providerPkg, String providerPkgVersion,
                                      int result, String description) {
        // Returning here skips building the report entirely, so no device fields are read either.
        if (!AgreementUtil.INSTANCE.isAgreementRequired()) {
            return;
        }
        ProviderCheckReport providerCheckReport = new ProviderCheckReport();
        providerCheckReport.setProviderAuthority(providerAuthority);
        providerCheckReport.setProviderPkg(providerPkg);
        providerCheckReport.setProviderPkgVersion(providerPkgVersion);
        providerCheckReport.setResult(result);
        providerCheckReport.setDescription(description);
        // Build.MODEL comes from the platform rather than the caller, so each report carries the
        // device model alongside the caller's values.
        providerCheckReport.setModel(Build.MODEL);
        providerCheckReport.setEmuiVersion(DeviceUtils3.getEmuiVersion());
        LinkedHashMap<String, String> report = providerCheckReport.toMap();
        // The event is sent with the application from QAEnvironment and the configuration from
        // BiHelper.
        BiReporter2.onEventWithUserExp(QAEnvironment.getApplication(), BiHelper.getBiConfig(), PROVIDER_CHECK_EVENT,
                report);
    }

    /**
     * A plain holder whose setters and getters read and write the public fields directly; nothing
     * is validated.
     */
    public static class ProviderCheckReport {
        public String providerAuthority;
        public String providerPkg;
        public String providerPkgVersion;
        public int result;
        public String description;
        public String emuiVersion;
        public String model;

        /**
         * Keys go in a fixed insertion order that the LinkedHashMap keeps, so consumers see the
         * same field order every time; null fields are kept as null values.
         */
        public LinkedHashMap<String, String> toMap() {
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("providerAuthority", providerAuthority);
            linkedHashMap.put("providerPkg", providerPkg);
            linkedHashMap.put("providerPkgVersion", providerPkgVersion);
            // Concatenating with an empty string yields decimal text, so for example 200 becomes
            // "200" and -1 becomes "-1".
            linkedHashMap.put("result", result + "");
            linkedHashMap.put("description", description);
            linkedHashMap.put("emuiVersion", emuiVersion);
            linkedHashMap.put("model", model);
            return linkedHashMap;
        }

        public String getDescription() {
            return description;
        }

        public String getEmuiVersion() {
            return emuiVersion;
        }

        public String getModel() {
            return model;
        }

        public String getProviderAuthority() {
            return providerAuthority;
        }

        public String getProviderPkg() {
            return providerPkg;
        }

        public String getProviderPkgVersion() {
            return providerPkgVersion;
        }

        public int getResult() {
            return result;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEmuiVersion(String emuiVersion) {
            this.emuiVersion = emuiVersion;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setProviderAuthority(String providerAuthority) {
            this.providerAuthority = providerAuthority;
        }

        public void setProviderPkg(String providerPkg) {
            this.providerPkg = providerPkg;
        }

        public void setProviderPkgVersion(String providerPkgVersion) {
            this.providerPkgVersion = providerPkgVersion;
        }

        public void setResult(int result) {
            this.result = result;
        }
    }
}
