package com.syvonix.lib.applet.modules.applet_scope.factory

/** A host class, named in FinAppConfig, that customises the scope request dialogs. */
interface ScopeDialogCustomHandler
