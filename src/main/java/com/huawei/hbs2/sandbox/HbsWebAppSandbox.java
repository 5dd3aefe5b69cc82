/*
 * Bound Service whose onBind returns the SandboxBinder made in its constructor, so all clients
 * bound to one service object share that binder. The nested subclasses add nothing; each is a
 * separate Service class with the same binding behaviour.
 */
package com.huawei.hbs2.sandbox;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.huawei.fastapp.SandboxBinder;

/**
 * HbsWebAppSandbox
 *
 */
public class HbsWebAppSandbox extends Service {

    public final SandboxBinder binder;

    public HbsWebAppSandbox() {
        this.binder = new SandboxBinder();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    /**
     * hbs instance zero
     */
    public static class SandboxInstance0 extends HbsWebAppSandbox {
    }

    /**
     * hbs instance one
     */
    public static class SandboxInstance1 extends HbsWebAppSandbox {
    }

    /**
     * hbs instance two
     */
    public static class SandboxInstance2 extends HbsWebAppSandbox {
    }

    /**
     * hbs instance three
     */
    public static class SandboxInstance3 extends HbsWebAppSandbox {
    }

    /**
     * hbs instance four
     */
    public static class SandboxInstance4 extends HbsWebAppSandbox {
    }

    /**
     * webapp sandbox five
     */
    public static class SandboxInstance5 extends HbsWebAppSandbox {
    }

    public static class SandboxInstanceH5 extends HbsWebAppSandbox {
    }
}
