/*
 * Registers named services in the static ServiceRegistry. The constructor registers a
 * PresetCSSMethod built from the given engine. register passes the name and object straight
 * through, so how a repeated name is handled depends on ServiceRegistry.
 */
package com.huawei.flexiblelayout;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.css.function.PresetCSSMethod;
import com.huawei.flexiblelayout.parser.expr.invoker.ServiceRegistry;
import com.huawei.flexiblelayout.services.method.MethodRegistry;

public class PresetMethodRegistry implements MethodRegistry {
    public PresetMethodRegistry(@NonNull FLEngine engine) {
        register("", new PresetCSSMethod(engine));
    }

    @Override
    public void register(@NonNull String name, @NonNull Object service) {
        ServiceRegistry.registerService(name, service);
    }
}
