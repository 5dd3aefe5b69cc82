/*
 * Combines two sources: length and media type are asked of wrappedBody on every call, while the
 * bytes come from dataStream.
 */
package com.huawei.fastapp;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

/**
 * Response body that has Content-Length and Content-Type metadata as well as the byte stream.
 *
 */
public class StreamResponseBody extends ResponseBody {
  public final ResponseBody wrappedBody;
  public final BufferedSource bufferedSource;

  public StreamResponseBody(ResponseBody wrappedBody, InputStream dataStream) {
    this.wrappedBody = wrappedBody;
    // The stream is wrapped and buffered once. source() returns this same instance on each call,
    // so a later read continues from where an earlier one stopped.
    this.bufferedSource = Okio.buffer(Okio.source(dataStream));
  }

  @Override
  public long contentLength() {
    return wrappedBody.contentLength();
  }

  @Override
  public MediaType contentType() {
    return wrappedBody.contentType();
  }

  @Override
  public BufferedSource source() {
    return bufferedSource;
  }
}
