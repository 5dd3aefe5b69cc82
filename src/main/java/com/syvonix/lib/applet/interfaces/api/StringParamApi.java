package com.syvonix.lib.applet.interfaces.api;

import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.interfaces.IApi;

/** An API that takes its parameters as the raw JSON text: synchronously (a result string) or with a callback. */
public interface StringParamApi extends IApi {
    String invoke(String event, String param);

    void invoke(String event, String param, ICallback callback);
}
