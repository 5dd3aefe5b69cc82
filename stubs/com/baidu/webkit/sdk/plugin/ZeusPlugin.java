// Stand-in for the Sailor kernel's ZeusPlugin (outside code): the command object a web kernel hands to inline widgets.
package com.baidu.webkit.sdk.plugin;

public interface ZeusPlugin {
    /** One command from the kernel; executors read what/arg/obj and answer in ret/obj. */
    class Command {
        public String what;
        public int arg1;
        public int arg2;
        public int arg3;
        public int arg4;
        public Object obj;
        public int ret;
    }
}
