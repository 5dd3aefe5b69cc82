/*
 * Drives the NLU client singleton against SegmentingService, which Robolectric binds for the
 * client's service intent. The first test asks for word segmentation before init and expects code
 * -1. It then inits, drains the main looper to deliver the connection, and expects three things:
 * the connect callback receives 0, a local request returns the service's words, and request type 1
 * fails with -1. The second test destroys while the bind is still pending and expects exactly one
 * unbound connection. tearDown destroys the singleton after each test so no connection carries
 * over.
 */
package com.huawei.hiai.nlu.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;


import com.huawei.hiai.nlu.model.ResponseResult;
import com.huawei.hiai.nlu.service.INLUCallback;
import com.huawei.hiai.nlu.service.INLUService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NLUAPIServiceTest {
    @After
    public void tearDown() {
        // The client is a process-wide singleton, so destroying it here keeps one test's
        // connection out of the next.
        NLUAPIService.getInstance().onDestroy();
    }

    @Test
    public void requestsReachTheBoundServiceAndFailBeforeIt() {
        Application app = RuntimeEnvironment.getApplication();
        // connected::add serves as the init callback and collects the codes it is given.
        List<Integer> connected = new ArrayList<>();
        // before any binding there is no service: the request fails with the client's code
        ResponseResult unbound = NLUAPIService.getInstance().getWordSegment("{\"text\":\"a b\"}",
                NLUConstants.REQUEST_TYPE_LOCAL);
        assertEquals(-1, unbound.getCode());

        Intent intent = new Intent("com.huawei.hiai.nlu.service.INLUService").setPackage("com.huawei.hiai");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.huawei.hiai", "NLUService"), new SegmentingService());
        NLUAPIService.getInstance().init(app, connected::add, false);
        // The connection is delivered on the main looper; idling it runs the connect callback
        // before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(0), connected.get(0));

        // Goes to SegmentingService.getWordSegment: "a b" becomes {"code":0,"words":["a","b"]},
        // and the result exposes that code and JSON text.
        ResponseResult result = NLUAPIService.getInstance().getWordSegment("a b", NLUConstants.REQUEST_TYPE_LOCAL);
        assertEquals(0, result.getCode());
        assertTrue(result.getJsonRes().contains("[\"a\",\"b\"]"));
        // The same sentence with request type 1 instead of the local type fails with -1, even
        // though the service is bound.
        assertEquals(-1, NLUAPIService.getInstance().getWordSegment("a b", 1).getCode());
    }

    @Test
    public void destroyBeforeTheServiceConnectsUnbindsIt() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.huawei.hiai.nlu.service.INLUService").setPackage("com.huawei.hiai");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.huawei.hiai", "NLUService"), new SegmentingService());
        // A null connect callback is passed, since nothing in this test reads a connection result.
        NLUAPIService.getInstance().init(app, null, false);
        // the bind is still pending: destroy must release the connection all the same
        NLUAPIService.getInstance().onDestroy();
        // The shadow records the connection that init opened as unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /** An NLU service in this process: splits the sentence at spaces. */
    private static final class SegmentingService extends Binder implements INLUService {
        SegmentingService() {
            // Registering the descriptor lets queryLocalInterface return this object, so the
            // client calls it in process.
            attachInterface(this, "com.huawei.hiai.nlu.service.INLUService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public String getWordSegment(String sentence, INLUCallback callback) {
            // Splits at single spaces and joins the words with "," inside quotes, building the
            // JSON array as a string.
            return "{\"code\":0,\"words\":[\"" + String.join("\",\"", sentence.split(" ")) + "\"]}";
        }

        @Override
        public String getAppNlpResult(String sentence, INLUCallback callback) {
            // The other queries return null because only segmentation is requested.
            return null;
        }

        @Override
        public String getAssistantIntention(String beams, INLUCallback callback) {
            return null;
        }

        @Override
        public String getCategory(String sentence, INLUCallback callback) {
            return null;
        }

        @Override
        public String getChatIntention(String sentence, INLUCallback callback) {
            return null;
        }

        @Override
        public String getChatNlpResult(String sentence, INLUCallback callback) {
            return null;
        }

        @Override
        public String getEntity(String sentence, INLUCallback callback) {
            return null;
        }

        @Override
        public String getKeywords(String sentence, INLUCallback callback) {
            return null;
        }

        @Override
        public String getVersionInfo() {
            return null;
        }

        @Override
        public String getWordPos(String sentence, INLUCallback callback) {
            return null;
        }

        @Override
        public int systemInit() {
            return 0;
        }
    }
}
