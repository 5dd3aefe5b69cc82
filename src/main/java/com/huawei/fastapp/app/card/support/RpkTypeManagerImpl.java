package com.huawei.fastapp.app.card.support;

import android.content.Context;
import android.support.annotation.NonNull;

import com.huawei.appgallery.foundation.application.pkgmanage.IRpkTypeManager;
import com.huawei.fastapp.RpkUtils;

/**
 * <p>
 *     快应用模式管理器
 *
 */
public class RpkTypeManagerImpl implements IRpkTypeManager{

    @Override
    public int getRpkSupportType(@NonNull Context context) {
        // Asks RpkUtils on every call; this class keeps no cached result.
        return RpkUtils.getSupportRpkType(context);
    }
}
