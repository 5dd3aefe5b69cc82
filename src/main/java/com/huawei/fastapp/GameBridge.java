/*
 * Declares how a game is launched from an Activity by package name, event name and extra string,
 * and how continue and auth listeners are registered; listener errors carry a message and an
 * integer code, such as the two shared error constants.
 */
package com.huawei.fastapp;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.huawei.hms.support.account.result.AuthAccount;

public interface GameBridge {
    public static final String PROCESSOR_ERROR_MESSAGE = "processor error";
    public static final int ERROR_CODE_UNKNOWN = -1;
    public static final int ERROR_CODE_CANCELLED = -2;
    public static final String GAME_BEGIN_EVENT = "GAMEBEGIN";
    public static final String GAME_END_EVENT = "GAMEEND";

    void launchGame(Activity activity, String packageName, String eventName, String extra);

    void setContinueListener(@NonNull ContinueListener continueListener);

    void setAuthListener(@NonNull AuthListener authListener);

    public interface Stoppable {
        void stop();
    }

    public interface ContinueListener {
        void onContinue();

        void onError(String message, int code);
    }

    public interface AuthListener {
        void onSuccess(AuthAccount authAccount, Integer code);

        void onError(String message, int code);
    }

    /**
     * Has the same two methods as AuthListener but is a distinct type, so an implementation of one
     * cannot stand in for the other.
     */
    public interface AuthCallback {
        void onSuccess(AuthAccount authAccount, Integer code);

        void onError(String message, int code);
    }
}
