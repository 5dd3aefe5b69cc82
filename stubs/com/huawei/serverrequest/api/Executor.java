// Stand-in for the maker's serverrequest library (outside code): sends a ServerRequest on a background thread
// through the app's HttpService; a non-2xx answer fails the task with an HttpException.
package com.huawei.serverrequest.api;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.serverrequest.api.service.HttpException;
import com.huawei.serverrequest.api.service.HttpResponse;
import com.huawei.serverrequest.api.service.HttpService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Executor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private static volatile HttpService httpService;

    private Executor() {
    }

    public static void setHttpService(Context context, HttpService service) {
        httpService = service;
    }

    public static Task<ServerResponse> execute(Context context, final ServerRequest request) {
        final HttpService service = httpService;
        if (service == null) {
            return Tasks.fromException(new IllegalStateException("no http service set"));
        }
        return Tasks.call(POOL, () -> {
            HttpResponse response = service.execute(request);
            int code = response.code();
            if (code < 200 || code >= 300) {
                response.cancel();
                throw new HttpException(code, "http status " + code);
            }
            return new ServerResponse(response);
        });
    }
}
