/*
 * Carries a bundle's pack description across Android Parcels as a tree of Parcelable records. The
 * top object holds PackageConfig entries and a PackageSummary. The summary holds a
 * BundleConfigInfo with a Version, plus ModuleConfigInfo entries, and these nest ApiVersion,
 * ModuleDistroInfo, permission strings and ModuleAbilityInfo records with AbilityFormInfo
 * children. Each writeToParcel writes its fields in a fixed order, and the matching Parcel
 * constructor must read them back in exactly that order, so the two always change together. A list
 * goes on the wire as an int count followed by its elements, and nested records go through
 * writeTypedObject and readTypedObject with the child's CREATOR. While reading, a count above a
 * per-list cap stops that constructor early, which leaves the fields it has not reached at their
 * Java defaults.
 */
package com.huawei.ohos.localability.base;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * BundlePackInfo.
 *
 */
public class BundlePackInfo implements Parcelable {
    /**
     * FLAG_1
     */
    public static final int FLAG_1 = 0x00000001;

    /**
     * FLAG_2
     */
    public static final int FLAG_2 = 0x00000002;

    /**
     * FLAG_4
     */
    public static final int FLAG_4 = 0x00000004;


    /**
     * ApiVersion
     */
    public static class ApiVersion implements Parcelable {
        /**
         * codename
         */
        public String codename;

        /**
         * compatibleVersion
         */
        public int compatibleVersion;

        /**
         * targetVersion
         */
        public int targetVersion;

        /**
         * construct
         */
        public ApiVersion() {
        }

        /**
         * Returns 0 because the record holds no file descriptors; every Parcelable in this file
         * answers the same way.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel in, int flags) {
            // A Parcel stores bare values with no field names, so the order codename,
            // compatibleVersion, targetVersion is the whole contract with the Parcel constructor;
            // swapping two writes would misassign or misread values.
            in.writeString(codename);
            in.writeInt(compatibleVersion);
            in.writeInt(targetVersion);
        }

        /**
         * ApiVersion
         * @param in in
         */
        public ApiVersion(Parcel in) {
            codename = in.readString();
            compatibleVersion = in.readInt();
            targetVersion = in.readInt();
        }

        /**
         * CREATOR
         */
        public static final Creator<ApiVersion> CREATOR = new Creator<ApiVersion>() {
            @Override
            public ApiVersion createFromParcel(Parcel in) {
                return new ApiVersion(in);
            }

            @Override
            public ApiVersion[] newArray(int size) {
                // A negative size yields null instead of an exception; every CREATOR in this file
                // follows the same convention.
                return (size >= 0) ? new ApiVersion[size] : null;
            }
        };
    }

    /**
     * Version.
     */
    public static class Version implements Parcelable {
        /**
         * versionCode
         */
        public int versionCode;

        /**
         * versionName
         */
        public String versionName;

        /**
         * compatibleVersionCode
         */
        public int compatibleVersionCode;

        /**
         * construct
         */
        public Version() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel in, int flags) {
            // The order int, String, int must match the Parcel constructor exactly; reading a
            // string where an int was written shifts every later value.
            in.writeInt(versionCode);
            in.writeString(versionName);
            in.writeInt(compatibleVersionCode);
        }

        /**
         * parcel construct
         *
         * @param in in
         */
        public Version(Parcel in) {
            versionCode = in.readInt();
            versionName = in.readString();
            compatibleVersionCode = in.readInt();
        }

