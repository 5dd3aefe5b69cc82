/*
 * Fills a module repository by handing it to a fixed sequence of bootstrap classes, one static
 * register call each. The framework calls the overridden register method with the repository;
 * every bootstrap receives the same instance and adds its own entries to it. The second override
 * takes a map and leaves it untouched, so only register changes any state.
 */
package com.huawei.fastapp;

import com.huawei.hmf.md.bootstrap.AGDialogModuleBootstrap;
import com.huawei.hmf.md.bootstrap.AccountBaseModuleBootstrap;
import com.huawei.hmf.md.bootstrap.AccountModuleBootstrap;
import com.huawei.hmf.md.bootstrap.ActionSupportModuleBootstrap;
import com.huawei.hmf.md.bootstrap.AgreementDataModuleBootstrap;
import com.huawei.hmf.md.bootstrap.AgreementModuleBootstrap;
import com.huawei.hmf.md.bootstrap.AppGalleryBasementModuleBootstrap;
import com.huawei.hmf.md.bootstrap.BiReportModuleBootstrap;
import com.huawei.hmf.md.bootstrap.ChannelManagerModuleBootstrap;
import com.huawei.hmf.md.bootstrap.DeviceKitModuleBootstrap;
import com.huawei.hmf.md.bootstrap.DeviceStateKitModuleBootstrap;
import com.huawei.hmf.md.bootstrap.DeviceTssKitModuleBootstrap;
import com.huawei.hmf.md.bootstrap.DistReportModuleBootstrap;
import com.huawei.hmf.md.bootstrap.DynamicLayoutDataModuleBootstrap;
import com.huawei.hmf.md.bootstrap.ExposureFrameModuleBootstrap;
import com.huawei.hmf.md.bootstrap.ExtendChannelKitModuleBootstrap;
import com.huawei.hmf.md.bootstrap.GameComponentLiteModuleBootstrap;
import com.huawei.hmf.md.bootstrap.GlobalConfigModuleBootstrap;
import com.huawei.hmf.md.bootstrap.ImageLoaderModuleBootstrap;
import com.huawei.hmf.md.bootstrap.JsonKitModuleBootstrap;
import com.huawei.hmf.md.bootstrap.PageReplaceModuleBootstrap;
import com.huawei.hmf.md.bootstrap.PresetConfigModuleBootstrap;
import com.huawei.hmf.md.bootstrap.RemedyReportModuleBootstrap;
import com.huawei.hmf.md.bootstrap.ResourcesKitModuleBootstrap;
import com.huawei.hmf.md.bootstrap.SDKModuleBootstrap;
import com.huawei.hmf.md.bootstrap.SequentialTaskModuleBootstrap;
import com.huawei.hmf.md.bootstrap.ServerReqKitModuleBootstrap;
import com.huawei.hmf.md.bootstrap.ThirdRomAdapterModuleBootstrap;
import com.huawei.hmf.md.bootstrap.UserAuthModuleBootstrap;
import com.huawei.hmf.md.bootstrap.WlacKitModuleBootstrap;
import com.huawei.hmf.md.bootstrap.ffiModuleBootstrap;
import com.huawei.hmf.md.bootstrap.flrequestModuleBootstrap;
import com.huawei.hmf.md.bootstrap.gep_game_promotionModuleBootstrap;
import com.huawei.hmf.md.bootstrap.glideimgloadermoduleModuleBootstrap;
import com.huawei.hmf.md.bootstrap.jmessageModuleBootstrap;
import com.huawei.hmf.md.bootstrap.pnodesupportModuleBootstrap;
import com.huawei.hmf.md.bootstrap.qcardsupportModuleBootstrap;
import com.huawei.hmf.repository.ModuleRegistryBase;
import com.huawei.hmf.repository.Repository;

import java.util.Map;

/**
 * Registers the module bootstraps with the repository.
 */
public class BootstrapRegistry extends ModuleRegistryBase {
    /**
     * Runs the register calls one after another in source order on the calling thread. Java stops
     * at the first call that throws, so an exception from any bootstrap leaves every bootstrap
     * below it unregistered for that repository. To add a module, insert one more register call
     * with the same argument. Placing it after the ones it relies on keeps the current order
     * intact.
     */
    @Override
    public void register(Repository hmfRepository) {
        // The blank lines only group the calls visually; each group runs the same way as the
        // others, in order from top to bottom.
        ImageLoaderModuleBootstrap.register(hmfRepository);

        WlacKitModuleBootstrap.register(hmfRepository);
        GlobalConfigModuleBootstrap.register(hmfRepository);
        ExposureFrameModuleBootstrap.register(hmfRepository);

        RemedyReportModuleBootstrap.register(hmfRepository);
        DistReportModuleBootstrap.register(hmfRepository);
        ServerReqKitModuleBootstrap.register(hmfRepository);

        AGDialogModuleBootstrap.register(hmfRepository);
        DynamicLayoutDataModuleBootstrap.register(hmfRepository);
        UserAuthModuleBootstrap.register(hmfRepository);
        AccountBaseModuleBootstrap.register(hmfRepository);
        AccountModuleBootstrap.register(hmfRepository);
        JsonKitModuleBootstrap.register(hmfRepository);
        PageReplaceModuleBootstrap.register(hmfRepository);

        // The lower-case bootstrap class names are used exactly as they are declared in their
        // imports.
        pnodesupportModuleBootstrap.register(hmfRepository);
        ActionSupportModuleBootstrap.register(hmfRepository);
        qcardsupportModuleBootstrap.register(hmfRepository);
        jmessageModuleBootstrap.register(hmfRepository);
        glideimgloadermoduleModuleBootstrap.register(hmfRepository);
        flrequestModuleBootstrap.register(hmfRepository);

        AppGalleryBasementModuleBootstrap.register(hmfRepository);
        DeviceStateKitModuleBootstrap.register(hmfRepository);
        SDKModuleBootstrap.register(hmfRepository);
        DeviceTssKitModuleBootstrap.register(hmfRepository);
        DeviceKitModuleBootstrap.register(hmfRepository);
        ThirdRomAdapterModuleBootstrap.register(hmfRepository);
        gep_game_promotionModuleBootstrap.register(hmfRepository);

        GameComponentLiteModuleBootstrap.register(hmfRepository);
        BiReportModuleBootstrap.register(hmfRepository);
        ChannelManagerModuleBootstrap.register(hmfRepository);
        AgreementDataModuleBootstrap.register(hmfRepository);
        AgreementModuleBootstrap.register(hmfRepository);
        SequentialTaskModuleBootstrap.register(hmfRepository);
        ResourcesKitModuleBootstrap.register(hmfRepository);
        PresetConfigModuleBootstrap.register(hmfRepository);
        ExtendChannelKitModuleBootstrap.register(hmfRepository);
        // The last registration. Any code that runs after register returns can count on every
        // bootstrap above having already been called.
        ffiModuleBootstrap.register(hmfRepository);
    }

    /**
     * Ignores the map completely, so calling this adds nothing to any repository.
     */
    @Override
    public void registerRemoteModule(Map map) {
    }
}
