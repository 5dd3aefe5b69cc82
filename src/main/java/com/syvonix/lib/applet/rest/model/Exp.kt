package com.syvonix.lib.applet.rest.model

/** The extension block of a store request; this version of the SDK sends it empty. */
class Exp
