// Stand-in for the maker's ok3httpservice library (outside code): the serverrequest HttpService over OkHttp.
package com.huawei.ok3httpservice.api;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.serverrequest.api.ServerRequest;
import com.huawei.serverrequest.api.service.HttpException;
import com.huawei.serverrequest.api.service.HttpResponse;
import com.huawei.serverrequest.api.service.HttpService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Ok3HttpService implements HttpService {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build();

    public Ok3HttpService(Context context) {
    }

    @Override
    public HttpResponse execute(ServerRequest request) throws IOException {
        String body;
        try {
            body = request.getBody();
        } catch (Exception e) {
            throw new IOException("request body failed", e);
        }
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (!TextUtils.isEmpty(body)) {
            builder.post(RequestBody.create(body, MediaType.parse(request.getContentType())));
        }
        final Call call = CLIENT.newCall(builder.build());
        final Response response = call.execute();
        return new HttpResponse() {
            @Override
            public int code() {
                return response.code();
            }

            @Override
            public long contentLength() {
                return response.body().contentLength();
            }

            @Override
            public InputStream inputStream() {
                return response.body().byteStream();
            }

            @Override
            public String string() throws HttpException {
                try {
                    return response.body().string();
                } catch (IOException e) {
                    throw new HttpException(response.code(), e.getMessage());
                }
            }

            @Override
            public void cancel() {
                call.cancel();
                response.close();
            }
        };
    }
}
