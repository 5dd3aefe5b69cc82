package com.syvonix.lib.applet.jsbridge

/**
 * The API set an applet API manager is built with: BaseApisManager's constructor hands it to the
 * subclass's initApis, which registers what it holds (registerInternalApis/registerCustomApis).
 * Nothing in the program builds a manager of that kind yet, so the set carries no members.
 */
class ApiCollections
