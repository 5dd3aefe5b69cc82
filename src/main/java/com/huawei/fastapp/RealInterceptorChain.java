package com.huawei.fastapp;

import com.huawei.location.lite.common.http.exception.OnErrorException;
import com.huawei.location.lite.common.http.exception.OnFailureException;

import java.io.IOException;
import java.util.List;

/**
 * class for RealInterceptorChain
 */
public class RealInterceptorChain implements HttpInterceptor.Chain {

    public HttpRequest2 request;

    public LocationSource call;

    public List<HttpInterceptor> interceptors;

    public int index;

    public HttpCall connection;

    /**
     * constructor
     *
     * @param call  location source call object
     * @param request   http request object
     * @param interceptors  list of http interceptors
     * @param index index value
     * @param connection    connection object
     */
    public RealInterceptorChain(LocationSource call, HttpRequest2 request, List<HttpInterceptor> interceptors,
                                int index, HttpCall connection) {
        this.call = call;
        this.request = request;
        this.interceptors = interceptors;
        this.index = index;
        this.connection = connection;
    }

    /**
     * method which proceed the http server call
     *
     * @param request   http request object
     * @return  http response object
     * @throws IOException  IOException
     * @throws OnFailureException   OnFailureException
     * @throws OnErrorException OnErrorException
     */
    @Override
    public HttpResponse2 proceed(HttpRequest2 request) throws IOException, OnFailureException, OnErrorException {
        // Running past the last interceptor means one called proceed instead of returning a
        // response, and this is treated as a programming error.
        if (index >= interceptors.size()) {
            throw new AssertionError();
        }
        // The next chain carries the request passed in here, so an interceptor can replace it for
        // those after it. This chain is unchanged, and proceed may be called on it again.
        RealInterceptorChain next = new RealInterceptorChain(call, request, interceptors, index + 1, connection);
        HttpInterceptor interceptor = interceptors.get(index);
        HttpResponse2 response = interceptor.intercept(next);
        // An interceptor returning null is reported as OnFailureException rather than passed up.
        if (response == null) {
            throw new OnFailureException(ErrorMessages.getMessage(10307));
        }
        return response;
    }

    /**
     * method to get connection
     *
     * @return  HttpCall
     */
    public HttpCall getConnection() {
        return connection;
    }

    /**
     * method to get http request
     *
     * @return  HttpRequest2
     */
    @Override
    public HttpRequest2 request() {
        return request;
    }
}
