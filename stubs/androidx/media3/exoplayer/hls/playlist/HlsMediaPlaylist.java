// Stand-in for media3's HLS media playlist (androidx.media3:media3-exoplayer-hls, not served here): whether the
// playlist carries its end tag (a finished stream) or not (live).
package androidx.media3.exoplayer.hls.playlist;

public final class HlsMediaPlaylist {
    public final boolean hasEndTag;

    public HlsMediaPlaylist(boolean hasEndTag) {
        this.hasEndTag = hasEndTag;
    }
}
