package com.huawei.appgallery.parcelable;

/**
 * Thrown when a field's type has no parcel form (AutoParcelType).
 */
public class TypeException extends RuntimeException {
    public TypeException(String message) {
        super(message);
    }
}
