package com.huawei.fastapp;

import com.huawei.location.lite.common.http.exception.OnErrorException;
import com.huawei.location.lite.common.http.exception.OnFailureException;

import java.io.IOException;

/**
 * Network call that executes a request.
 *
 */
public interface LocationResult2 {
    /**
     * Initiate a network request to read the data.
     *
     * @param request Network requests.
     * @return Network Response.
     * @throws OnErrorException Network error.
     * @throws OnFailureException Request failure.
     * @throws IOException Error reading stream.
     */
    HttpResponse2 execute2(HttpRequest2 request) throws OnErrorException, OnFailureException, IOException;

    /**
     * Getting a network request.
     *
     * @return Network requests.
     */
    HttpRequest2 request();
}
