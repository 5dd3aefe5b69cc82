/*
 * Supplies media extractors: the URI-and-map overload hands this factory to
 * ExtractorsFactoryDefaults, and the no-argument form returns SniffingExtractor's list.
 */
package com.huawei.fastapp;

import android.net.Uri;

import androidx.media3.extractor.Extractor;

import java.util.Map;

public final class DefaultExtractorsFactory5 implements MediaExtractorsFactory {
  @Override
  public Extractor[] createExtractors(Uri uri, Map map) {
    return ExtractorsFactoryDefaults.createExtractors(this, uri, map);
  }

  @Override
  public final Extractor[] createDefaultExtractors() {
    return SniffingExtractor.createExtractors();
  }

}
