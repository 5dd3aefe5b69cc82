package com.syvonix.lib.applet.modules.imageloader

import java.io.File

/** A load answered with the downloaded (or local) image file. */
interface FileCallback : ImageLoaderCallback<File>
