/*
 * Checks two registrations in ServerReqRegister, both keyed by method name. One gives
 * createResponseBean the response class for a method; the other adds a parameter class whose
 * fields join that method's form body from genBody. The first test expects a TabResponse for the
 * registered method, and an InstantiationException naming the method for one that was never
 * registered. The second test checks which fields of TabRequest and AddedParams reach the body.
 */
package com.huawei.appgallery.serverreqkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.annotiation.ModifyParam;
import com.huawei.appgallery.serverreqkit.api.annotiation.ModifyType;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerReqRegisterTest {
    public static class TabRequest extends RequestBean {
        @NetworkTransmission
        public int count = 3;

        /**
         * uri_ carries no NetworkTransmission mark, yet the test expects uri=tab01 in the body,
         * with the trailing underscore dropped from the key.
         */
        public String uri_ = "tab01";

        /**
         * empty_ is never set and stays null, and the body must not contain an empty= pair for it.
         */
        public String empty_;

        public TabRequest() {
            // This method name is the key that TabResponse and AddedParams are registered under,
            // and it appears in the body as method=client.test.tab.
            setMethod_("client.test.tab");
        }
    }

    public static class AddedParams extends RequestBean {
        @ModifyParam(paramType = ModifyType.ADD)
        @NetworkTransmission
        public String extra = "x";
    }

    public static class TabResponse extends BaseResponseBean {
    }

    @Test
    public void registeredMethodGetsItsResponseBeanAndOthersThrow() throws Exception {
        ServerReqRegister.registerResponse("client.test.tab", TabResponse.class);
        ResponseBean bean = ServerReqRegister.createResponseBean("client.test.tab");
        assertTrue(bean instanceof TabResponse);
        try {
            ServerReqRegister.createResponseBean("client.test.unknown");
            // Reached only if no exception was thrown; asserting false fails the test with this
            // message.
            assertTrue("an unregistered method must throw", false);
        } catch (InstantiationException expected) {
            assertTrue(expected.getMessage().contains("client.test.unknown"));
        }
    }

    @Test
    public void formBodyTakesMarkedFieldsAndAddedParamsAndLeavesOutUnsetOnes() throws Exception {
        ServerReqRegister.registerAddRequestBean("client.test.tab", AddedParams.class);
        // The body from genBody(false) is checked only for the pairs it contains, not for their
        // order or separators.
        String body = new TabRequest().genBody(false);
        assertTrue(body, body.contains("count=3"));
        assertTrue(body, body.contains("uri=tab01"));
        assertTrue(body, body.contains("extra=x"));
        assertTrue(body, body.contains("method=client.test.tab"));
        assertFalse(body, body.contains("empty="));
    }
}
