package com.huawei.fastapp;

import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.common.util.UnstableApi;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Interface for a factory that creates a {@link ChunkSampleStream}.  */
@UnstableApi
public interface MediaSourceFactory {

  /**
   * A factory to create a source.
   *
   * @param url The source url.
   * @param format The format.
   * @param streamFormats A list of stream formats.
   * @param timestampAdjuster The TimestampAdjuster.
   * @param httpHeaders The headers attached to the input.
   * @param dataSource Datasource to read from.
   * @param results The params.
   * @return A ChunkSampleStream.
   */
  ChunkSampleStream createMediaSource(
      Uri url,
      androidx.media3.common.g format,
      @Nullable List<androidx.media3.common.g> streamFormats,
      TimestampAdjuster timestampAdjuster,
      Map<String, List<String>> httpHeaders,
      ExtractorInput dataSource,
      PlayerId results)
      throws IOException;

  /**
   * One shared default instance, created when the interface is first initialized. As an interface
   * field it is implicitly public, static and final, so callers cannot reassign it.
   */
  MediaSourceFactory DEFAULT_FACTORY = new DefaultExtractorsFactory4();
}
