package com.huawei.hiai.pdk.dataservice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the data service is told about the entities of a request: the package that asks (InterfaceCallImpl hands
 * it on as "idsparamcallingpackage"). Travels in a parcel between the app and the data service.
 */
public class IdsEntitiesMetadata implements Parcelable {
    public static final Creator<IdsEntitiesMetadata> CREATOR = new Creator<IdsEntitiesMetadata>() {
        @Override
        public IdsEntitiesMetadata createFromParcel(Parcel in) {
            return new IdsEntitiesMetadata(in);
        }

        @Override
        public IdsEntitiesMetadata[] newArray(int size) {
            return new IdsEntitiesMetadata[size];
        }
    };

    private final String callingPackage;

    protected IdsEntitiesMetadata(Parcel in) {
        callingPackage = in.readString();
    }

    public String getCallingPackage() {
        return callingPackage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callingPackage);
    }
}
