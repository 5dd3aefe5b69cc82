/*
 * Holds a LoadStateView for subclasses; the fragment never assigns it itself, so it stays null
 * until setLoadStateView is called.
 */
package com.huawei.fastapp.app.base.fragment;

import androidx.fragment.app.Fragment;

import com.huawei.fastapp.app.ui.LoadStateView;

/**
 * 持有加载状态View的基础 Fragment
 *
 */
public class LoadStateFragment extends Fragment {

    protected LoadStateView loadStateView;

    public LoadStateView getLoadStateView() {
        return loadStateView;
    }

    public void setLoadStateView(LoadStateView loadStateView) {
        this.loadStateView = loadStateView;
    }

}
