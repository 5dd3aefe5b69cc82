package com.huawei.fastapp;

/**
 * The client parameters that the host hands to the account flow once (AccountFacade.init): the app id that a sign-in
 * with an authorization code is made for, and the host's own login state. Before init there are none
 * (getClientParam() is null) and get() answers an empty set, whose login state is unknown.
 */
public class ServiceLocator2 {
    private static final ServiceLocator2 EMPTY = new ServiceLocator2();

    private static volatile ServiceLocator2 clientParam;

    public String appId;

    public LoginState loginState;

    public static void init(ServiceLocator2 param) {
        clientParam = param;
    }

    public static ServiceLocator2 getClientParam() {
        return clientParam;
    }

    public static ServiceLocator2 get() {
        ServiceLocator2 param = clientParam;
        return param != null ? param : EMPTY;
    }
}
