/*
 * Holds one IResIgnoreFieldsProvider that callers set and read back; the annotations register the
 * class as the IResIgnoreFields implementation with a single shared instance.
 */
package com.huawei.appgallery.serverreqkit.impl.ignorefield;

import com.huawei.appgallery.serverreqkit.api.igorefield.IResIgnoreFields;
import com.huawei.appgallery.serverreqkit.api.igorefield.IResIgnoreFieldsProvider;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

@ApiDefine(uri = IResIgnoreFields.class)
@Singleton
public class ResIgnoreFieldsImpl implements IResIgnoreFields {
    /**
     * Null until setResIgnoreFiledsProvider is called; each later call replaces the provider.
     */
    private IResIgnoreFieldsProvider ignoreFiledsProvider;

    @Override
    public IResIgnoreFieldsProvider getResIgnoreFiledsProvider() {
        return this.ignoreFiledsProvider;
    }

    @Override
    public void setResIgnoreFiledsProvider(IResIgnoreFieldsProvider iResIgnoreFieldsProvider) {
        this.ignoreFiledsProvider = iResIgnoreFieldsProvider;
    }
}
