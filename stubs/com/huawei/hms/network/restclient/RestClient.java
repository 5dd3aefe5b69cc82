// Network-kit stand-in: turns an annotated interface into HTTP calls on HttpClient (bodies as ResponseBody or String).
package com.huawei.hms.network.restclient;

import com.huawei.hms.network.httpclient.Callback;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;
import com.huawei.hms.network.httpclient.Submit;
import com.huawei.hms.network.restclient.anno.Body;
import com.huawei.hms.network.restclient.anno.FieldMap;
import com.huawei.hms.network.restclient.anno.GET;
import com.huawei.hms.network.restclient.anno.HeaderMap;
import com.huawei.hms.network.restclient.anno.POST;
import com.huawei.hms.network.restclient.anno.Url;
import com.huawei.hms.network.restclient.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executor;

public class RestClient {
    private final HttpClient httpClient;
    private final String baseUrl;
    private final Executor callbackExecutor;

    RestClient(Builder b) {
        httpClient = b.httpClient != null ? b.httpClient : new HttpClient.Builder().build();
        baseUrl = b.baseUrl;
        callbackExecutor = b.callbackExecutor;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return submitFor(method, args == null ? new Object[0] : args);
            });
    }

    private Submit<?> submitFor(Method method, Object[] args) throws UnsupportedEncodingException {
        Request.Builder builder = httpClient.newRequest();
        String path = null;
        if (method.getAnnotation(POST.class) != null) {
            builder.method("POST");
            path = method.getAnnotation(POST.class).value();
        } else if (method.getAnnotation(GET.class) != null) {
            builder.method("GET");
            path = method.getAnnotation(GET.class).value();
        }
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof Url) {
                    path = String.valueOf(args[i]);
                } else if (a instanceof HeaderMap && args[i] != null) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) args[i]).entrySet()) {
                        builder.addHeader(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                    }
                } else if (a instanceof FieldMap && args[i] != null) {
                    builder.body(formBody((Map<?, ?>) args[i], ((FieldMap) a).encoded()),
                        "application/x-www-form-urlencoded");
                } else if (a instanceof Body && args[i] != null) {
                    builder.body(String.valueOf(args[i]).getBytes(StandardCharsets.UTF_8), "application/json");
                }
            }
        }
        builder.url(resolve(path));
        Submit<ResponseBody> raw = httpClient.newSubmit(builder.build(), callbackExecutor);
        Type type = method.getGenericReturnType();
        if (type instanceof ParameterizedType
                && ((ParameterizedType) type).getActualTypeArguments()[0] == String.class) {
            return new StringSubmit(raw);
        }
        return raw;
    }

    private String resolve(String path) {
        if (path == null || path.isEmpty()) {
            return baseUrl;
        }
        if (path.startsWith("http://") || path.startsWith("https://") || baseUrl == null) {
            return path;
        }
        return baseUrl.endsWith("/") || path.startsWith("/") ? baseUrl + path : baseUrl + "/" + path;
    }

    private static byte[] formBody(Map<?, ?> fields, boolean encoded) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = e.getValue() == null ? "" : String.valueOf(e.getValue());
            sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                .append(encoded ? value : URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A call whose body is read as text. */
    static final class StringSubmit extends Submit<String> {
        private final Submit<ResponseBody> raw;

        StringSubmit(Submit<ResponseBody> raw) {
            this.raw = raw;
        }

        private static Response<String> map(Response<ResponseBody> r) {
            return new Response<>(r.getCode(), r.getMessage(), r.getHeaders(),
                r.getBody() == null ? null : r.getBody().string(), r.getErrorBody());
        }

        @Override
        public Response<String> execute() throws IOException {
            return map(raw.execute());
        }

        @Override
        public void enqueue(Callback<String> callback) {
            raw.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Submit<ResponseBody> submit, Response<ResponseBody> response)
                        throws IOException {
                    callback.onResponse(StringSubmit.this, map(response));
                }

                @Override
                public void onFailure(Submit<ResponseBody> submit, Throwable throwable) {
                    callback.onFailure(StringSubmit.this, throwable);
                }
            });
        }

        @Override
        public void cancel() {
            raw.cancel();
        }

        @Override
        public boolean isCanceled() {
            return raw.isCanceled();
        }

        @Override
        public Request request() {
            return raw.request();
        }
    }

    public static class Builder {
        HttpClient httpClient;
        String baseUrl;
        Executor callbackExecutor;

        GsonConverterFactory converterFactory;

        /** Bodies are handed on as ResponseBody or String, the two types that the callers declare. */
        public Builder addConverterFactory(GsonConverterFactory factory) {
            converterFactory = factory;
            return this;
        }

        public Builder validateEagerly(boolean validate) {
            return this;
        }

        public Builder httpClient(HttpClient client) {
            httpClient = client;
            return this;
        }

        public Builder baseUrl(String url) {
            baseUrl = url;
            return this;
        }

        public Builder callbackExecutor(Executor executor) {
            callbackExecutor = executor;
            return this;
        }

        public RestClient build() {
            return new RestClient(this);
        }
    }
}
