/*
 * Callback contract mirroring an Android activity's lifecycle: implementers receive each lifecycle
 * event and activity results, and the state-saving hook is the one method with a default empty
 * body.
 */
package com.huawei.fastapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ActivityLifecycleListener {
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    void onCreate(@NonNull Bundle savedInstanceState);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();

    /**
     * Most listeners keep no state, so this does nothing unless overridden.
     */
    default void onSaveInstanceState(@NonNull Bundle outState) {
    }
}
