package com.huawei.hmf.services.ui;

import com.huawei.hmf.annotation.ActivityDefine;
import com.huawei.hmf.annotation.FragmentDefine;

/**
 * What a UI module's target declares: its protocol interface, from @ActivityDefine or
 * @FragmentDefine (null when it declares none).
 */
public class UIModuleSpec {
    private final Class<?> target;

    UIModuleSpec(Class<?> target) {
        this.target = target;
    }

    public Class<?> getTarget() {
        return target;
    }

    public Class<?> getProtocol() {
        Class<?> protocol = Void.class;
        ActivityDefine activity = target.getAnnotation(ActivityDefine.class);
        if (activity != null) {
            protocol = activity.protocol();
        } else {
            FragmentDefine fragment = target.getAnnotation(FragmentDefine.class);
            if (fragment != null) {
                protocol = fragment.protocol();
            }
        }
        return protocol == Void.class ? null : protocol;
    }
}
