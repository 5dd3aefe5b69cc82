/*
 * Trims the local quick card database down to a maximum count when run. It pops the oldest surplus
 * entries and passes their names to an optional callback.
 */
package com.huawei.fastapp;

import android.content.Context;

import java.util.List;

public class ClearOldQuickCardTask implements Runnable {

    public static final String TAG = "QuickCardClearTask";

    public final Context context;

    public final int maxCardNum;

    public final ClearCallback callback;

    public ClearOldQuickCardTask(Context context, int maxCardNum, ClearCallback callback){
        this.context = context;
        this.maxCardNum = maxCardNum;
        this.callback = callback;
    }

    @Override
    public void run() {
        new StringBuilder().append("clear old quick card, max:").append(maxCardNum);

        QuickCardDatabase database = QuickCardDatabase.getInstance(context);
        int localCardNum = database.getCardCount();
        new StringBuilder().append("clear old quick card, localCardNum:").append(localCardNum);

        // With 12 stored cards and a maximum of 10, popOldCards(2) runs. The callback is skipped
        // when it is null or when nothing was returned.
        if (localCardNum > maxCardNum) {
            List<String> bundleNames = database.popOldCards(localCardNum - maxCardNum);
            if(callback == null || bundleNames.isEmpty()){
                return;
            }
            callback.onCardsCleared(bundleNames);
        }
    }

    public interface ClearCallback {
        void onCardsCleared(List<String> cardIds);
    }
}
