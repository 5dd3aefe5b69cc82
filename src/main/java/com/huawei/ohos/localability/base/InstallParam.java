package com.huawei.ohos.localability.base;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * InstallParam
 *
 */
public class InstallParam implements Parcelable {
    /**
     * Auto select location.
     */
    public static final int LOCATION_AUTO = -2;

    /**
     * Internal storage location.
     */
    public static final int LOCATION_INTERNAL = 0;

    /**
     * External storage location.
     */
    public static final int LOCATION_EXTERNAL = 1;

    /**
     * Install flag.
     */
    public static final int FLAG_EXTRA = 0x100;

    /**
     * Package install location.
     */
    public int installLocation = LOCATION_AUTO;

    /**
     * User ID where this package will be installed to.
     */
    public int userId = 0;

    /**
     * Whether or not to replace existing app when installing.
     */
    public boolean replaceExisting = false;

    /**
     * Install mode
     */
    public int installMode = 1;

    /**
     * Extra parameters; not written to the parcel.
     */
    public final Map<String, String> properties = new HashMap<>();

    /**
     * copy constructor
     *
     * @param source InstallParam
     */
    public InstallParam(InstallParam source) {
        // properties is not copied; the new object starts with an empty map.
        this.installLocation = source.installLocation;
        this.userId = source.userId;
        this.installMode = source.installMode;
        this.replaceExisting = source.replaceExisting;
    }

    /**
     * construct
     */
    public InstallParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The wire order is installLocation, userId, replaceExisting, installMode. The Parcel
        // constructor reads them in this order.
        dest.writeInt(installLocation);
        dest.writeInt(userId);
        // Parcel.writeBoolean exists only from API 29 (Q), so older releases write the flag as an
        // int, 1 or 0. The reader branches on the same check, so writer and reader must be on the
        // same side of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(replaceExisting);
        } else {
            dest.writeInt(replaceExisting ? 1 : 0);
        }
        dest.writeInt(installMode);
    }

    /**
     * Construct the parameters from Parcel.
     *
     * @param source Parcel
     */
    public InstallParam(Parcel source) {
        installLocation = source.readInt();
        userId = source.readInt();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            replaceExisting = source.readBoolean();
        } else {
            // Any non-zero int counts as true; zero leaves the default false.
            if (source.readInt() != 0) {
                replaceExisting = true;
            }
        }
        installMode = source.readInt();
    }

    /**
     * Parcelable.Creator
     */
    public static final Parcelable.Creator<InstallParam> CREATOR = new Parcelable.Creator<InstallParam>() {
        @Override
        public InstallParam createFromParcel(Parcel source) {
            return new InstallParam(source);
        }

        @Override
        public InstallParam[] newArray(int size) {
            return (size >= 0) ? new InstallParam[size] : null;
        }
    };
}
