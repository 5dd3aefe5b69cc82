package com.huawei.fastapp;

import java.io.UnsupportedEncodingException;

/**
 * Decodes body bytes with the handler's charset before the text callbacks run. The default is
 * UTF-8.
 */
public abstract class TextHttpResponseHandler extends HttpResponseHandler {
    public static final String TAG = "TextHttpResponseHandler";

    public TextHttpResponseHandler() {
        this("UTF-8");
    }

    public TextHttpResponseHandler(String encoding) {
        setCharset(encoding);
    }

    /**
     * Called with the decoded body of a successful HTTP response.
     *
     * @param statusCode   the status code of the response
     * @param headers      the headers of the HTTP response
     * @param responseBody the body of the HTTP response from the server
     */
    public abstract void onSuccessText(int statusCode, HttpHeader[] headers, String responseBody);

    /**
     * Called with the decoded body of a failed HTTP response.
     *
     * @param statusCode   the status code of the response
     * @param headers      the headers of the HTTP response
     * @param responseBody the body of the HTTP response from the server
     * @param error        the underlying cause of the error
     */
    public abstract void onFailureText(int statusCode, HttpHeader[] headers, String responseBody, Throwable error);

    @Override
    public void onSuccess(int statusCode, HttpHeader[] headers, byte[] responseBody) {
        onSuccessText(statusCode, headers, decodeBody(responseBody, getCharset()));
    }

    /**
     * @param statusCode   the status code of the response
     * @param headers      the headers of the HTTP response
     * @param responseBody the body of the HTTP response from the server
     * @param error        the underlying cause of the error
     */
    @Override
    public void onFailure(int statusCode, HttpHeader[] headers, byte[] responseBody, Throwable error) {
        onFailureText(statusCode, headers, decodeBody(responseBody, getCharset()), error);
    }

    /**
     * Null bytes or an unsupported encoding return null instead of throwing.
     */
    public static String decodeBody(byte[] bytes, String encoding) {
        try {
            String result = null;
            if (bytes != null) {
                result = new String(bytes, encoding);
            }
            // strip a leading byte order mark
            if (result != null && result.startsWith("\ufeff")) {
                return result.substring(1);
            }
            return result;
        } catch (UnsupportedEncodingException ex) {
            return null;
        }
    }
}
