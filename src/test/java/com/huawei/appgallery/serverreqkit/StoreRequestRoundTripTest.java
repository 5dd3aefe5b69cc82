/*
 * Runs two end-to-end checks against a local StoreServer started from the catalogue stub: the
 * start-up request, and the home tab's page turned into card views. setUp points the GRS setting
 * at the server, clears kept server addresses and registers the modules and interface
 * implementations the requests use. It also answers every boolean AgreementApi method with whether
 * its name is isAgreed. tearDown removes the setting, the GRS processor and both interface
 * registrations, then closes the server. The server's records let a test see what was actually
 * sent.
 */
package com.huawei.appgallery.serverreqkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppStatusManage;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.controller.NodeConfig;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.appgallery.serverreqkit.api.GrsRegisterEx;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupRequest;
import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AgreementApi;
import com.huawei.fastapp.FastAppNodeCallback;
import com.huawei.fastapp.GrsProcessor;
import com.huawei.fastapp.NoOpAppManager;
import com.huawei.fastapp.SettingsStore;
import com.huawei.fastapp.app.card.FastAppCardRegistry;
import com.huawei.fastapp.app.card.QuickDataProviderCreator;
import com.huawei.fastapp.app.card.QuickDetailResponse;
import com.huawei.fastapp.app.card.QuickTabCardDataProvider;
import com.huawei.fastapp.app.card.support.FastAppDetailRequest;
import com.huawei.hmf.md.bootstrap.AgreementDataModuleBootstrap;
import com.huawei.hmf.md.bootstrap.DeviceKitModuleBootstrap;
import com.huawei.hmf.md.bootstrap.PresetConfigModuleBootstrap;
import com.huawei.hmf.md.bootstrap.ServerReqKitModuleBootstrap;
import com.huawei.hmf.repository.ComponentRepository;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;

import storeserver.StoreServer;

