package com.syvonix.lib.applet.utils

/** The outcome of unzipping an archive: the same two calls as any TaskCallback. */
interface UnzipCallback : TaskCallback
