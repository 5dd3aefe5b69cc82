package com.syvonix.lib.applet.modules.log_delegate

/** A host class, named in FinAppConfig, that receives the SDK's performance records. */
interface IAppletPerformanceRecordDelegate
