/*
 * Registers PresetConfig with two bindings: PresetConfigBuilder under IPresetConfigBuilder and
 * CommonConfigProvider under IPresetConfigProvider. The set is bootstrapped with a new
 * PresetConfigDefine and the value 1.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.presetconfig.PresetConfigDefine;
import com.huawei.appgallery.presetconfig.impl.CommonConfigProvider;
import com.huawei.appgallery.presetconfig.impl.PresetConfigBuilder;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class PresetConfigModuleBootstrap {

    public static final String name(){
        return "PresetConfig";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(PresetConfigBuilder.class, "com.huawei.appgallery.presetconfig.api.IPresetConfigBuilder");
        // The class name CommonConfigProvider differs from its interface name
        // IPresetConfigProvider. Searching by interface name has to go through the string on this
        // line.
        builder.add(CommonConfigProvider.class, "com.huawei.appgallery.presetconfig.api.IPresetConfigProvider");
        ApiSet set = builder.build();
        new ModuleProviderWrapper(new PresetConfigDefine(), 1).bootstrap(repository, name(), set);
    }
}
