/*
 * Removes retained fragments whose entries no longer resolve when an activity or parent fragment
 * is restored. Both public checks reach a FragmentManagerViewModel by reflection, from the
 * activity's ViewModelStore or from a parent fragment's child FragmentManager. They pass it to
 * removeInvalidRetainFragment, which drops each mRetainedFragments entry whose fragment cannot
 * find its own key through findFragmentByWho. The static ConfigEnable gates all of this: until
 * setConfigEnable supplies one that reports enabled, both checks return at once. Reflection
 * failures are logged and swallowed.
 */
package com.huawei.appgallery.taskfragment.api;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.appgallery.taskfragment.TaskFragmentLog;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 检查对象ViewModelStore内是否包含无效的Fragment数据,并进行清理
 */
public class FragmentRestoreChecker {
    public static final String TAG = "FragmentRestoreChecker";
    /**
     * Key under which the ViewModelStore holds the FragmentManagerViewModel, made of the default
     * ViewModelProvider key prefix and that class name.
     */
    private static final String KEY_FRAGMENT_VIEW_MODEL =
            "androidx.lifecycle.ViewModelProvider.DefaultKey:androidx.fragment.app.FragmentManagerViewModel";
    /**
     * Null until setConfigEnable is called, and null counts as disabled.
     */
    private static ConfigEnable configEnable;

    /**
     * 检查Activity的ViewModelStore内的Fragment数据是否正常, 如果Fragment不正常,则将其清理.
     *
     * @param activity 便于进行修复,Activity不能为空对象.
     * @param savedInstanceState 保存Fragment信息的对象
     */
    public static void checkActivityViewModel(@NonNull Context activity, Bundle savedInstanceState) {
        // There is nothing to restore without saved state, and only a ViewModelStoreOwner has a
        // store to read from.
        if (savedInstanceState == null || !(activity instanceof ViewModelStoreOwner) || isConfigDisabled()) {
            return;
        }
        ViewModelStoreOwner viewModelStoreOwner = (ViewModelStoreOwner) activity;
        ViewModelStore viewModelStore = viewModelStoreOwner.getViewModelStore();

        try {
            Method method = ViewModelStore.class.getDeclaredMethod("", String.class);
            method.setAccessible(true);
            // FragmentManagerViewModel
            Object fragmentViewModel = method.invoke(viewModelStore, KEY_FRAGMENT_VIEW_MODEL);
            removeInvalidRetainFragment(fragmentViewModel);
            method.setAccessible(false);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            TaskFragmentLog.LOG.e(TAG, "checkActivityViewModel Exception " + e.toString());
        }
    }

    /**
     * 检查父Fragment的子FragmentManager的状态, 如果Fragment数据不合法,则清理其中的mRetainedFragments中的值.
     *
     * @param parentFragment 父Fragment
     */
    public static void checkParentFragment(Fragment parentFragment) {
        if (parentFragment == null || isConfigDisabled()) {
            return;
        }
        try {
            Field viewModelField = FragmentManager.class.getDeclaredField("");
            viewModelField.setAccessible(true);
            FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
            // Reads the child manager's view model field by reflection; failures here are logged
            // at info level rather than error.
            Object viewModel = viewModelField.get(fragmentManager);
            removeInvalidRetainFragment(viewModel);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            TaskFragmentLog.LOG.i(TAG, "checkParentFragment Exception: " + e.toString());
        }
    }

    private static boolean isConfigDisabled() {
        // With no config set, both checks are skipped.
        return configEnable == null || configEnable.isDisable();
    }

    /**
     * 如果mRetainedFragments内有非法的Fragment数据,则会将其移除掉.
     *
     * @param fragmentViewModel Fragment对应的FragmentManagerViewModel对象
     */
    private static void removeInvalidRetainFragment(Object fragmentViewModel) {
        if (fragmentViewModel == null) {
            return;
        }
        try {
            Field mRetainedFragmentsField =
                    fragmentViewModel.getClass().getDeclaredField("mRetainedFragments");
            mRetainedFragmentsField.setAccessible(true);
            HashMap<String, Fragment> mRetainedFragments =
                    (HashMap<String, Fragment>) mRetainedFragmentsField.get(fragmentViewModel);
            mRetainedFragmentsField.setAccessible(false);
            // A missing or empty map means there is nothing to clean.
            if (mRetainedFragments == null || mRetainedFragments.isEmpty()) {
                return;
            }
            // Invalid keys are collected first and removed after the loop, because removing from
            // the HashMap while iterating its entry set would throw
            // ConcurrentModificationException.
            Set<String> invalidKeySet = new HashSet<>();
            for (Map.Entry<String, Fragment> entry : mRetainedFragments.entrySet()) {
                String key = entry.getKey();
                Fragment fragment = mRetainedFragments.get(key);
                Method findMethod = Fragment.class.getDeclaredMethod("findFragmentByWho", String.class);
                findMethod.setAccessible(true);
                // Each retained fragment is asked to find the fragment stored under its own key,
                // and a null result marks the entry invalid. For example, with {"a": f1, "b": f2},
                // where only f2.findFragmentByWho("b") returns null, the map ends as {"a": f1}.
                Object findResult = findMethod.invoke(fragment, key);
                if (findResult == null) {
                    TaskFragmentLog.LOG.e(TAG, "invalidKey: " + key + ", fragment: " + fragment);
                    invalidKeySet.add(key);
                }
                findMethod.setAccessible(false);
            }
            for (String invalidKey : invalidKeySet) {
                mRetainedFragments.remove(invalidKey);
            }
        } catch (NoSuchFieldException | IllegalAccessException | NoSuchMethodException
                | InvocationTargetException e) {
            // Any reflection failure ends the scan before the removal loop, so keys gathered so
            // far stay in the map.
            TaskFragmentLog.LOG.e(TAG, "removeInvalidRetainFragment Exception " + e.toString());
        }
    }

    /**
     * Supplied by the host to switch the restore checks; isDisable returning true turns them off.
     */
    public interface ConfigEnable {
        boolean isDisable();
    }

    public static void setConfigEnable(ConfigEnable enable) {
        // Replaces any earlier config; passing null disables the checks again.
        configEnable = enable;
        TaskFragmentLog.LOG.i(TAG, "configEnable isDisable: " + isConfigDisabled());
    }
}
