/*
 * Supplies extractor arrays for media loading: the URI-and-headers variant passes this factory,
 * the URI and the headers to h72.a, and the default variant returns xr2.c().
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.extractor.Extractor;

import java.util.Map;

public final class DefaultExtractorsFactory6 implements MediaExtractorsFactory {
   @Override
  public Extractor[] createExtractors(Uri uri, Map responseHeaders) {
    return h72.a(this, uri,  responseHeaders);
  }

  @Override
  public final Extractor[] createDefaultExtractors() {
   return xr2.c();
  }

}
