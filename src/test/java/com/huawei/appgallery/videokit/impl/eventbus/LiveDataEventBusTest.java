/*
 * Checks that a value bus got from LiveDataEventBus stops delivering to an observeForever observer
 * once that observer is removed.
 */
package com.huawei.appgallery.videokit.impl.eventbus;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveDataEventBusTest {
    @Test
    public void removedForeverObserverGetsNoMoreValues() {
        List<Object> received = new ArrayList<>();
        Observer<Object> observer = received::add;
        MutableLiveData<Object> bus = LiveDataEventBus.with("state_changed");
        bus.observeForever(observer);
        bus.setValue("first");
        // Removal sits between the two setValue calls, so the list should hold only "first"; a
        // second entry would mean the observer stayed attached.
        bus.removeObserver(observer);
        bus.setValue("second");
        assertEquals(Collections.singletonList("first"), received);
    }
}
