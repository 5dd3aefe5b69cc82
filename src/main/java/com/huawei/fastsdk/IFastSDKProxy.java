package com.huawei.fastsdk;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

/**
 * FastSDKProxy interface class
 */
public interface IFastSDKProxy {

    /**
     * init
     */
    void init(Application application,String packageName, ArrayList<String> providers, ArrayList<String> uriProviders);

    /**
     * init and bind service proxy is handled
     *
     * @param isBindService Check whether to use the service agent
     */
    void init(Application application,String packageName, ArrayList<String> providers,
              ArrayList<String> uriProviders, boolean isBindService);

    /**
     * createFastSDKInstance
     *
     * @return IFastSDKInstance
     */
    IFastSDKInstance createFastSDKInstance(Context context);

    /**
     * destroy
     */
    void destroy(boolean isBindService);

    /**
     * Setting the screen width in a multi-screen scenario set the current browsing page to be on the left or right half of the screen.
     * @param viewWidth Screen space width, the height is full screen
     */
    void setViewWidth(int viewWidth);
}
