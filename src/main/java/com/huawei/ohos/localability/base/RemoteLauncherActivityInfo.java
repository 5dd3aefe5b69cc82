/*
 * Holds one launcher entry (package name, class name, uid array, label and icon text), carries it
 * through a Parcel, and turns the icon text into a Drawable on request. The Parcel constructor is
 * private, so parcel data reaches it only through CREATOR.
 */
package com.huawei.ohos.localability.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

/**
 * RemoteLauncherActivityInfo
 *
 */
public class RemoteLauncherActivityInfo implements Parcelable {
    private static final String TAG = "RemoteLauncherActivityInfo";
    /*
    packageName
    */
    public String packageName;

    /*
    className
    */
    public String className;

    /*
    uid
    */
    public int[] uids;

    /*
    label
    */
    public String label;

    /*
    iconData
    */
    public String iconData;

    /**
     * construct
     * @param packageName packageName
     * @param className className
     * @param uid uid
     * @param label label
     * @param iconData iconData
     */
    public RemoteLauncherActivityInfo(String packageName, String className, int[] uid, String label, String iconData) {
        this.packageName = packageName;
        this.className = className;
        this.uids = uid;
        this.label = label;
        this.iconData = iconData;
        // The log line reads uid[0], so uid must be non-null with at least one element, or the
        // constructor throws.
        Log.i(TAG, "package:" + packageName + " class:" + className + " uid:" + uid[0] + " label:" + label + ".");
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(packageName);
        out.writeString(className);
        // writeIntArray stores the array length before its values, and createIntArray reads that
        // length back and allocates a new array.
        out.writeIntArray(uids);
        out.writeString(label);
        out.writeString(iconData);
    }

    /**
     * parcel construct
     *
     * @param in in
     */
    private RemoteLauncherActivityInfo(Parcel in) {
        this.packageName = in.readString();
        this.className = in.readString();
        this.uids = in.createIntArray();
        this.label = in.readString();
        this.iconData = in.readString();
    }

    /**
     * CREATOR
     */
    public static final Creator<RemoteLauncherActivityInfo> CREATOR = new Creator<RemoteLauncherActivityInfo>() {
        @Override
        public RemoteLauncherActivityInfo createFromParcel(Parcel in) {
            return new RemoteLauncherActivityInfo(in);
        }

        @Override
        public RemoteLauncherActivityInfo[] newArray(int size) {
            return size >= 0 ? new RemoteLauncherActivityInfo[size] : null;
        }
    };

    public final synchronized Drawable stringToDrawable(String drawableString) {
        try {
            // The text is decoded as Base64 with default flags. Malformed input makes
            // Base64.decode throw IllegalArgumentException, which is logged below before returning
            // null.
            byte[] bytes = Base64.decode(drawableString.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            if (bytes != null) {
                // decodeByteArray returns null when the bytes are not a decodable image, and the
                // drawable then wraps a null bitmap.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                return new BitmapDrawable(bitmap);
            }

            return null;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "stringToDrawable accur exception:" + e);
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    public String getClassName() {
        return className;
    }

    public Drawable getIcon() {
        // Each call decodes iconData again; the result is not cached.
        return stringToDrawable(iconData);
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public int[] getUids() {
        return uids;
    }
}
