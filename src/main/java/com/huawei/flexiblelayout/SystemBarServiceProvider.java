/*
 * Picks the SystemBarService for a context. A service registered on the context's FLEngine wins;
 * otherwise the result is a new EmuiSystemBarService when EmuiHelper reports isHwPhone, or else a
 * new DefaultSystemBarService. Fallbacks are created fresh on each call.
 */
package com.huawei.flexiblelayout;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.css.util.EmuiHelper;
import com.huawei.flexiblelayout.services.systembar.SystemBarService;

public class SystemBarServiceProvider {

    public static SystemBarService obtainSystemBarService(@NonNull Context context) {
        FLEngine engine = FLEngine.getInstance(context);
        SystemBarService service = engine.getService(SystemBarService.class);
        if (service != null) {
            return service;
        } else if (EmuiHelper.getInstance().isHwPhone()) {
            return new EmuiSystemBarService(context);
        } else {
            return new DefaultSystemBarService(context);
        }
    }
}
