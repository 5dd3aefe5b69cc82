/*
 * HTTP request whose method is PATCH; each constructor only sets the target URI.
 */
package com.huawei.fastapp;

import java.net.URI;

public class HttpPatchRequest extends AbstractHttpRequest
{
   public static final String METHOD_NAME = "PATCH";

   public String getMethod()
   {
      return METHOD_NAME;
   }

   public HttpPatchRequest() {

   }

   public HttpPatchRequest(final URI uri)
   {
      setUri(uri);
   }

   public HttpPatchRequest(final String uri)
   {
      // URI.create throws IllegalArgumentException when the string is not a valid URI.
      URI uri1 = URI.create(uri);
      setUri(uri1);
   }
}
