package com.syvonix.lib.applet.rest.model

/**
 * The domains an applet may reach at run time, as the server or the host gives them (customData's
 * "appRuntimeDomain"). Nothing in the SDK reads single entries, so the object is kept as it comes:
 * each key with its value, and written back the same.
 */
class AppRuntimeDomain : LinkedHashMap<String, Any?>()
