/*
 * Exposes game account operations to JavaScript as a module, and each method forwards its string
 * parameter and callback to one shared GameAccountManager. The manager is built from the module's
 * instance and that instance's context, either in the constructor or lazily on the first call, and
 * is then reused for every later call. While no instance is attached, no manager can be built, so
 * the callback gets a failure result with code -1 instead. The uiThread flag decides whether the
 * bridge runs a method on the UI thread: the float window, both login and the plain save calls run
 * there, while the cache, extra info, real-name save and event calls do not.
 */
package com.huawei.fastapp.api.module.gameaccount;

import com.huawei.fastapp.api.common.Result;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Game account module.
 */
public class GameAccountModule extends WXModule {
    /**
     * Stays null until an instance is available; once set it is never replaced.
     */
    private GameAccountManager mGameManager = null;

    /**
     * Constructor
     */
    public GameAccountModule() {
        // The instance field may not be set yet when the module is constructed, so the manager is
        // only created here if both the instance and its context exist; otherwise creation waits
        // for initManagerAndSetCallback.
        if (null != mWXSDKInstance && null != mWXSDKInstance.getContext()) {
            mGameManager = new GameAccountManager(mWXSDKInstance.getContext(), mWXSDKInstance);
        }
    }

    /**
     * Returns the existing manager or creates one on demand, and returns null only while no
     * instance is attached; unlike the constructor, this check does not test the context.
     */
    private GameAccountManager initManagerAndSetCallback() {
        if (mGameManager == null && null != mWXSDKInstance) {
            mGameManager = new GameAccountManager(mWXSDKInstance.getContext(), mWXSDKInstance);
        }
        return mGameManager;
    }


    /**
     * Get the cached player id.
     */
    @JSMethod(uiThread = false)
    public void getCachePlayerId(String param, JSCallback callBack) {
        GameAccountManager mManager = initManagerAndSetCallback();
        if (mManager != null) {
            // The param argument is not used for this call; only the callback is forwarded.
            mManager.getCachePlayerId(callBack);
        } else {
            // Failing here means the JavaScript side always gets an answer rather than waiting on
            // a callback that never fires.
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }


    /**
     * Get extra player information.
     */
    @JSMethod(uiThread = false)
    public void getPlayerExtraInfo(String param, JSCallback callBack) {
        GameAccountManager mManager = initManagerAndSetCallback();
        if (mManager != null) {
            // The raw parameter string is passed through unparsed, so its format is left to the
            // manager.
            mManager.getPlayerExtraInfo(param, callBack);
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }


    /**
     * Hide suspension window
     */
    @JSMethod(uiThread = true)
    public void hideFloatWindow(String param, JSCallback callBack) {
        GameAccountManager mManager = initManagerAndSetCallback();
        if (mManager != null) {
            mManager.hideFloatWindow(param, callBack);
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }

    /**
     * Log in to the account.
     */
    @JSMethod(uiThread = true)
    public void login(String param, JSCallback callBack) {
        GameAccountManager mManager = initManagerAndSetCallback();
        if (mManager != null) {
            mManager.login(param, callBack);
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }


    /**
     * Real name login
     */
    @JSMethod(uiThread = true)
    public void loginWithReal(String param, JSCallback callBack) {
        GameAccountManager mManager = initManagerAndSetCallback();
        if (mManager != null) {
            mManager.loginWithReal(param, callBack);
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }

    /**
     * Save player information.
     */
    @JSMethod(uiThread = true)
    public void savePlayerInfo(String param, JSCallback callBack) {
        GameAccountManager mManager = initManagerAndSetCallback();
        if (mManager != null) {
            mManager.savePlayerInfo(param, callBack);
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }


    /**
     * Save player information with real name.
     */
    @JSMethod(uiThread = false)
    public void savePlayerInfoWithReal(String param, JSCallback callBack) {
        GameAccountManager mManager = initManagerAndSetCallback();
        if (mManager != null) {
            mManager.savePlayerInfoWithReal(param, callBack);
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }


    /**
     * Show floating window
     */
    @JSMethod(uiThread = true)
    public void showFloatWindow(String param, JSCallback callBack) {
        GameAccountManager mManager = initManagerAndSetCallback();
        if (mManager != null) {
            mManager.showFloatWindow(param, callBack);
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }


    /**
     * Submit a player event.
     */
    @JSMethod(uiThread = false)
    public void submitPlayerEvent(String param, JSCallback callBack) {
        GameAccountManager mManager = initManagerAndSetCallback();
        if (mManager != null) {
            mManager.submitPlayerEvent(param, callBack);
        } else {
            callBack.invoke(Result.builder().fail("INIT GAME ACCOUNT MANAGER FAIL", -1));
        }
    }
}
