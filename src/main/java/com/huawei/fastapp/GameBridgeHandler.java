/*
 * Bridges calls from the game runtime to native UI. onBundle decodes a bundle of argc arguments,
 * each stored under "type" + i for its type and String.valueOf(i) for its value. A string argument
 * ends the scan and may name a UI command, whose payload is read from argument 1 and passed to
 * InterfaceInteraction; arguments of other types go to the matching callback method. The three
 * public flag fields are per-call state that the handle methods set and onBundle reads at the end
 * to choose between an error message, a success reply, or neither.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSONException;
import com.huawei.quickgame.ui.GameRootView;
import com.huawei.quickgame.ui.InterfaceInteraction;

public class GameBridgeHandler implements com.cocos.game.GamePlugin.BundleCallback {
    /**
     * Set by either constructor; refreshLayout and release still check it for null before use.
     */
    public InterfaceInteraction interaction;
    /**
     * Reset at the start of each onBundle and set true by a command whose payload is not typed
     * string or is rejected with a JSONException.
     */
    public boolean hasError = false;
    /**
     * Cleared by the modal and action sheet commands, which hand the callback to the interaction,
     * so onBundle sends no success of its own for them.
     */
    public boolean shouldSendSuccess = true;
    public String errorMessage = "";


    public GameBridgeHandler(Context context, GameRootView rootView, CardInfo3 cardInfo) {
        interaction = new InterfaceInteraction(context, rootView, toLaunchInfo(cardInfo));
    }

    /**
     * GameLauncher's game card as the launch info InterfaceInteraction reads: its card id is the game's package
     * path (GameLauncher hands it to the runtime as rt_storage_path_app), the base of the game's images.
     */
    private static GameLaunchInfo toLaunchInfo(CardInfo3 cardInfo) {
        GameLaunchInfo info = new GameLaunchInfo();
        info.setPath(cardInfo.getCardId());
        return info;
    }

    public GameBridgeHandler(Context context, GameRootView rootView, GameLaunchInfo info) {
        interaction = new InterfaceInteraction(context, rootView, info);
    }

    /**
     * Lays the game's root view out again (the runtime's layout-change event).
     */
    public void refreshLayout() {
        if (interaction != null && interaction.rootView != null) {
            interaction.rootView.requestLayout();
        }
    }

    @Override
    public void onBundle(com.cocos.game.GamePlugin.DataCallback callback, Bundle bundle) {
        // A null bundle gets no reply of any kind.
        if (bundle == null) {
            return;
        }
        // Resetting here keeps an error or a suppressed success from one call from carrying into
        // the next.
        hasError = false;
        shouldSendSuccess = true;
        errorMessage = "";
        int number = bundle.getInt("argc");
        // With argc 0 or absent, getInt yields 0, the loop is skipped and success is sent straight
        // away.
        for (int i = 0; i < number; i++) {
            String type = bundle.getString("type" + i);
            if ("string".equals(type)) {
                handleStringArg(bundle, i, callback);
                // Arguments after the first string one are not read: for types long, string,
                // double only the long and the string are handled.
                break;
            } else {
                handleTypedArg(type, i, bundle, callback);
            }
        }

        // An error takes precedence over success; when shouldSendSuccess was cleared and no error
        // occurred, nothing is sent from here.
        if (hasError) {
            callback.onErrorMessage(errorMessage);
        } else if (shouldSendSuccess) {
            callback.success();
        }
    }

    /**
     * 处理type类型为string的参数
     */
    public final void handleStringArg(Bundle bundle, int index, com.cocos.game.GamePlugin.DataCallback callback) {
        String command = bundle.getString(String.valueOf(index));
        // Commands are recognised only at index 0. Any other string goes to callback.onString.
        if (index == 0 && "rt.showToast".equals(command)) {
            handleToast(bundle, callback);
        } else if (index == 0 && "rt.hideToast".equals(command)) {
            interaction.dismissToast();
        } else if (index == 0 && "rt.showModal".equals(command)) {
            handleModal(bundle, callback);
        } else if (index == 0 && "rt.showActionSheet".equals(command)) {
            handleActionSheet(bundle, callback);
        } else if (index == 0 && "rt.showLoading".equals(command)) {
            handleLoading(bundle, callback);
        } else if (index == 0 && "rt.hideLoading".equals(command)) {
            interaction.dismissLoading();
        } else {
            callback.onString(command);
        }
    }

    public final void handleTypedArg(String type, int index, Bundle bundle, com.cocos.game.GamePlugin.DataCallback callback) {
        // The default case reports an unknown type straight through onErrorMessage instead of
        // through hasError.
        switch (type) {
            case "null":
                callback.onEmpty();
                break;
            case "boolean":
                callback.onBoolean(bundle.getBoolean(String.valueOf(index)));
                break;
            case "double":
                callback.onDouble(bundle.getDouble(String.valueOf(index)));
                break;
            case "long":
                callback.onLong(bundle.getLong(String.valueOf(index)));
                break;
            // A plain number list and a Float64Array both arrive as a double array.
            case "[number]":
            case "Float64Array":
                callback.onDoubleArray(bundle.getDoubleArray(String.valueOf(index)));
                break;
            case "Float32Array":
                callback.onFloatArray(bundle.getFloatArray(String.valueOf(index)));
                break;
            case "[string]":
                callback.onStringArray(bundle.getStringArray(String.valueOf(index)));
                break;
            case "[boolean]":
                callback.onBooleanArray(bundle.getBooleanArray(String.valueOf(index)));
                break;
            case "Int32Array":
                callback.onIntArray(bundle.getIntArray(String.valueOf(index)));
                break;
            case "Int16Array":
                callback.onShortArray(bundle.getShortArray(String.valueOf(index)));
                break;
            case "Int8Array":
                callback.onByteArray(bundle.getByteArray(String.valueOf(index)));
                break;
            default:
                callback.onErrorMessage("error type " + type);
                break;
        }
    }

    public void release() {
        // Only the loading indicator is dismissed here.
        if (interaction != null) {
            interaction.dismissLoading();
        }
    }

    public final void handleActionSheet(Bundle bundle, com.cocos.game.GamePlugin.DataCallback callback) {
        // The payload must be argument 1 with type "string"; "type" + 1 builds the key "type1" and
        // String.valueOf(1) the value key "1".
        if ("string".equals(bundle.getString("type" + 1))) {
            try {
                interaction.showActionSheet(callback, bundle.getString(String.valueOf(1)));
                // Set only after showActionSheet returns, so when it throws JSONException the
                // reply is the error message instead.
                shouldSendSuccess = false;
            } catch (JSONException e) {
                errorMessage = "data error!";
                hasError = true;
            }
        } else {
            errorMessage = "data error!";
            hasError = true;
        }
    }

    public final void handleLoading(Bundle bundle, com.cocos.game.GamePlugin.DataCallback callback) {
        if ("string".equals(bundle.getString("type" + 1))) {
            try {
                // Loading keeps shouldSendSuccess set, so onBundle sends success once showLoading
                // returns without error.
                interaction.showLoading(bundle.getString(String.valueOf(1)), callback);
            } catch (JSONException e) {
                errorMessage = "data error!";
                hasError = true;
            }
        } else {
            errorMessage = "data error!";
            hasError = true;
        }
    }

    public final void handleModal(Bundle bundle, com.cocos.game.GamePlugin.DataCallback callback) {
        if ("string".equals(bundle.getString("type" + 1))) {
            try {
                interaction.showModal(callback, bundle.getString(String.valueOf(1)));
                shouldSendSuccess = false;
            } catch (JSONException e) {
                errorMessage = "data error!";
                hasError = true;
            }
        } else {
            hasError = true;
            errorMessage = "data error!";
        }
    }

    public final void handleToast(Bundle bundle, com.cocos.game.GamePlugin.DataCallback callback) {
        if ("string".equals(bundle.getString("type" + 1))) {
            try {
                // As with loading, a shown toast still gets the success reply from onBundle.
                interaction.showToast(bundle.getString(String.valueOf(1)), callback);
            } catch (JSONException e) {
                errorMessage = "data error!";
                hasError = true;
            }
        } else {
            errorMessage = "data error!";
            hasError = true;
        }
    }
}
