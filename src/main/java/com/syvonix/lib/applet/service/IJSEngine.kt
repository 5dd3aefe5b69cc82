package com.syvonix.lib.applet.service

/**
 * A JS engine that runs an applet's service layer: the J2V8 engines (service/j2v8) are of this kind. Their callers,
 * the service layer's base engine AbsJSEngine among them, are not in the tree, so it names no members.
 */
interface IJSEngine
