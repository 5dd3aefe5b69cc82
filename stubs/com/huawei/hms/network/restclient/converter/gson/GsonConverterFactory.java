// Network-kit stand-in: the Gson body converter that a RestClient is built with (the callers read bodies as
// ResponseBody or String, which RestClient hands on as they are).
package com.huawei.hms.network.restclient.converter.gson;

public final class GsonConverterFactory {
    private GsonConverterFactory() {
    }

    public static GsonConverterFactory create() {
        return new GsonConverterFactory();
    }
}