/**
 * The start-up request goes through ServerAgent to the kit's IServerAgent, its body is made with the
 * DeviceKit module, it reaches the store server at the address the GRS lookup gives, and the answer
 * comes back parsed by the response class registered for its method.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRequestRoundTripTest {
    /**
     * Started anew for each test; getUrl gives the address the GRS setting points at, and records
     * lists the requests it received.
     */
    private StoreServer server;

    /**
     * The store's default service type, read once in setUp and used for the GRS processor and for
     * the detail request.
     */
    private int serviceType;

    @Before
    public void setUp() throws Exception {
        server = StoreServer.start(new File("stubs/storeserver/catalogue.json"), 0);
        // Set before any request is made, so the GrsProcessor registered below resolves the store
        // address to this server.
        System.setProperty(GrsProcessor.SETTING_PROPERTY, server.getUrl());
        // Clears kept addresses so one resolved for an earlier test's server, since closed, is not
        // reused.
        ServerAddrConfig.clear();
        // what the application's start sets up
        ApplicationWrapper.init(RuntimeEnvironment.getApplication());
        SettingsStore.getInstance(RuntimeEnvironment.getApplication());
        AgreementDataModuleBootstrap.register(ComponentRepository.getRepository());
        DeviceKitModuleBootstrap.register(ComponentRepository.getRepository());
        ServerReqKitModuleBootstrap.register(ComponentRepository.getRepository());
        PresetConfigModuleBootstrap.register(ComponentRepository.getRepository());
        InterfaceBusManager.registerMethod(IAppStatusManage.class, new NoOpAppManager());
        serviceType = AppStoreType.getDefaultServiceType();
        GrsRegisterEx.setProcesser(serviceType, new GrsProcessor());
        // The start-up method is put on the white list and given StartupResponse as its response
        // class, which the test later expects the answer to be.
        ServerReqRegister.registerWhiteList(StartupRequest.APIMETHOD);
        ServerReqRegister.registerResponse(StartupRequest.APIMETHOD, StartupResponse.class);
        // the user has agreed to the store's terms (the start registers AgreementStub for this, which waits on
        // ProtocolUtils; here only isAgreed answers yes)
        InterfaceBusManager.registerMethod(AgreementApi.class, (AgreementApi) Proxy.newProxyInstance(
            AgreementApi.class.getClassLoader(), new Class<?>[] {AgreementApi.class},
            (proxy, method, args) -> method.getReturnType() == boolean.class ? "isAgreed".equals(method.getName()) : null));
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(GrsProcessor.SETTING_PROPERTY);
        // Setting null drops this test's processor for the service type, so a later test does not
        // go through it to the closed server.
        GrsRegisterEx.setProcesser(serviceType, null);
        InterfaceBusManager.unregisterMethodImpl(AgreementApi.class);
        InterfaceBusManager.unregisterMethodImpl(IAppStatusManage.class);
        // Closed last, after the settings that point at it have been removed.
        server.close();
    }

    @Test
    public void startupRequestReachesTheStoreServerAndItsAnswerIsParsed() throws Exception {
        // The returned bean's response code, error cause and return code go into the failure
        // message below, to show why nothing may have been sent.
        ResponseBean response = ServerAgent.invokeServer(StartupRequest.newInstance());

        // (an earlier test's sandbox may still send its own requests here: the store's address is a JVM setting)
        List<JSONObject> sent = server.records();
        // Only records with method client.front2 count as this test's request; removeIf drops
        // every other one, including requests from other tests.
        sent.removeIf(record -> !"client.front2".equals(record.optString("method")));
        assertFalse("answer " + response.getResponseCode() + "/" + response.getErrCause() + "/" + response.getRtnCode_(),
            sent.isEmpty());
        // The request body must carry the app's package name, which is taken here from the
        // Robolectric application.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), sent.get(0).getString("packageName"));

        assertTrue(response instanceof StartupResponse);
        StartupResponse startup = (StartupResponse) response;
        assertEquals(ResponseBean.OK, startup.getResponseCode());
        assertEquals(0, startup.getRtnCode_());
        // CN and the two tabs, the first being gss|fastapp_home, are what the catalogue stub is
        // expected to answer to the start-up request.
        assertEquals("CN", startup.getPhyZone_());
        assertEquals(2, startup.getTabInfo_().size());
        assertEquals("gss|fastapp_home", startup.getTabInfo_().get(0).getTabId_());
    }

    /**
     * The home tab's page, requested as FragFastapp requests it, is laid out by the card framework with
     * the cards FastAppCardRegistry registers: its normal card shows the catalogue's apps.
     */
    @Test
    public void homeTabPageBecomesCardsThatShowTheCatalogueApps() throws Exception {
        // what the application's onAppReady registers, and what the list page does before it lays out cards
        FastAppCardRegistry.initialize();
        NodeConfig.getInstance().registerCallback(FastAppNodeCallback.class);
        NodeConfig.getInstance().reLayout();
        ServerReqRegister.registerWhiteList(FastAppDetailRequest.APIMETHOD);
        ServerReqRegister.registerResponse(FastAppDetailRequest.APIMETHOD, QuickDetailResponse.class);
        // Asks for the tab gss|fastapp_home, the first tab the start-up answer lists, for this
        // service type.
        FastAppDetailRequest request = FastAppDetailRequest.createServiceRequest("gss|fastapp_home", serviceType, 1);
        ResponseBean response = ServerAgent.invokeServer(request);
        // Adding "" turns a null error cause into the text null, so the assertion always gets a
        // message string.
        assertEquals(response.getErrCause() + "", 0, response.getRtnCode_());

        CardDataProvider provider = new QuickTabCardDataProvider(RuntimeEnvironment.getApplication());
        // createProvider fills the provider from this request and its response; the adapter then
        // reads its rows from that provider.
        new QuickDataProviderCreator().createProvider(provider, request, (BaseDetailResponse) response, true);
        CardListAdapter adapter = new CardListAdapter(RuntimeEnvironment.getApplication(), provider);
        // The catalogue's home page is expected to give four rows; row 1 is the one whose card
        // must show a catalogue app's name.
        assertEquals(4, adapter.getItemCount());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // A plain FrameLayout is enough as parent, because the holder is created and bound by hand
        // without a RecyclerView.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        assertTrue(texts(holder.itemView), texts(holder.itemView).contains("Weather Now"));
    }

    /**
     * Gathers the text of every TextView in a view tree, depth first, each followed by |. For a
     * FrameLayout holding TextViews "A" and "B", the result is A|B|. The loop tests instanceof on
     * each pass, so a view that is not a group returns only its own text, or an empty string.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
