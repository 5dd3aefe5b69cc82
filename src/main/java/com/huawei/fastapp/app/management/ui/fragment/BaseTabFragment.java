/*
 * Logs each lifecycle callback and each visibility-hint change at debug level through Logger2.
 * Every entry names the callback and ends with the fragment's toString, so entries from different
 * instances can be told apart. Each override calls super first and logs afterwards, so a log line
 * marks the point where the parent's handling is done. Subclasses also inherit the
 * searchHeaderView field, which they fill from their own layouts.
 */
package com.huawei.fastapp.app.management.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.app.base.fragment.BaseFastAppFragment;
import com.huawei.fastapp.app.management.view.FixSearchHeaderView;
import com.huawei.fastapp.utils.Logger2;

/**
 * @describe 基类fragment, 用于打印生命周期日志
 *
 */
public class BaseTabFragment extends BaseFastAppFragment {

    /**
     * Stays null until a subclass assigns it after inflating its own layout, as FragFastGame does
     * in bindViews.
     */
    protected FixSearchHeaderView searchHeaderView;

    /**
     * Private to this class, so lifecycle entries from every subclass are logged under this tag
     * and not the subclass's own.
     */
    private static final String TAG = "BaseTabFragment";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The message is the callback name, an arrow and this instance's toString; the same
        // pattern repeats in every override below.
        StringBuilder appendToLogFile = new StringBuilder();
        appendToLogFile.append("onActivityCreated----------------> ").append(this.toString());
        Logger2.debug(TAG, appendToLogFile.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StringBuilder appendToLogFile = new StringBuilder();
        appendToLogFile.append("onDestroy----------------> ").append(this.toString());
        Logger2.debug(TAG, appendToLogFile.toString());
    }

    @Override
    public void onPause() {
        super.onPause();

        StringBuilder appendToLogFile = new StringBuilder();
        appendToLogFile.append("onPause----------------> ").append(this.toString());
        Logger2.debug(TAG, appendToLogFile.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        StringBuilder appendToLogFile = new StringBuilder();
        appendToLogFile.append("onResume----------------> ").append(this.toString());
        Logger2.debug(TAG, appendToLogFile.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        StringBuilder appendToLogFile = new StringBuilder();
        appendToLogFile.append("onStart----------------> ").append(this.toString());
        Logger2.debug(TAG, appendToLogFile.toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        StringBuilder appendToLogFile = new StringBuilder();
        appendToLogFile.append("onStop----------------> ").append(this.toString());
        Logger2.debug(TAG, appendToLogFile.toString());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StringBuilder appendToLogFile = new StringBuilder();
        appendToLogFile.append("onViewCreated----------------> ").append(this.toString());
        Logger2.debug(TAG, appendToLogFile.toString());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        StringBuilder appendToLogFile = new StringBuilder();
        // Unlike the other callbacks, the new visibility flag is logged first, followed by a space
        // and the instance.
        appendToLogFile.append("setUserVisibleHint---------------->").append(isVisibleToUser)
                .append(" ").append(this.toString());
        Logger2.debug(TAG, appendToLogFile.toString());
    }
}
