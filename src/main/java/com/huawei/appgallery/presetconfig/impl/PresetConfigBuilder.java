/*
 * Collects preset values through chained setters, each storing one field and returning this
 * builder. build then copies them into a new PresetConfigEntity and registers it with the
 * PresetConfigHolder singleton under the given app name. Fields persist across build calls, so
 * reusing one builder carries earlier values into later entities unless they are set again.
 */
package com.huawei.appgallery.presetconfig.impl;

import com.huawei.appgallery.presetconfig.api.IPresetConfigBuilder;
import com.huawei.hmf.annotation.ApiDefine;

@ApiDefine(uri = IPresetConfigBuilder.class)
public class PresetConfigBuilder implements IPresetConfigBuilder {
    private String packageName;
    private String appId;
    private String cno;
    private int serviceType;
    private String httpZipCode;
    private String gameBoxPkgName;

    /**
     * Registering under an app name that already has an entry replaces it. The holder's game box
     * package name is overwritten on every build, with null if setGameBoxPkgName was never called
     * on this builder.
     */
    @Override
    public void build(String appName) {
        PresetConfigEntity config = new PresetConfigEntity();
        config.setPackageName(packageName);
        config.setAppId(appId);
        config.setCno(cno);
        config.setHttpZipCode(httpZipCode);
        config.setServiceType(serviceType);

        PresetConfigHolder.getInstance().addConfig(appName, config);
        PresetConfigHolder.getInstance().setGameBoxPkgName(gameBoxPkgName);
    }

    @Override
    public IPresetConfigBuilder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    @Override
    public IPresetConfigBuilder setCno(String cno) {
        this.cno = cno;
        return this;
    }

    @Override
    public IPresetConfigBuilder setGameBoxPkgName(String pkgName) {
        this.gameBoxPkgName = pkgName;
        return this;
    }

    @Override
    public IPresetConfigBuilder setHttpZipCode(String httpZipCode) {
        this.httpZipCode = httpZipCode;
        return this;
    }

    @Override
    public IPresetConfigBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    @Override
    public IPresetConfigBuilder setServiceType(int serviceType) {
        this.serviceType = serviceType;
        return this;
    }
}
