// Network-kit stand-in: request bodies made from a string, bytes or a file.
package com.huawei.hms.network.base.common;

import com.huawei.hms.network.httpclient.RequestBody;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class RequestBodyProviders {
    public RequestBodyProviders() {
    }

    public static RequestBody create(MediaType type, String content) {
        return create(type == null ? null : type.toString(), content.getBytes(StandardCharsets.UTF_8));
    }

    public static RequestBody create(final String contentType, final byte[] content) {
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public byte[] bytes() {
                return content;
            }
        };
    }

    public static RequestBody create(final MediaType type, final File file) {
        return new RequestBody() {
            @Override
            public String contentType() {
                return type == null ? null : type.toString();
            }

            @Override
            public byte[] bytes() throws IOException {
                return Files.readAllBytes(file.toPath());
            }
        };
    }
}
