// Stand-in for the maker's serverrequest library (outside code): a request whose answer is a file, read by the
// caller as a stream (ServerResponse.getResponse().inputStream()).
package com.huawei.serverrequest.api;

public interface FileRequest extends ServerRequest {
}
