/*
 * Abstract holder of what an anti-addiction service needs: the activity, game and player ids, a
 * Stoppable controller and an optional AuthCallback. Activity and controller are required.
 * getAuthCallback never returns null; when no callback was set it substitutes one that only logs
 * an error.
 */
package com.huawei.fastapp;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.huawei.hms.support.account.result.AuthAccount;

import java.util.Objects;

/**
 * anti-addiction base class
 */
public abstract class BaseAntiAddictionService implements GameBridge {
    public static final String TAG = "BaseAntiAddictionService";

    public final Activity activity;
    public final String playerId;
    public final Stoppable controller;
    public AuthCallback authCallback;
    public final String gameId;

    public BaseAntiAddictionService(@NonNull Activity activity, String gameId, String playerId,
        @NonNull Stoppable controller) {
        // Fails fast with NullPointerException and these messages. gameId and playerId are not
        // checked and may be null.
        Objects.requireNonNull(activity, "activity can not be null");
        Objects.requireNonNull(controller, "controller can not be null");
        this.activity = activity;
        this.gameId = gameId;
        this.playerId = playerId;
        this.controller = controller;
    }

    public Activity getActivity() {
        return activity;
    }

    public @NonNull AuthCallback getAuthCallback() {
        if (authCallback == null) {
            // A new EmptyStartGameCallback is created on every call while no callback is set. It
            // is not stored, so a later setAuthCallback still takes effect.
            return new EmptyStartGameCallback();
        }
        return authCallback;
    }

    public String getPlayerId() {
        return playerId;
    }

    public Stoppable getController() {
        return controller;
    }

    public String getGameId() {
        return gameId;
    }

    public void setAuthCallback(AuthCallback callback) {
        this.authCallback = callback;
    }

    public static class EmptyStartGameCallback implements AuthCallback {
        public EmptyStartGameCallback() {
        }

        @Override
        public void onSuccess(AuthAccount authAccount, Integer state) {
            AntiAddictionLog.INSTANCE.e(TAG, "error, empty StartGameCallBack !");
        }

        @Override
        public void onError(String error, int errorCode) {
            AntiAddictionLog.INSTANCE.e(TAG, "error, empty StartGameCallBack !");
        }
    }
}
