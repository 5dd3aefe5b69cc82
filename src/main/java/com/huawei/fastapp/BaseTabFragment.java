/*
 * Tab fragment base that overrides the visibility hint and seven lifecycle callbacks of
 * BaseFragment. Each override first calls the superclass, so BaseFragment's handling is complete
 * before this class acts. It then builds a message in a local StringBuilder that names the
 * callback and this instance. The class adds no instance fields, so subclasses get the same
 * lifecycle order as BaseFragment.
 */
package com.huawei.fastapp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base fragment for tabs.
 */
public class BaseTabFragment extends BaseFragment {
    public static final String TAG = "BaseTabFragment";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility flag goes to the superclass before anything else, and the message built
        // below records it next to this instance's toString.
        super.setUserVisibleHint(isVisibleToUser);
        StringBuilder logSb = new StringBuilder();
        logSb.append("setUserVisibleHint---------------->");
        logSb.append(isVisibleToUser);
        logSb.append(" ");
        logSb.append(this.toString());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        StringBuilder logSb = new StringBuilder();
        logSb.append("onActivityCreated----------------> ");
        logSb.append(this.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        StringBuilder logSb = new StringBuilder();
        logSb.append("onStart----------------> ");
        logSb.append(this.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        StringBuilder logSb = new StringBuilder();
        logSb.append("onResume----------------> ");
        logSb.append(this.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        StringBuilder logSb = new StringBuilder();
        logSb.append("onPause----------------> ");
        logSb.append(this.toString());
    }

    @Override
    public void onStop() {
        super.onStop();
        StringBuilder logSb = new StringBuilder();
        logSb.append("onStop----------------> ");
        logSb.append(this.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StringBuilder logSb = new StringBuilder();
        logSb.append("onDestroy----------------> ");
        logSb.append(this.toString());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The view is non-null and the saved state may be null; both go only to the superclass.
        super.onViewCreated(view, savedInstanceState);
        StringBuilder logSb = new StringBuilder();
        logSb.append("onViewCreated----------------> ");
        logSb.append(this.toString());
    }
}
