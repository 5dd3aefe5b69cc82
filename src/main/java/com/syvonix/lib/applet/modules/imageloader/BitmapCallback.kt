package com.syvonix.lib.applet.modules.imageloader

import android.graphics.Bitmap

/** A load answered with the decoded image. */
interface BitmapCallback : ImageLoaderCallback<Bitmap>
