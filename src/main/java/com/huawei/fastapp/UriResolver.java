package com.huawei.fastapp;

import android.net.Uri;

/**
 * Resolves a Uri by returning it unchanged and ignoring the resolver.
 */
public final class UriResolver {
  public static Uri resolveUri(final androidx.media3.datasource.ResolvingDataSource.Resolver source, final Uri uri) {
    return uri;
  }
}
