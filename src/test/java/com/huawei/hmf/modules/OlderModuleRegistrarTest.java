package com.huawei.hmf.modules;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.appgallery.devicekit.api.IDeliveryRegion;
import com.huawei.appgallery.devicekit.api.IDevice;
import com.huawei.appgallery.devicekit.impl.DeliveryRegion;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appgallery.serverreqkit.impl.ServerAgentImpl;
import com.huawei.hmf.bridge.ModuleBridge;
import com.huawei.hmf.core.ModuleRegistry;
import com.huawei.hmf.repository.ComponentRepository;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.Module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The older registrars load their modules into the program's own repository (as a ModuleBridge, or as a core
 * ModuleRegistry); the program's lookup by name then finds the module, which creates the APIs the registrar bound,
 * and only those.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the registrars replace the repository's DeviceKit and ServerReqKit modules
@Config(instrumentedPackages = "sandbox.oldermoduleregistrartest")
public class OlderModuleRegistrarTest {
    @Test
    public void olderRegistrarsLoadModulesThatTheProgramsLookupFinds() {
        Repository repository = ComponentRepository.getRepository();
        ServerReqKitModule.register((ModuleBridge) repository);
        assertTrue(repository.lookup(ServerReqKitModule.getName()).create(IServerAgent.class) instanceof ServerAgentImpl);

        DeviceKitModuleRegistrar.registerDeviceKit((ModuleRegistry) repository);
        Module deviceKit = repository.lookup(DeviceKitModuleRegistrar.getModuleName());
        assertTrue(deviceKit.create(IDeliveryRegion.class) instanceof DeliveryRegion);
        // the older DeviceKit binds only the delivery region
        assertNull(deviceKit.create(IDevice.class));
    }
}
