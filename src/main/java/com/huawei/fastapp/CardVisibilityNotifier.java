package com.huawei.fastapp;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Tells observers that the cards shown on a list page changed; the value says why.
 */
public final class CardVisibilityNotifier {
    private static final CardVisibilityNotifier INSTANCE = new CardVisibilityNotifier();

    private final MutableLiveData<Integer> changes = new MutableLiveData<>();

    private CardVisibilityNotifier() {
    }

    public static CardVisibilityNotifier getInstance() {
        return INSTANCE;
    }

    public LiveData<Integer> getChanges() {
        return changes;
    }

    public void notifyChanged(int reason) {
        changes.postValue(reason);
    }
}
