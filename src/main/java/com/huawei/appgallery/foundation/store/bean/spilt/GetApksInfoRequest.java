/*
 * Builds a "client.getApksInfo" request that describes which split APKs of a package to fetch. The
 * Builder collects the package name, version code, feature and language names and a base flag.
 * build() then reads the package's current split names from the device and turns everything into
 * BundleInfo entries targeting "base", "feature" or "language", plus a DeviceSpec. build() also
 * marks the request invalid when nothing is left to ask for. The constructor is private, so
 * instances come only from the Builder.
 */
package com.huawei.appgallery.foundation.store.bean.spilt;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.basement.utils.JoinUtils;
import com.huawei.appgallery.basement.utils.PackageManagerUtils;
import com.huawei.appgallery.devicekit.api.DevUtils;
import com.huawei.appgallery.devicekit.api.DeviceSpec;
import com.huawei.appgallery.foundation.pm.PackageManager;
import com.huawei.appgallery.foundation.store.kit.StoreRequestBeanEx;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.fastapp.Logger6;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Request bean class of getting APK information
 * <br>
 */
public class GetApksInfoRequest extends StoreRequestBeanEx {
    public static final String APIMETHOD = "client.getApksInfo";
    private static final String TAG = "GetApksInfoRequest";

    /**
     * App pack name
     */
    private String pkgName_;

    /**
     * App's current version code
     */
    private int versionCode_;

    /**
     * Split information to be obtained
     *
     */
    private List<BundleInfo> bundleInfos_ = new ArrayList<>();

    private DeviceSpec deviceSpecParams_;
    /**
     * Set only in build(). It is true when the filtered feature list is empty, or when a
     * language-only request's DeviceSpec reports no language.
     */
    private boolean mInvalidRequest = false;

    /**
     * The setters and add methods only accumulate state; all device queries happen in build().
     * setRequireBase and setLanguageChanged are one-way switches with no way to clear them.
     */
    public static class Builder {
        private final Set<String> mFeatureSet = new HashSet<>();
        private final Context mContext;
        private final Set<String> mLanguageSet = new HashSet<>();
        private boolean mLanguageChanged;
        private String mPkgName;
        private boolean mRequireBase;
        private int mVersionCode;

        public Builder(@NonNull Context context) {
            this.mContext = context;
        }

        /**
         * Returns "*" for null or empty input and "*," plus the list otherwise, e.g. "a,b" becomes
         * "*,a,b".
         */
        private static String addStarPrefix(String list) {
            if (TextUtils.isEmpty(list)) {
                return "*";
            }
            return "*," + list;
        }

        /**
         * Adds installed module names to the joined split names, leaving out "base" and any name
         * already in splitNames. For splits {"f1"} and modules {"base","f1","f2"} the result is
         * "f1,f2". If the app is not installed or has no modules, the plain join is returned.
         */
        private static String getInstallFeatures(String[] splitNames, Context context, String packageName) {
            String join = JoinUtils.join(splitNames, ",");
            if (!PackageManager.isAppInstalled(context, packageName)) {
                return join;
            }
            String[] module = PackageManagerUtils.getModule(context, packageName);
            if (module == null || module.length == 0) {
                return join;
            }
            StringBuilder sb = new StringBuilder();
            for (String moduleName : module) {
                // The match against "base" ignores case, but hasFound compares case-sensitively,
                // so "F2" is still added when splitNames holds "f2".
                if (!moduleName.equalsIgnoreCase("base") && !hasFound(moduleName, splitNames)) {
                    sb.append(moduleName);
                    sb.append(",");
                }
            }
            String newModules = sb.toString();
            if (TextUtils.isEmpty(newModules)) {
                return join;
            }
            String features = TextUtils.isEmpty(join) ? newModules : join + "," + newModules;
            // Every appended module name is followed by a comma, so dropping the last character
            // removes only that trailing comma, e.g. join "f1" plus "f2," gives "f1,f2," and then
            // "f1,f2".
            return features.substring(0, features.length() - 1);
        }

        /**
         * A null or empty names array counts as not found.
         */
        private static boolean hasFound(String name, String[] names) {
            if (names != null && names.length != 0) {
                for (int i = 0; i < names.length; i++) {
                    if (names[i].equals(name)) {
                        return true;
                    }
                }
            }
            return false;
        }

        public Builder addFeature(String feature) {
            if (!TextUtils.isEmpty(feature)) {
                this.mFeatureSet.add(feature);
            }
            return this;
        }

        public Builder addLanguage(String language) {
            if (!TextUtils.isEmpty(language)) {
                this.mLanguageSet.add(language);
            }
            return this;
        }

