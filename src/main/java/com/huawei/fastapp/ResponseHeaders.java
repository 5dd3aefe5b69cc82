/*
 * Carries six response header values as plain string fields, each with a getter, a setter and a
 * chaining with-method that calls the setter and returns this instance. HEADER_NAMES lists the key
 * constants in alphabetical order. applyTo stores an ItemIcon through setItemIcon and also returns
 * this, so setup can be chained in one expression.
 */
package com.huawei.fastapp;

/**
 * This class defines the properties of response headers.
 */
public class ResponseHeaders extends BaseHeaders {

    /**
     * Standard HTTP Header CONTENT-TYPE.
     */
    public static final String CONTENT_TYPE_KEY = "responseContentType";

    /**
     * Standard HTTP Header CONTENT-LANGUAGE.
     */
    public static final String CONTENT_LANGUAGE_KEY = "responseContentLanguage";

    /**
     * Standard HTTP Header EXPIRES.
     */
    public static final String EXPIRES_KEY = "responseExpires";

    /**
     * Standard HTTP Header CACHE-CONTROL.
     */
    public static final String CACHE_CONTROL_KEY = "responseCacheControl";

    /**
     * Standard HTTP Header CONTENT-DISPOSITION.
     */
    public static final String CONTENT_DISPOSITION_KEY = "responseContentDisposition";

    /**
     * Standard HTTP Header CONTENT-ENCODING.
     */
    public static final String CONTENT_ENCODING_KEY = "responseContentEncoding";

    /**
     * header key list.
     */
    public static final String[] HEADER_NAMES = {
            CACHE_CONTROL_KEY,
            CONTENT_DISPOSITION_KEY,
            CONTENT_ENCODING_KEY,
            CONTENT_LANGUAGE_KEY,
            CONTENT_TYPE_KEY,
            EXPIRES_KEY
    };

    /**
     * Each field is null until set; it is public, so it can also be written without the setter.
     */
    public String contentType;

    public String contentLanguage;

    public String expires;

    /**
     * cacheControl is listed first in HEADER_NAMES though declared fourth; the field order does
     * not follow that array.
     */
    public String cacheControl;

    public String contentDisposition;

    public String contentEncoding;

    /**
     * Getters return the field as stored, null if never set.
     */
    public String getCacheControl() {
        return cacheControl;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public String getContentEncoding() {
        return contentEncoding;
    }

    public String getContentLanguage() {
        return contentLanguage;
    }

    public String getContentType() {
        return contentType;
    }

    public String getExpires() {
        return expires;
    }

    /**
     * Setters overwrite any earlier value, including with null.
     */
    public void setCacheControl(String cacheControl) {
        this.cacheControl = cacheControl;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public void setContentEncoding(String contentEncoding) {
        this.contentEncoding = contentEncoding;
    }

    public void setContentLanguage(String contentLanguage) {
        this.contentLanguage = contentLanguage;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    /**
     * Each with-method delegates to its setter, so a subclass overriding the setter also changes
     * the with-method; returning this lets calls chain, e.g. new
     * ResponseHeaders().withContentType(x).withExpires(y).
     */
    public ResponseHeaders withCacheControl(String cacheControl) {
        setCacheControl(cacheControl);
        return this;
    }

    public ResponseHeaders withContentDisposition(String contentDisposition) {
        setContentDisposition(contentDisposition);
        return this;
    }

    public ResponseHeaders withContentEncoding(String contentEncoding) {
        setContentEncoding(contentEncoding);
        return this;
    }

    public ResponseHeaders withContentLanguage(String contentLanguage) {
        setContentLanguage(contentLanguage);
        return this;
    }

    public ResponseHeaders withContentType(String contentType) {
        setContentType(contentType);
        return this;
    }

    public ResponseHeaders withExpires(String expires) {
        setExpires(expires);
        return this;
    }

    /**
     * Returns ResponseHeaders so the call can be followed directly by the with-methods.
     */
    @Override
    public ResponseHeaders applyTo(ItemIcon itemIcon) {
        setItemIcon(itemIcon);
        return this;
    }
}