        /**
         * CREATOR
         */
        public static final Creator<Version> CREATOR = new Creator<Version>() {
            @Override
            public Version createFromParcel(Parcel in) {
                return new Version(in);
            }

            @Override
            public Version[] newArray(int size) {
                return (size >= 0) ? new Version[size] : null;
            }
        };
    }

    /**
     * AbilityFormInfo.
     */
    public static class AbilityFormInfo implements Parcelable {
        /**
         * formName
         */
        public String formName;

        /**
         * label
         */
        public String label;

        /**
         * defaultForm
         */
        public boolean defaultForm;

        /**
         * scheme
         */
        public String scheme;

        /**
         * minWidth
         */
        public int minWidth;

        /**
         * supportedDimensions
         */
        public List<Integer> supportedDimensions;

        /**
         * maxWidth
         */
        public int maxWidth;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel in, int flags) {
            in.writeString(formName);
            in.writeString(label);
            in.writeBoolean(defaultForm);
            in.writeString(scheme);
            in.writeInt(minWidth);
            // The list is written as its count followed by raw ints, so supportedDimensions must
            // be non-null here, which the no-arg constructor ensures; each Integer is unboxed, so
            // a null element throws NullPointerException.
            in.writeInt(supportedDimensions.size());
            for (Integer value : supportedDimensions) {
                in.writeInt(value);
            }
            // maxWidth follows the list, so the reader reaches it only after consuming exactly
            // count ints.
            in.writeInt(maxWidth);
        }

        /**
         * construct
         *
         * @param in in
         */
        public AbilityFormInfo(Parcel in) {
            formName = in.readString();
            label = in.readString();
            defaultForm = in.readBoolean();
            scheme = in.readString();
            minWidth = in.readInt();
            final int stateStoreNum = in.readInt();
            final int maxNumber = 10;
            // The constructor accepts at most 10 dimensions: a count of 11 returns here with
            // supportedDimensions null and maxWidth 0, and the rest of this record stays unread. A
            // negative count passes this test, and new ArrayList then throws
            // IllegalArgumentException.
            if (stateStoreNum > maxNumber) {
                return;
            }
            supportedDimensions = new ArrayList<>(stateStoreNum);
            for (int i = 0; i < stateStoreNum; i++) {
                supportedDimensions.add(in.readInt());
            }
            maxWidth = in.readInt();
        }

        /**
         * Creator
         */
        public static final Creator<AbilityFormInfo> CREATOR = new Creator<AbilityFormInfo>() {
            @Override
            public AbilityFormInfo createFromParcel(Parcel in) {
                return new AbilityFormInfo(in);
            }

            @Override
            public AbilityFormInfo[] newArray(int size) {
                return (size >= 0) ? new AbilityFormInfo[size] : null;
            }
        };

        /**
         * construct
         */
        public AbilityFormInfo() {
            // The list starts empty so that writeToParcel can call size() on a freshly built
            // instance.
            this.supportedDimensions = new ArrayList<>();
        }
    }

    /**
     * ModuleAbilityInfo
     */
    public static class ModuleAbilityInfo implements Parcelable {
        /**
         * abilityName
         */
        public String abilityName;

        /**
         * description
         */
        public String description;

        /**
         * visible
         */
        public boolean visible;

        /**
         * forms
         */
        public List<AbilityFormInfo> forms;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel in, int flags) {
            in.writeString(abilityName);
            in.writeString(description);
            in.writeBoolean(visible);
            // Each form goes through writeTypedObject, which writes a presence marker before the
            // object, so a null entry is written as absent and read back as null.
            in.writeInt(forms.size());
            for (AbilityFormInfo value : forms) {
                in.writeTypedObject(value, flags);
            }
        }

        /**
         * construct
         * @param in in
         */
        public ModuleAbilityInfo(Parcel in) {
            abilityName = in.readString();
            description = in.readString();
            visible = in.readBoolean();

            final int stateStoreNum = in.readInt();
            final int maxNumber = 100;
            // The constructor accepts up to 100 forms. Above that it returns with forms left null,
            // and a later writeToParcel on that instance would throw NullPointerException at
            // forms.size().
            if (stateStoreNum > maxNumber) {
                return;
            }
            forms = new ArrayList<>(stateStoreNum);
            for (int i = 0; i < stateStoreNum; i++) {
                // readTypedObject consumes the presence marker and, when it is set, builds the
                // element through AbilityFormInfo's Parcel constructor.
                forms.add(in.readTypedObject(AbilityFormInfo.CREATOR));
            }
        }

        /**
         * CREATOR
         */
        public static final Creator<ModuleAbilityInfo> CREATOR = new Creator<ModuleAbilityInfo>() {
            @Override
            public ModuleAbilityInfo createFromParcel(Parcel in) {
                return new ModuleAbilityInfo(in);
            }

            @Override
            public ModuleAbilityInfo[] newArray(int size) {
                return (size >= 0) ? new ModuleAbilityInfo[size] : null;
            }
        };
        /**
         * construct
         */
        public ModuleAbilityInfo() {
            // An empty forms list keeps writeToParcel usable on a new instance.
            this.forms = new ArrayList<>();
        }
    }

    /**
     * ModuleDistroInfo
     */
    public static class ModuleDistroInfo implements Parcelable {
        /**
         * deliveryEnabled
         */
        public boolean deliveryEnabled;

        /**
         * removable
         */
        public boolean removable;

        /**
         * moduleName
         */
        public String moduleName;

        /**
         *  moduleType
         */
        public String moduleType;

        /**
         * moduleHash
         */
        public String moduleHash;

        /**
         * construct
         */
        public ModuleDistroInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel in, int flags) {
            // The two booleans come first, then the three strings; the Parcel constructor mirrors
            // this order.
            in.writeBoolean(deliveryEnabled);
            in.writeBoolean(removable);
            in.writeString(moduleName);
            in.writeString(moduleType);
            in.writeString(moduleHash);
        }

        /**
         * construct
         *
         * @param in in
         */
        public ModuleDistroInfo(Parcel in) {
            deliveryEnabled = in.readBoolean();
            removable = in.readBoolean();
            moduleName = in.readString();
            moduleType = in.readString();
            moduleHash = in.readString();
        }

        /**
         * CREATOR
         */
        public static final Creator<ModuleDistroInfo> CREATOR = new Creator<ModuleDistroInfo>() {
            @Override
            public ModuleDistroInfo createFromParcel(Parcel in) {
                return new ModuleDistroInfo(in);
            }

            @Override
            public ModuleDistroInfo[] newArray(int size) {
                return (size >= 0) ? new ModuleDistroInfo[size] : null;
            }
        };
    }

    /**
     * ModuleConfigInfo.
     */
    public static class ModuleConfigInfo implements Parcelable {
        /**
         * apiVersion
         */
        public ApiVersion apiVersion;

        /**
         * distroInfo
         */
        public ModuleDistroInfo distroInfo;

        /**
         * abilities
         */
        public List<ModuleAbilityInfo> abilities;

        /**
         * requiredPermissions
         */
        public List<String> requiredPermissions;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel in, int flags) {
            // The wire order is apiVersion, permission count and strings, distroInfo, then ability
            // count and abilities. This differs from the order the fields are declared in, and the
            // Parcel constructor follows the wire order, not the declarations.
            in.writeTypedObject(apiVersion, flags);
            in.writeInt(requiredPermissions.size());
            for (String value : requiredPermissions) {
                in.writeString(value);
            }
            in.writeTypedObject(distroInfo, flags);
            in.writeInt(abilities.size());
            for (ModuleAbilityInfo value : abilities) {
                in.writeTypedObject(value, flags);
            }
        }

        /**
         * construct
         *
         * @param in in
         */
        public ModuleConfigInfo(Parcel in) {
            apiVersion = in.readTypedObject(ApiVersion.CREATOR);

            final int stateStoreNum = in.readInt();
            final int maxNumber = 100;
            if (stateStoreNum > maxNumber) {
                // A permission count above 100 stops reading here, so requiredPermissions,
                // distroInfo and abilities all stay null while apiVersion is already set.
                return;
            }
            requiredPermissions = new ArrayList<>(stateStoreNum);
            for (int i = 0; i < stateStoreNum; i++) {
                requiredPermissions.add(in.readString());
            }

            distroInfo = in.readTypedObject(ModuleDistroInfo.CREATOR);

            final int abilityStoreNum = in.readInt();
            // Abilities share the cap of 100. An oversized count leaves abilities null but keeps
            // the apiVersion, permissions and distroInfo already read.
            if (abilityStoreNum > maxNumber) {
                return;
            }
            abilities = new ArrayList<>(abilityStoreNum);
            for (int i = 0; i < abilityStoreNum; i++) {
                abilities.add(in.readTypedObject(ModuleAbilityInfo.CREATOR));
            }
        }

        /**
         * CREATOR
         */
        public static final Creator<ModuleConfigInfo> CREATOR = new Creator<ModuleConfigInfo>() {
            @Override
            public ModuleConfigInfo createFromParcel(Parcel in) {
                return new ModuleConfigInfo(in);
            }

            @Override
            public ModuleConfigInfo[] newArray(int size) {
                return (size >= 0) ? new ModuleConfigInfo[size] : null;
            }
        };

        /**
         * construct
         */
        public ModuleConfigInfo() {
            // All four members start non-null. writeTypedObject would accept null objects, but the
            // two lists must exist for size() in writeToParcel.
            this.apiVersion = new ApiVersion();
            this.requiredPermissions = new ArrayList<>();
            this.distroInfo = new ModuleDistroInfo();
            this.abilities = new ArrayList<>();
        }
    }

    /**
     * BundleConfigInfo
     */
    public static class BundleConfigInfo implements Parcelable {
        /**
         * bundleName
         */
        public String bundleName;
        /**
         * version
         */
        public Version version;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel in, int flags) {
            in.writeString(bundleName);
            // version is written as a typed object, so a null version travels as an absent marker
            // and comes back null.
            in.writeTypedObject(version, flags);
        }

        /**
         * construct
         * @param in in
         */
        public BundleConfigInfo(Parcel in) {
            bundleName = in.readString();
            version = in.readTypedObject(Version.CREATOR);
        }

        /**
         * CREATOR
         */
        public static final Creator<BundleConfigInfo> CREATOR = new Creator<BundleConfigInfo>() {
            @Override
            public BundleConfigInfo createFromParcel(Parcel in) {
                return new BundleConfigInfo(in);
            }

            @Override
            public BundleConfigInfo[] newArray(int size) {
                return (size >= 0) ? new BundleConfigInfo[size] : null;
            }
        };

        /**
         * construct
         */
        public BundleConfigInfo() {
            // A default Version is created so that a new instance carries a version record rather
            // than an absent marker.
            this.version = new Version();
        }
    }

    /**
     * PackageSummary
     */
    public static class PackageSummary implements Parcelable {
        /**
         * bundleConfig
         */
        public BundleConfigInfo bundleConfig;
        /**
         * moduleConfigs
         */
        public List<ModuleConfigInfo> moduleConfigs;
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel in, int flags) {
            // bundleConfig precedes the module count, and the Parcel constructor reads them in
            // that order.
            in.writeTypedObject(bundleConfig, flags);
            in.writeInt(moduleConfigs.size());
            for (ModuleConfigInfo value : moduleConfigs) {
                in.writeTypedObject(value, flags);
            }
        }

        /**
         * construct
         *
         * @param in in
         */
        public PackageSummary(Parcel in) {
            bundleConfig = in.readTypedObject(BundleConfigInfo.CREATOR);

            final int stateStoreNum = in.readInt();
            final int maxNumber = 100;
            // The constructor accepts up to 100 modules. Above that it returns with moduleConfigs
            // null, although bundleConfig has already been read.
            if (stateStoreNum > maxNumber) {
                return;
            }
            moduleConfigs = new ArrayList<>(stateStoreNum);
            for (int i = 0; i < stateStoreNum; i++) {
                moduleConfigs.add(in.readTypedObject(ModuleConfigInfo.CREATOR));
            }
        }

        /**
         * CREATOR
         */
        public static final Creator<PackageSummary> CREATOR = new Creator<PackageSummary>() {
            @Override
            public PackageSummary createFromParcel(Parcel in) {
                return new PackageSummary(in);
            }

            @Override
            public PackageSummary[] newArray(int size) {
                return (size >= 0) ? new PackageSummary[size] : null;
            }
        };

        /**
         * construct
         */
        public PackageSummary() {
            // Building BundleConfigInfo here also creates its Version, so a new summary is a
            // complete, writable subtree.
            this.bundleConfig = new BundleConfigInfo();
            this.moduleConfigs = new ArrayList<>();
        }
    }

    /**
     * PackageConfig
     */
    public static class PackageConfig implements Parcelable {

        /**
         * values
          */
        public List<String> values;

        /**
         * name
         */
        public String name;

        /**
         * source
         */
        public String source;

        /**
         * enabled
         */
        public boolean enabled;
        @Override
        public int describeContents() {
            return 0;
        }
        @Override
        public void writeToParcel(Parcel in, int flags) {
            // Unlike the other records, this one puts its list first, ahead of name, source and
            // enabled.
            in.writeInt(values.size());
            for (String value : values) {
                in.writeString(value);
            }
            in.writeString(name);
            in.writeString(source);
            in.writeBoolean(enabled);
        }

        /**
         * construct
         *
         * @param in in
         */
        public PackageConfig(Parcel in) {
            final int stateStoreNum = in.readInt();
            final int maxNumber = 50;
            // The constructor accepts up to 50 values. A larger count returns before name, source
            // and enabled are read, which leaves them null, null and false.
            if (stateStoreNum > maxNumber) {
                return;
            }
            values = new ArrayList<>(stateStoreNum);
            for (int i = 0; i < stateStoreNum; i++) {
                values.add(in.readString());
            }
            name = in.readString();
            source = in.readString();
            enabled = in.readBoolean();
        }

        /**
         * CREATOR
         */
        public static final Creator<PackageConfig> CREATOR = new Creator<PackageConfig>() {
            @Override
            public PackageConfig createFromParcel(Parcel in) {
                return new PackageConfig(in);
            }

            @Override
            public PackageConfig[] newArray(int size) {
                return (size >= 0) ? new PackageConfig[size] : null;
            }
        };

        /**
         * construct
         */
        public PackageConfig() {
            // An empty values list lets writeToParcel run on a new instance.
            this.values = new ArrayList<>();
        }
    }

    /**
     * packageConfigs
     */
    public List<PackageConfig> packageConfigs;

    /**
     * summary
     */
    public PackageSummary summary;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel in, int flags) {
        // The package configs are written as a count and typed objects, followed by the summary;
        // the Parcel constructor below reads the same sequence.
        in.writeInt(packageConfigs.size());
        for (PackageConfig value : packageConfigs) {
            in.writeTypedObject(value, flags);
        }

        in.writeTypedObject(summary, flags);
    }

    /**
     * construct
     *
     * @param in in
     */
    public BundlePackInfo(Parcel in) {
        final int stateStoreNum = in.readInt();
        final int maxNumber = 100;
        // The constructor accepts at most 100 package configs. Above that both packageConfigs and
        // summary stay null.
        if (stateStoreNum > maxNumber) {
            return;
        }
        packageConfigs = new ArrayList<>(stateStoreNum);
        for (int i = 0; i < stateStoreNum; i++) {
            packageConfigs.add(in.readTypedObject(PackageConfig.CREATOR));
        }
        // The summary is read only after exactly count typed PackageConfig objects have been
        // consumed.
        summary = in.readTypedObject(PackageSummary.CREATOR);
    }

    /**
     * Creator
     */
    public static final Creator<BundlePackInfo> CREATOR = new Creator<BundlePackInfo>() {
        @Override
        public BundlePackInfo createFromParcel(Parcel in) {
            return new BundlePackInfo(in);
        }

        @Override
        public BundlePackInfo[] newArray(int size) {
            return (size >= 0) ? new BundlePackInfo[size] : null;
        }
    };

    /**
     * construct
     */
    public BundlePackInfo() {
        // A new instance gets an empty list and a PackageSummary whose constructor in turn creates
        // BundleConfigInfo and Version, so a default tree can be written without null checks.
        this.packageConfigs = new ArrayList<>();
        this.summary = new PackageSummary();
    }
}
