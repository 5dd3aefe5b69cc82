/*
 * Checks that ServerTask's cache read gives null for a stored body that is not complete JSON, and
 * a response for one that is. setUp initialises ApplicationWrapper and registers CachedResponse
 * for the request's method. The request asks for cache-first data under a fixed cache ID, so both
 * writes in the test use the same cache entry name.
 */
package com.huawei.appgallery.serverreqkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.huawei.appgallery.serverreqkit.api.ServerReqRegister;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.task.ServerTask;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerTaskCacheTest {
    public static class CachedRequest extends RequestBean {
        public CachedRequest() {
            setMethod_("client.test.cached");
            setCacheID("client.test.cached.page1");
            setRequestType(RequestDataType.REQUEST_CACHE_FIRST);
        }
    }

    public static class CachedResponse extends BaseResponseBean {
    }

    @Before
    public void setUp() {
        ApplicationWrapper.init(RuntimeEnvironment.getApplication());
        ServerReqRegister.registerResponse("client.test.cached", CachedResponse.class);
    }

    @Test
    public void cacheThatIsNotJsonIsAMissAndValidCacheIsAHit() {
        CachedRequest request = new CachedRequest();
        // The task is never run; only wirteCache and readFromCache are called on it.
        ServerTask task = new ServerTask(request, null);
        ResponseBean ok = new CachedResponse();
        // Both codes are set to 0 on the bean passed with each write.
        ok.setResponseCode(0);
        ok.setRtnCode_(0);

        // This body lacks its closing brace, so it is not valid JSON, and the read that follows
        // must give null.
        task.wirteCache(request, ok, "{\"rtnCode\":0");
        assertNull(task.readFromCache(request));

        task.wirteCache(request, ok, "{\"rtnCode\":0}");
        ResponseBean cached = task.readFromCache(request);
        assertNotNull(cached);
        // A response read from the cache must report FROM_CACHE through
        // ResponseBean.getResponseType.
        assertEquals(ResponseBean.ResponseDataType.FROM_CACHE, ResponseBean.getResponseType(cached));
    }
}
