/*
 * Builds a response from the request's app info and key plus the given status code.
 */
package com.huawei.hms.kit.awareness.internal.communication;

import androidx.annotation.NonNull;

/**
 * Inner kit response factory
 */
public final class InnerKitResponseFactory {
    @NonNull
    public static InnerKitResponse buildResponse(IInnerKitRequest request, int statusCode) {
        return new InnerKitResponse(request.getAppInfo(), request.getKey(), statusCode);
    }
}
