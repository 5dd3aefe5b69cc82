package com.syvonix.lib.applet.modules.media

/** What a player plays: the data of one media item, and the name of whoever handed it over. */
class MediaSource<T>(val from: String, val data: T)
