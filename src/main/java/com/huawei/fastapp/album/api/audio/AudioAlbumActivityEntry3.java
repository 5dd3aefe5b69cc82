/*
 * Adds nothing to AudioAlbumActivity and shares its static filters and callbacks.
 */
package com.huawei.fastapp.album.api.audio;

public class AudioAlbumActivityEntry3 extends AudioAlbumActivity {
}
