package com.huawei.fastapp;

import java.net.URI;

/**
 * Declares an HTTP request object: its method, its URI, and headers read and written by name or as
 * HttpHeader objects. It also exposes parameters, the body or named body parts through
 * ValueIterator, and the session, commit state, status and content length.
 */
public interface HttpRequest {
  /**
   * Implementations that cannot abort a request throw UnsupportedOperationException.
   */
  public void abort() throws UnsupportedOperationException;

  public void setMethod(String method);

  public void setHeader(String name, String value);

  public void setHeaders(HttpHeader[] headers);

  public void addHeader(String name, String value);

  public void addRawHeader(HttpHeader header);

  public void removeHeader(HttpHeader header);

  public void setRawHeader(HttpHeader header);

  URI getUri();

  public boolean containsHeader(String name);

  public HttpHeader getHeader(String name);

  public HttpHeader[] getHeaders(String name);

  public HttpHeader[] getAllHeaders();

  public ValueIterator getBodyPart(String block);

  public HttpHeader getParameter(String name);

  public String getMethod();

  public ValueIterator getBody();

  public HttpSession getSession();

  public boolean isCommitted();

  public int getStatus();

  public int getContentLength();
}
