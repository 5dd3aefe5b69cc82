package com.huawei.quickgame.quickmodule.api.service.hmsaccount.http.bean;

/**
 * The type Base request.
 */
public abstract class RequestBean<T extends ResponseBean> {
    /**
     * Gen url string.
     *
     * @return the string
     */
    public abstract String genUrl();

    /**
     * Gen body string.
     *
     * @return the string
     */
    public abstract String genBody();

    /**
     * Gen response bean t.
     *
     * @return the t
     */
    public abstract T genResponseBean();

    /**
     * Gen content type string.
     *
     * @return the string
     */
    public abstract String genContentType();

    /**
     * Gets headers.
     *
     * @return the headers
     */
    public String[] getHeaders() {
        // No extra headers by default. This returns an empty array rather than null, so callers
        // can iterate without a check and subclasses override only when needed.
        return new String[0];
    }

    /**
     * Gets method.
     *
     * @return the method
     */
    public abstract String getMethod();
}
