package com.huawei.fastapp;

import android.os.CountDownTimer;

import com.huawei.fastapp.quickcard.ability.framework.QuickMethod;

/**
 * QuickCardCountDownTimer
 */
public class QuickCardCountDownTimer implements SessionStartListener, ExpressionEngineAware, Releasable4 {

    public static final String TAG = "QuickCardCountDownTimer";

    public ExpressionEngine3 expressionEngine3;

    public CountDownTimer countDownTimer;

    @Override
    public void onResult(ExpressionEngine3 expressionEngine3) {
        this.expressionEngine3 = expressionEngine3;
    }

    /**
     * Stop the count
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulling the field makes later cancels no-ops until start creates a new timer.
            countDownTimer = null;
        }
    }

    @Override
    public void release() {
        cancelTimer();
    }

    /**
     * Starts a countdown that sends the update event on every tick and the finish event when it ends.
     *
     * @param millisInFuture millisInFuture
     * @param countDownInterval countDownInterval
     * @param updateEvent updateEvent
     * @param finishEvent finishEvent
     */
    @Override
    @QuickMethod
    public void start(long millisInFuture, long countDownInterval, final String updateEvent,
                      final String finishEvent) {
        // The engine is captured once, so this timer keeps sending to it even if onResult later
        // replaces the field.
        final ExpressionEngine3 expressionEngine = expressionEngine3;
        // Without an engine, start does nothing and any running timer keeps going.
        if (expressionEngine == null) {
            return;
        }

        // Only one countdown runs at a time. A new start cancels the previous one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // Send failures are swallowed so one bad event does not stop the ticks or the
                    // finish event.
                    expressionEngine.sendEvent(updateEvent, true);
                } catch (Exception e) {
                    // Failures to send the event are ignored.
                }
            }

            @Override
            public void onFinish() {
                try {
                    expressionEngine.sendEvent(finishEvent, true);
                } catch (Exception e) {
                    // Failures to send the event are ignored.
                }
            }
        };
        countDownTimer.start();
    }
}
