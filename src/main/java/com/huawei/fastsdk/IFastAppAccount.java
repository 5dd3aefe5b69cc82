package com.huawei.fastsdk;

/**
 * The signed-in account as the engine asks for it (com.huawei.fastapp.FastAccountProxy holds the
 * one in use): whether it is a child's account, and a sign-in without a screen.
 */
public interface IFastAppAccount {
    boolean isChildAccount();

    void silentLogin(IResultCallBack callback);

    /**
     * The outcome of a silent sign-in.
     */
    interface IResultCallBack {
        void onSuccess();

        void onFailed(Exception e);
    }
}
