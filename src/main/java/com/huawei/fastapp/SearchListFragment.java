package com.huawei.fastapp;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.foundation.service.common.protocol.AppListFragmentProtocol;
import com.huawei.fastapp.app.card.FragFastapp;
import com.huawei.fastapp.app.search.BaseSearchActivity;

/**
 * Base list fragment of the search activity
 */
public abstract class SearchListFragment<T extends AppListFragmentProtocol> extends FragFastapp<T>
    implements View.OnLayoutChangeListener {
    /**
     * Softkeyboard state
     */
    public SoftKeyboardListener mState;

    /**
     * On layout changes, passes the soft keyboard state to the search activity
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        FragmentActivity activity = getActivity();
        // Ignored unless hosted by a BaseSearchActivity with keyboard state attached.
        if (!(activity instanceof BaseSearchActivity) || mState == null) {
            return;
        }
        // Layout changes with a changed orientation are not forwarded. The activity receives the
        // negation of isKeyboardShown(), with false as the second argument.
        if (mState.isOrientationUnchanged()) {
            ((BaseSearchActivity) activity).setKeyboardStatus(!mState.isKeyboardShown(), false);
        }
    }

    /**
     * The fragment is no longer visible
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mState != null) {
            mState.setIgnoreNextLayout(true);
        }
    }
}
