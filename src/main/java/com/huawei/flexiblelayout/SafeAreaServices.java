package com.huawei.flexiblelayout;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.flexiblelayout.services.safearea.SafeAreaService;

/**
 * The safe area service registered on the engine; without one the screen has no cut-out area and
 * every inset is 0.
 */
public final class SafeAreaServices {
    private SafeAreaServices() {
    }

    public static SafeAreaService obtainSafeAreaService(@NonNull Context context) {
        SafeAreaService service = FLEngine.getInstance(context).getService(SafeAreaService.class);
        return service != null ? service : new NoCutoutSafeArea();
    }

    private static final class NoCutoutSafeArea implements SafeAreaService {
        @Override
        public Integer getSafeAreaBottom() {
            return 0;
        }

        @Override
        public Integer getSafeAreaEnd() {
            return 0;
        }

        @Override
        public Integer getSafeAreaStart() {
            return 0;
        }

        @Override
        public Integer getSafeAreaTop() {
            return 0;
        }
    }
}
