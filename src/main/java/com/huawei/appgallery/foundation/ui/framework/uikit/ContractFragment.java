/*
 * Fragment counterpart of ContractActivity. getProtocol decodes the fragment's arguments bundle
 * into a new instance of the class GenericTypeReflector resolves from the fragment class, and
 * returns null when no arguments were set. It also caches ViewModelProviders scoped to the
 * fragment and to its host activity, the latter captured in onAttach.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.appgallery.foundation.ui.framework.uikit.codec.MessageCodec;
import com.huawei.appgallery.foundation.ui.framework.uikit.gentyref.GenericTypeReflector;
import com.huawei.appgallery.foundation.util.PageReplaceLog;
import com.huawei.fastapp.BaseViewModel;

public class ContractFragment<T extends Protocol> extends Fragment {

    private static final String TAG = "ContractFragment";

    private ViewModelProvider mFragmentProvider;
    private ViewModelProvider mActivityProvider;

    private FragmentActivity mActivity;

    @SuppressWarnings("unchecked")
    private T makeParam() {
        // Only instantiation and access errors are caught, logged and turned into null; other
        // exceptions propagate.
        Class target = GenericTypeReflector.getType(this.getClass());
        try {
            return (T) target.newInstance();
        } catch (java.lang.InstantiationException e) {
            PageReplaceLog.LOG.e(TAG, "makeParam error: " + e.toString());
            return null;
        } catch (IllegalAccessException e) {
            PageReplaceLog.LOG.e(TAG, "makeParam error: " + e.toString());
            return null;
        }
    }

    public T getProtocol() {
        Bundle data = getArguments();
        if (data == null) {
            return null;
        }
        T param = makeParam();
        MessageCodec codec = new MessageCodec();
        codec.decode(data, param);
        return param;
    }

    public <U, R extends Class> U queryInterface(R clz) {
        // Returns this fragment when it is an instance of clz, otherwise null; the caller picks U,
        // so a mismatched U throws ClassCastException where the result is used.
        if (clz.isInstance(this)) {
            return (U) this;
        } else {
            return null;
        }
    }

    public <T extends BaseViewModel> T getFragmentViewModel(@NonNull Class<T> modelClass) {
        if (mFragmentProvider == null) {
            mFragmentProvider = new ViewModelProvider(this);
        }
        return mFragmentProvider.get(modelClass);
    }

    public <T extends BaseViewModel> T getActivityViewModel(@NonNull Class<T> modelClass) {
        if (mActivityProvider == null) {
            // mActivity is set in onAttach, so this needs the fragment attached first.
            mActivityProvider = new ViewModelProvider(mActivity);
        }
        return mActivityProvider.get(modelClass);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host context to be a FragmentActivity; any other context throws
        // ClassCastException.
        mActivity = (FragmentActivity) context;
    }
}
