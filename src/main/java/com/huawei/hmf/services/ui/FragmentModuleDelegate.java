/*
 * Builds a UI module's fragment by reflection and, when the caller filled a protocol, puts the
 * protocol's value map in the fragment's arguments under the protocol extra key.
 */
package com.huawei.hmf.services.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A fragment created for a UI module, with the launch's protocol in its arguments.
 */
public class FragmentModuleDelegate {
    private final Fragment fragment;

    FragmentModuleDelegate(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    static FragmentModuleDelegate create(UIModule module) {
        Class<?> target = module.getUIModuleSpec().getTarget();
        try {
            Fragment fragment = (Fragment) target.getDeclaredConstructor().newInstance();
            // The values stay null until UIModule.createProtocol has run, so a launch without a
            // protocol gives the fragment no arguments.
            if (module.getValues() != null) {
                Bundle args = new Bundle();
                args.putSerializable(UIModule.EXTRA_PROTOCOL, module.getValues());
                fragment.setArguments(args);
            }
            return new FragmentModuleDelegate(fragment);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Can not create fragment " + target.getName(), e);
        }
    }
}
