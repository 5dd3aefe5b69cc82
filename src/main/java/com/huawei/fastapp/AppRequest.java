/*
 * Request object that extends BaseRequest with a title, url, error code and description. It offers
 * plain getters and setters plus chaining with* methods that return this typed as AppRequest, so a
 * call chain can set base fields such as the id or identity and then AppRequest fields without
 * casting.
 */
package com.huawei.fastapp;

public class AppRequest extends BaseRequest {
    public String title;
    public String url;
    /**
     * Stays -1 until setErrorCode or withErrorCode assigns a value.
     */
    public int errorCode = -1;
    public String description;

    public AppRequest(String packageName) {
        this(packageName, null);
    }

    /**
     * The second argument is stored as the description; the one-argument constructor passes null,
     * leaving description unset.
     */
    public AppRequest(String packageName, String locale) {
        super(packageName);
        this.description = locale;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public AppRequest withId(String packageName) {
        setId(packageName);
        return this;
    }

    public AppRequest withTitle(String title) {
        setTitle(title);
        return this;
    }

    public AppRequest withUrl(String url) {
        this.url = url;
        return this;
    }

    public AppRequest withErrorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public AppRequest withDescription(String description) {
        setDescription(description);
        return this;
    }

    @Override
    public AppRequest withListener(AppIdentity2 cardIdentity) {
        setIdentity(cardIdentity);
        return this;
    }

}
