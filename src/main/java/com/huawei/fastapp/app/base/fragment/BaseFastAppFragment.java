/*
 * Fragment base that keeps a LoadStateView handed in from outside, so subclasses can use it
 * through the protected field or the getter.
 */
package com.huawei.fastapp.app.base.fragment;

import androidx.fragment.app.Fragment;

import com.huawei.fastapp.app.ui.LoadStateView;

public class BaseFastAppFragment extends Fragment {
    protected LoadStateView loadStateView;

    public void setLoadStateView(LoadStateView view) {
        this.loadStateView = view;
    }

    public LoadStateView getLoadStateView() {
        return this.loadStateView;
    }
}