        /**
         * Only the exact type strings "feature" and "language" are routed; any other type,
         * including null, is ignored without error.
         */
        public Builder addModule(String type, String name) {
            if ("feature".equals(type)) {
                addFeature(name);
                return this;
            } else if ("language".equals(type)) {
                addLanguage(name);
                return this;
            } else {
                return this;
            }
        }

        @NonNull
        public GetApksInfoRequest build() {
            // An empty package name is only logged, and the build still goes on with it.
            if (TextUtils.isEmpty(this.mPkgName)) {
                Logger6.error(GetApksInfoRequest.TAG, "mPkgName must not be empty, plz call setPkgName first.");
            }
            GetApksInfoRequest getApksInfoRequest = new GetApksInfoRequest();
            getApksInfoRequest.pkgName_ = this.mPkgName;
            getApksInfoRequest.versionCode_ = this.mVersionCode;
            // The split names are read once and reused for the base, feature and language entries
            // and for the DeviceSpec.
            String[] splitNames = PackageManagerUtils.getSplitNames(this.mContext, getApksInfoRequest.pkgName_);
            // The base value is the installed-feature string passed through addStarPrefix, so it
            // always starts with "*".
            if (this.mRequireBase) {
                getApksInfoRequest.bundleInfos_
                    .add(new BundleInfo("base", addStarPrefix(getInstallFeatures(splitNames, this.mContext, getApksInfoRequest.pkgName_))));
            }
            if (!this.mFeatureSet.isEmpty()) {
                // The feature entry lists only the requested features that remain after
                // DevUtils.removeInstalledFeature is checked against splitNames. The entry is
                // added even when nothing remains, and in that case the request is flagged
                // invalid.
                List<String> removeInstalledFeature = DevUtils.removeInstalledFeature(this.mFeatureSet, splitNames);
                getApksInfoRequest.bundleInfos_.add(new BundleInfo("feature", JoinUtils.join(removeInstalledFeature, ",")));
                getApksInfoRequest.mInvalidRequest = removeInstalledFeature.isEmpty();
            }
            // The value here is "*" plus the current split names, not the requested languages. The
            // requested languages reach the server only through the DeviceSpec.
            if (this.mLanguageChanged || !this.mLanguageSet.isEmpty()) {
                getApksInfoRequest.bundleInfos_
                    .add(new BundleInfo("language", addStarPrefix(JoinUtils.join(splitNames, ","))));
            }
            // languageOnly is true for a language-only request, meaning neither base nor any feature was
            // asked for.
            boolean languageOnly = !this.mRequireBase && this.mFeatureSet.isEmpty();
            // setFilterLanguage receives the language-only flag together with the installed split
            // names.
            getApksInfoRequest.deviceSpecParams_ = new DeviceSpec.Builder(this.mContext).setRequireBase(this.mRequireBase)
                .setLanguages(this.mLanguageSet)
                .setFilterLanguage(languageOnly, splitNames)
                .setLanguageChanged(this.mLanguageChanged)
                .setPkgName(this.mPkgName)
                .build();
            // This branch and the feature branch never both assign the flag, because languageOnly
            // requires an empty feature set.
            if (languageOnly) {
                getApksInfoRequest.mInvalidRequest = getApksInfoRequest.deviceSpecParams_.isEmptyLanguage();
            }
            return getApksInfoRequest;
        }

        public Builder setLanguageChanged() {
            this.mLanguageChanged = true;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            this.mPkgName = pkgName;
            return this;
        }

        public Builder setRequireBase() {
            this.mRequireBase = true;
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.mVersionCode = versionCode;
            return this;
        }
    }

    /**
     * Pairs a target name with a comma-separated value. The constructor is private, so entries are
     * created only inside GetApksInfoRequest.
     */
    public static class BundleInfo extends JsonBean {
        private String bundleTarget_;

        private String featureValue_;

        private BundleInfo(String bundleTarget, String featureValue) {
            this.bundleTarget_ = bundleTarget;
            this.featureValue_ = featureValue;
        }

        /**
         * Gets the target of the "split".
         */
        public String getTarget() {
            return this.bundleTarget_;
        }

        public String getValue() {
            return this.featureValue_;
        }
    }

    public String getPkgName() {
        return this.pkgName_;
    }

    public int getVersionCode() {
        return this.versionCode_;
    }

    public boolean isInvalidRequest() {
        return this.mInvalidRequest;
    }

    /**
     * Sets the API method; every other field is filled in by Builder.build().
     */
    private GetApksInfoRequest() {
        setMethod_(APIMETHOD);
    }
}
