package com.huawei.fastapp.devtools.inspector.network;

import java.io.IOException;

/** Callbacks for reading a response body. */
public interface ResponseHandler {

  void onRead(final int n);

  void onReadDecoded(final int n);

  void onEOF();

  void onError(final IOException e);
}
