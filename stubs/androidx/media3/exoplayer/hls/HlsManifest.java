// Stand-in for media3's HLS manifest (androidx.media3:media3-exoplayer-hls, not served here): the media playlist
// a live check reads. The HLS source stand-in never loads one, so no player hands one out.
package androidx.media3.exoplayer.hls;

import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;

public final class HlsManifest {
    public final HlsMediaPlaylist mediaPlaylist;

    public HlsManifest(HlsMediaPlaylist mediaPlaylist) {
        this.mediaPlaylist = mediaPlaylist;
    }
}
