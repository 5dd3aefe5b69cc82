/*
 * Passes the activity's lifecycle callbacks on to every ActivityLifecycleListener in
 * activityCallbacks, in the order the collection iterates them. Each callback except
 * onActivityResult first calls the superclass, so listeners see an event only after SafeActivity
 * has handled it. Other code adds or removes listeners through the public collection. Because
 * iteration uses the ArrayList iterator, a listener must not change the collection from inside a
 * callback, or the loop throws ConcurrentModificationException.
 */
package com.huawei.gamecenter.gepsdk.gamecomponentlite.common;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.ActivityLifecycleListener;
import com.huawei.secure.android.common.activity.SafeActivity;

import java.util.ArrayList;
import java.util.Collection;

public class ModularityActivity extends SafeActivity {
    /**
     * The capacity of 3 is only a starting size, and the list grows as needed. The field is final,
     * but the list itself can be changed.
     */
    public final Collection<ActivityLifecycleListener> activityCallbacks = new ArrayList<ActivityLifecycleListener>(3);

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Results are only passed on to the listeners here, without calling the superclass
        // implementation, so a subclass that calls super still reaches every listener.
        for (ActivityLifecycleListener callback : activityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (ActivityLifecycleListener callback : activityCallbacks) {
            callback.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (ActivityLifecycleListener callback : activityCallbacks) {
            callback.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (ActivityLifecycleListener callback : activityCallbacks) {
            callback.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Listeners run after the superclass has saved its state, and they can add their own
        // entries to the same outState bundle.
        super.onSaveInstanceState(outState);
        for (ActivityLifecycleListener callback : activityCallbacks) {
            callback.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (ActivityLifecycleListener callback : activityCallbacks) {
            callback.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (ActivityLifecycleListener callback : activityCallbacks) {
            callback.onStop();
        }
    }
}
