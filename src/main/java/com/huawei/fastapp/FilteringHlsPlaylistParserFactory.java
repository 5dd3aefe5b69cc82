/*
 * Wraps another HLS playlist parser factory so that each parser it hands out is a
 * StreamKeyFilterParser around the delegate's parser, filtered by the same stream key list. Both
 * creation paths forward their arguments unchanged to the delegate, so the only thing added is the
 * wrapping.
 */
package com.huawei.fastapp;

import androidx.annotation.Nullable;
import androidx.media3.common.StreamKey;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist;
import androidx.media3.exoplayer.upstream.ParsingLoadable;

import java.util.List;

/**
 * A {@link HlsPlaylistParserFactory} whose parsers are wrapped in a {@link StreamKeyFilterParser}
 * with the given stream keys.
 */
@UnstableApi
public final class FilteringHlsPlaylistParserFactory implements HlsPlaylistParserFactory {

  public final HlsPlaylistParserFactory delegateFactory;
  public final List<StreamKey> streamKeys;

  public FilteringHlsPlaylistParserFactory(
      HlsPlaylistParserFactory hlsPlaylistParserFactory, List<StreamKey> streamKeys) {
    this.delegateFactory = hlsPlaylistParserFactory;
    this.streamKeys = streamKeys;
  }

  @Override
  public ParsingLoadable.Parser<ParsedPlaylist> createParser() {
    // Each call builds a new wrapper around a newly created delegate parser.
    return new StreamKeyFilterParser<>(delegateFactory.createParser(), streamKeys);
  }

  @Override
  public ParsingLoadable.Parser<ParsedPlaylist> createParserForPlaylist(
      HlsMultivariantPlaylist multivariantPlaylist,
      @Nullable HlsMediaPlaylist previousMediaPlaylist) {
    // previousMediaPlaylist may be null and is passed straight through to the delegate.
    return new StreamKeyFilterParser<>(
        delegateFactory.createParserForPlaylist(multivariantPlaylist, previousMediaPlaylist),
        streamKeys);
  }
}
