/*
 * Checks that the GRS lookup for service type 28 resolves the store address to a local
 * StoreServer, and that a form-encoded tab detail request sent there gets the catalogue's first
 * page. setUp starts the server, sets the GRS property to its URL, clears kept addresses and
 * registers a GrsProcessor for the service type; tearDown undoes these and closes the server. send
 * sets the request URL from the resolved address, posts the body with HttpClient and parses the
 * JSON answer into TabDetailResponse.
 */
package com.huawei.appgallery.serverreqkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.serverreqkit.api.GrsRegisterEx;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.fastapp.GrsProcessor;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

import storeserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class StoreServerGrsTest {
    /**
     * Service type under which the processor is registered and the address is looked up; it is
     * fixed here rather than read from AppStoreType.
     */
    private static final int SERVICE_TYPE = 28;

    public static class TabDetailRequest extends RequestBean {
        @NetworkTransmission
        public String uri;

        @NetworkTransmission
        public int reqPageNum = 1;

        /**
         * Two results per page; for the home tab, the test expects 2 pages in total and a next
         * page after page 1.
         */
        @NetworkTransmission
        public int maxResults = 2;

        TabDetailRequest(String uri) {
            this.uri = uri;
            setMethod_("client.getTabDetail");
        }
    }

    public static class TabDetailResponse extends BaseResponseBean {
        @NetworkTransmission
        public int hasNextPage;

        @NetworkTransmission
        public int totalPages;
    }

    private StoreServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreServer.start(new File("stubs/storeserver/catalogue.json"), 0);
        System.setProperty(GrsProcessor.SETTING_PROPERTY, server.getUrl());
        ServerAddrConfig.clear();
        GrsRegisterEx.setProcesser(SERVICE_TYPE, new GrsProcessor());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(GrsProcessor.SETTING_PROPERTY);
        GrsRegisterEx.setProcesser(SERVICE_TYPE, null);
        server.close();
    }

    private TabDetailResponse send(TabDetailRequest request) throws Exception {
        // getAddr gives the resolved address for the request's target server, and that address
        // becomes the request URL that getReqUrl returns below.
        request.setUrl(ServerAddrConfig.getAddr(SERVICE_TYPE, request.targetServer));
        HttpClient client = new HttpClient.Builder().build();
        // The body is genBody(false) as UTF-8 bytes, sent with the form content type; execute
        // waits for the server's reply.
        Response<ResponseBody> response = client.newSubmit(client.newRequest().method("POST").url(request.getReqUrl())
                .body(request.genBody(false).getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded")
                .build()).execute();
        TabDetailResponse bean = new TabDetailResponse();
        // The reply body is read as a string and parsed as JSON, which fills the return code,
        // hasNextPage and totalPages checked by the test.
        bean.fromJson(new JSONObject(response.getBody().string()));
        return bean;
    }

    @Test
    public void grsLookupRoutesTheStoreRequestToTheCatalogueServer() throws Exception {
        // getGrsUrls must return true for the lookup, after which the stored store address must
        // equal the server's URL exactly.
        assertTrue(GrsRegisterEx.getProcesser(SERVICE_TYPE).getGrsUrls());
        assertEquals(server.getUrl(), ServerAddrConfig.getAddr(SERVICE_TYPE, ServerAddrConfig.SERVER_STORE));

        TabDetailResponse page = send(new TabDetailRequest("gss|fastapp_home"));
        assertEquals(0, page.getRtnCode_());
        assertEquals(2, page.totalPages);
        assertEquals(1, page.hasNextPage);
        // (an earlier test's sandbox may still send its own requests here: the store's address is a JVM setting)
        assertTrue(server.records().toString(), server.records().stream().anyMatch(record ->
            "client.getTabDetail".equals(record.optString("method")) && "gss|fastapp_home".equals(record.optString("uri"))));
    }

}
