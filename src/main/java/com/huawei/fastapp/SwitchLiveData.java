/*
 * A mediator that follows one LiveData at a time: setSource detaches the previous source and
 * attaches the new one with setValue as its observer, and getValue reads from the current source,
 * giving null before any source is set.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.LiveData;

@RequiresApi(21)
public final class SwitchLiveData<T> extends BaseLiveDataMediator<T> {
    public LiveData<T> source;

    public void setSource(@NonNull LiveData<T> liveData) {
        LiveData<T> liveDataBak = source;
        if (liveDataBak != null) {
            super.removeSource(liveDataBak);
        }
        source = liveData;
        super.addSource(liveData, this::setValue);
    }

    @Override
    public T getValue() {
        LiveData<T> current = source;
        return current == null ? null : current.getValue();
    }
}
