// Network-kit stand-in: a multipart body (RFC 2046) built from header-and-body parts.
package com.huawei.hms.network.base.common;

import com.huawei.hms.network.httpclient.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class MultipartBody extends RequestBody {
    public static final MediaType FORM = MediaType.parse("multipart/form-data");

    private final MediaType type;
    private final String boundary;
    private final List<Headers> partHeaders;
    private final List<RequestBody> partBodies;

    MultipartBody(Builder b) {
        type = b.type;
        boundary = b.boundary;
        partHeaders = new ArrayList<>(b.partHeaders);
        partBodies = new ArrayList<>(b.partBodies);
    }

    @Override
    public String contentType() {
        return type + "; boundary=" + boundary;
    }

    @Override
    public byte[] bytes() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < partBodies.size(); i++) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
            Headers h = partHeaders.get(i);
            for (int j = 0; h != null && j < h.size(); j++) {
                head.append(h.name(j)).append(": ").append(h.value(j)).append("\r\n");
            }
            RequestBody body = partBodies.get(i);
            if (body.contentType() != null) {
                head.append("Content-Type: ").append(body.contentType()).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(body.bytes());
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    public static final class Builder {
        private MediaType type = MediaType.parse("multipart/mixed");
        private final String boundary = UUID.randomUUID().toString();
        private final List<Headers> partHeaders = new ArrayList<>();
        private final List<RequestBody> partBodies = new ArrayList<>();

        public Builder setType(MediaType type) {
            this.type = type;
            return this;
        }

        public Builder addPart(Headers headers, RequestBody body) {
            partHeaders.add(headers);
            partBodies.add(body);
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(this);
        }
    }
}
