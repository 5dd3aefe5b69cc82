/*
 * Copies the headers of an HTTP response into the metadata of a BCE response and attaches the raw
 * response to it. Text, long and date values are read through the wrapper's typed getters. The
 * method returns false in every case.
 */
package com.huawei.fastapp;

import com.baidubce.model.AbstractBceResponse;

public class BceResponseHeaderHandler implements ResponseErrorHandler {

  @Override
  public boolean handle(HttpResponseWrapper resp, AbstractBceResponse bceResponse)
      throws Exception {
    bceResponse.setHttpResponse(resp);

    BaseEntity metadata = bceResponse.getMetadata();

    metadata.setBceRequestId(resp.getHeader("x-bce-request-id"));
    metadata.setBceContentSha256(resp.getHeader("x-bce-content-sha256"));

    metadata.setContentDisposition(resp.getHeader("Content-Disposition"));
    metadata.setContentEncoding(resp.getHeader("Content-Encoding"));
    metadata.setContentLength(resp.getHeaderLong("Content-Length"));
    metadata.setContentMd5(resp.getHeader("Content-MD5"));
    metadata.setContentRange(resp.getHeader("Content-Range"));
    metadata.setContentType(resp.getHeader("Content-Type"));
    metadata.setDate(resp.getHeaderDate("Date"));
    metadata.setTransferEncoding(resp.getHeader("Transfer-Encoding"));
    metadata.setLocation(resp.getHeader("Location"));

    String etag = resp.getHeader("ETag");
    if (etag != null) {
      // Every double quote is stripped, so a quoted ETag such as "abc" is stored as abc. With no
      // ETag header, the metadata's ETag is left untouched.
      metadata.setETag(StringUtils2.removeAll("\"", etag));
    }

    String crc32 = resp.getHeader("x-bce-content-crc32");
    if (crc32 != null) {
      try {
        // A CRC32 header that is not a decimal long is dropped without error, and the field keeps
        // its prior value.
        metadata.setContentCrc32(Long.parseLong(crc32));
      } catch (NumberFormatException ignored) {
      }
    }
    metadata.setExpires(resp.getHeaderDate("Expires"));
    metadata.setLastModified(resp.getHeaderDate("Last-Modified"));
    metadata.setServer(resp.getHeader("Server"));
    return false;
  }

}
