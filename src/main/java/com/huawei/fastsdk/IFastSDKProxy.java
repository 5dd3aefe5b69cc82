package com.huawei.fastsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.Map;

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

    /**
     * init from a dynamic module: its native libraries and, unless useDefaultLg, its resources
     */
    void init(Application application, ApplicationInfo dynamicModuleInfo, ArrayList<String> restrictedComponentList,
              ArrayList<String> restrictedModuleList, boolean isNeedInitFresco, boolean useDefaultLg);

    /**
     * card run mode: 1 mixed (js engine and cards), 2 quick cards only; set before init
     */
    void setRunMode(int mode);

    void setMaxFrescoMemoryCacheSize(int maxBytesForMemoryCache);

    void clearFrescoMemoryCache();

    ICardRepository getCardRepository();

    void registerActions(Map<String, Class<? extends AbsQuickCardAction>> actionMap);
}
