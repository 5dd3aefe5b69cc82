package com.syvonix.lib.applet.sdk.api

/** The older applet lifecycle hook that FinAppClient holds (IAppletLifecycleObserver is the one with events). */
interface IAppletLifecycleCallback
