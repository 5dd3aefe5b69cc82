package com.syvonix.lib.applet.modules.base

/**
 * The base of the SDK's secondary screens (scope settings, about, viewers), which the user leaves with back.
 */
abstract class BaseSwipeBackActivity : BaseActivity()
