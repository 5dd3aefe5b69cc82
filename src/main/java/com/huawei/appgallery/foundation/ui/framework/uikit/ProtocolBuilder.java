/*
 * Builds a Protocol object and fills its request and response fields from Bundles. The builder
 * either wraps an existing Protocol or, when given a uri, creates an instance of the protocol
 * class registered for that uri in ComponentRegistry when create is called. For each Bundle that
 * was set, getField searches the protocol's class hierarchy for the field holding a
 * Protocol.Request or Protocol.Response. MessageCodec then decodes the Bundle into a new object,
 * which is stored in that field. The setters return this so calls can be chained, and create is
 * the last call.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.os.Bundle;

import com.huawei.appgallery.foundation.ui.framework.uikit.codec.MessageCodec;
import com.huawei.appgallery.foundation.ui.framework.uikit.gentyref.GenericTypeReflector;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * Constructs wrapper protocol with request and response provided.
 *
 */
public class ProtocolBuilder {

    private Bundle request;
    private Bundle response;
    private String uri;
    private Protocol protocol;

    public ProtocolBuilder(String uri) {
        this.uri = uri;
    }

    public ProtocolBuilder(Protocol protocol) {
        this.protocol = protocol;
    }

    /**
     * Returns the first declared field whose type fits, checking the class itself before each
     * superclass, or null when there is none. protocolType holds the current class as seen from
     * the concrete type, so a generic field declared in a superclass resolves to the subclass's
     * type argument.
     */
    private FieldInfo getField(Class<?> clazz, Class<?> type) {
        Type protocolType = clazz;
        while (clazz != null) {
            for (Field field : clazz.getDeclaredFields()) {
                if (type.isAssignableFrom(field.getType())) {
                    Type resolved = GenericTypeReflector.resolve(protocolType,
                            field.getDeclaringClass(), field.getGenericType());
                    Class<?> supper = GenericTypeReflector.getType(resolved);
                    return new FieldInfo(field, supper);
                }
            }

            Type supperType = clazz.getGenericSuperclass();
            // Resolving each superclass against the type resolved so far keeps type arguments
            // bound as the loop climbs.
            protocolType = GenericTypeReflector.resolve(protocolType, clazz, supperType);
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    public Protocol create() {
        if (protocol == null) {
            ComponentItem item = ComponentRegistry.get(uri);
            try {
                // A uri with no usable registration, or a class without an accessible no-arg
                // constructor, throws here and yields null.
                protocol = (Protocol) item.getProtocolClass().newInstance();
            } catch (Exception e) {
                return null;
            }
        }

        MessageCodec codec = new MessageCodec();
        if (request != null) {
            FieldInfo reqField = getField(protocol.getClass(), Protocol.Request.class);
            if (reqField != null) {
                Object data = reqField.create();
                reqField.setValue(protocol, codec.decode(request, data));
            }
        }

        if (response != null) {
            FieldInfo respField = getField(protocol.getClass(), Protocol.Response.class);
            if (respField != null) {
                Object data = respField.create();
                respField.setValue(protocol, codec.decode(response, data));
            }
        }

        return protocol;
    }

    public ProtocolBuilder setRequest(Bundle request) {
        this.request = request;

        return this;
    }

    public ProtocolBuilder setResponse(Bundle response) {
        this.response = response;
        return this;
    }

    /**
     * An empty Bundle still makes create fill the request field with a newly created object.
     */
    public ProtocolBuilder setRequest() {
        this.request = new Bundle();

        return this;
    }
}
