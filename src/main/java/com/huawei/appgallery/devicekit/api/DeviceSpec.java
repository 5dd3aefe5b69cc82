/*
 * Collects device traits into a JSON bean whose annotated fields are sent over the network: ABIs,
 * density, preferred languages, features, libraries, and GL extensions and versions. Builder
 * creates one process-wide instance on its first build and keeps it in a static field. Every later
 * build, from any Builder, returns that same object, so Builder settings only shape the spec on
 * the first build. The GL and DCCO versions come from the DeviceKit module's GPU info after
 * creation and are read again on later builds while still empty.
 */
package com.huawei.appgallery.devicekit.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.basement.utils.JoinUtils;
import com.huawei.appgallery.basement.utils.PackageManagerUtils;
import com.huawei.appgallery.devicekit.DeviceKitLog;
import com.huawei.appgallery.devicekit.api.bean.GPUInfo;
import com.huawei.appgallery.devicekit.impl.bundle.DevUtilsEx;
import com.huawei.appgallery.devicekit.impl.bundle.DeviceGlExtensions;
import com.huawei.appgallery.devicekit.impl.bundle.DeviceUserLibUtils;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.services.Module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class DeviceSpec extends JsonBean {

    private static final String TAG = "DeviceSpec";

    @NetworkTransmission
    private String abis;

    @NetworkTransmission
    private String deviceFeatures;

    @NetworkTransmission
    private String usesLibrary;

    @NetworkTransmission
    private String preferLan;

    @NetworkTransmission
    private int dpi;

    @NetworkTransmission
    private String openglExts;

    @NetworkTransmission
    private String glVersion;

    @NetworkTransmission
    private String dccoVersion;

    /**
     * True when preferLan is null or empty, for example when language filtering removed every
     * entry.
     */
    public boolean isEmptyLanguage() {
        return TextUtils.isEmpty(preferLan);
    }

    /**
     * dccoVersion is left out of this text.
     */
    @Override
    public String toString() {
        return "DeviceSpec{" + "abis='" + abis + '\'' + ", dpi=" + dpi + ", preferLan='" + preferLan + '\''
                + ", deviceFeatures='" + deviceFeatures + '\'' + ", usesLibrary='" + usesLibrary + '\''
                + ", openglExts='" + openglExts + '\'' + ", glVersion='" + glVersion + '\'' + '}';
    }

    /**
     * Setters return this for chaining and must be called before build, since only the build that
     * creates the shared spec reads them.
     */
    public static class Builder {

        private static final Object LOCK = new Object();
        /**
         * Shared by all Builder instances; volatile so the unlocked check in build sees a spec
         * only after all its fields were set.
         */
        private static volatile DeviceSpec devSpec;
        private final Context mContext;
        private boolean mRequireBase;
        private boolean mFilterLanguage;
        private boolean mLanguageChanged;
        /**
         * Extra languages merged into the preferred list; getLanguages reads the field once into a
         * local.
         */
        private volatile Set<String> mLanguageSet;
        private String mPkgName;
        private String[] mSplitNames;

        public Builder(@NonNull Context context) {
            mContext = context;
        }

        /**
         * Returns an empty string when the DeviceKit module or its IDevice cannot be obtained,
         * which leaves the field empty so setDccoVersion tries again on the next build.
         */
        private String getDccoVersion() {
            Module module = ComponentRepository.getRepository().lookup("DeviceKit");
            if (Objects.isNull(module)) {
                return "";
            }
            IDevice iDevice = module.create(IDevice.class);
            if (Objects.isNull(iDevice)) {
                return "";
            }
            GPUInfo gpuInfo = iDevice.getGPUInfo();
            return gpuInfo.getGpuDccoVersion();
        }

        private String getGlVersion() {
            Module module = ComponentRepository.getRepository().lookup("DeviceKit");
            if (module == null) {
                return "";
            }
            IDevice iDevice = module.create(IDevice.class);
            if (iDevice == null) {
                return "";
            }
            GPUInfo gpuInfo = iDevice.getGPUInfo();
            return gpuInfo.getGlVersion();
        }

        /**
         * Merges the device's preferred languages with mLanguageSet, keeping order and skipping
         * duplicates: preferred [en, zh] and set {fr, en} give [en, zh, fr]. When mLanguageChanged
         * is set, only the package's installed split languages that appear in the merged list are
         * kept, then passed through removeInstalledLanguage. This branch takes priority over
         * mFilterLanguage, which otherwise applies the same removal to the whole merged list
         * before it is joined with commas.
         */
        private synchronized String getLanguages() {
            List<String> preferredLanguages = new ArrayList<>(DevUtilsEx.getPreferredLanguages(mContext));
            Set<String> changedLanguages = mLanguageSet;
            if (changedLanguages != null) {
                for (String language : changedLanguages) {
                    if (!preferredLanguages.contains(language)) {
                        preferredLanguages.add(language);
                    }
                }
            }
            List<String> installedLanuages = new ArrayList<>();
            if (mLanguageChanged) {
                // Uses mPkgName from setPkgName to look up the package's installed split
                // languages.
                for (String oldInstallLanguage : PackageManagerUtils.getSplitsInfo(mContext, mPkgName)) {
                    if (preferredLanguages.contains(oldInstallLanguage)) {
                        installedLanuages.add(oldInstallLanguage);
                    }
                }
            }
            if (mLanguageChanged) {
                return JoinUtils.join(DevUtilsEx.removeInstalledLanguage(installedLanuages, mSplitNames), ",");
            }
            if (mFilterLanguage) {
                return JoinUtils.join(DevUtilsEx.removeInstalledLanguage(preferredLanguages, mSplitNames), ",");
            }
            return JoinUtils.join(preferredLanguages, ",");
        }

        /**
         * Fills the version only while it is empty, so an empty lookup result is retried on each
         * build; the value is logged either way.
         */
        private void setDccoVersion() {
            if (devSpec != null && TextUtils.isEmpty(devSpec.dccoVersion)) {
                devSpec.dccoVersion = getDccoVersion();
            }
            if (devSpec != null) {
                DeviceKitLog.LOG.i("dcco", "build dccoVersion:" + devSpec.dccoVersion);
            } else {
                DeviceKitLog.LOG.i("dcco", "build dccoVersion devSpec null");
            }
        }

        private void setGlVersion() {
            if (devSpec != null && TextUtils.isEmpty(devSpec.glVersion)) {
                devSpec.glVersion = getGlVersion();
            }
        }

        /**
         * Double-checked locking: the first caller builds the spec under LOCK and later callers
         * skip the lock. Without mRequireBase, deviceFeatures stays null.
         */
        @NonNull
        public DeviceSpec build() {
            if (devSpec == null) {
                synchronized (LOCK) {
                    if (devSpec == null) {
                        long startTime = System.currentTimeMillis();
                        DeviceSpec spec = new DeviceSpec();
                        spec.abis = JoinUtils.join(DevUtilsEx.getSupportedAbis(), ",");
                        spec.dpi = DevUtilsEx.getDensityDpi(mContext);
                        spec.preferLan = getLanguages();
                        if (mRequireBase) {
                            spec.deviceFeatures = DevUtilsEx.getDeviceCachedFeatures(mContext);
                        }
                        spec.usesLibrary = DeviceUserLibUtils.getDeviceCachedUserLibrary(mContext);
                        spec.openglExts = DeviceGlExtensions.getDeviceCachedGlExtensions();
                        // Assigned only after every field is set, so a thread reading devSpec
                        // outside the lock never sees a half-built spec.
                        devSpec = spec;
                        DeviceKitLog.LOG.i(TAG, "build deviceSpec time cost: " + (System.currentTimeMillis() - startTime));
                    }
                }
            }
            // Runs outside the lock on every build, so versions missing at first creation can be
            // filled in later.
            setGlVersion();
            setDccoVersion();
            return devSpec;
        }

        public Builder setFilterLanguage(boolean filterLanguage, @NonNull String[] splitNames) {
            mFilterLanguage = filterLanguage;
            // Copied so later changes to the caller's array do not affect filtering.
            mSplitNames = Arrays.copyOf(splitNames, splitNames.length);
            return this;
        }

        public Builder setLanguageChanged(boolean languageChanged) {
            mLanguageChanged = languageChanged;
            return this;
        }

        public Builder setLanguages(Set<String> languages) {
            mLanguageSet = languages;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            this.mPkgName = pkgName;
            return this;
        }

        public Builder setRequireBase(boolean requireBase) {
            mRequireBase = requireBase;
            return this;
        }
    }
}
