/*
 * Six empty nested subclasses of HbsWebAppSandbox, numbered 0 to 5, add no behaviour of their own;
 * each is a distinct class name carrying the same inherited sandbox code.
 */
package com.huawei.fastapp.app.plugin;

import com.huawei.hbs2.sandbox.HbsWebAppSandbox;

public class SandboxPlugins {
    public static class SandboxPlugin0 extends HbsWebAppSandbox {
    }

    public static class SandboxPlugin1 extends HbsWebAppSandbox {
    }

    public static class SandboxPlugin2 extends HbsWebAppSandbox {
    }

    public static class SandboxPlugin3 extends HbsWebAppSandbox {
    }

    public static class SandboxPlugin4 extends HbsWebAppSandbox {
    }

    public static class SandboxPlugin5 extends HbsWebAppSandbox {
    }
}
