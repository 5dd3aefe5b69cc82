package com.syvonix.lib.applet.sdk.api;

import android.content.Context;

import androidx.annotation.NonNull;

import com.syvonix.lib.applet.client.FinAppInfo;
import com.syvonix.lib.applet.interfaces.FinCallback;
import com.syvonix.lib.applet.rest.model.FrameworkInfo;
import com.syvonix.lib.applet.rest.model.Package;
import com.syvonix.lib.applet.rest.model.UserCryptoKey;
import com.syvonix.lib.applet.sdk.api.request.LocalInterfaceFinAppletRequest;
import com.syvonix.lib.applet.sdk.model.FetchAppletInfo;

import java.io.File;

/**
 * A host class, named in FinAppConfig (setLocalInterfaceAppletHandlerClass), that serves a LOCAL_INTERFACE
 * applet request from the host's own storage instead of the applet store: the framework's info and file,
 * the applet's info and package files, the user key, and navigation to another applet. Each answer goes to
 * the callback.
 */
public interface ILocalInterfaceAppletHandler {
    void getFrameworkInfo(@NonNull Context context, @NonNull LocalInterfaceFinAppletRequest request,
        @NonNull FinCallback<FrameworkInfo> callback);

    void downloadFramework(@NonNull Context context, @NonNull LocalInterfaceFinAppletRequest request,
        @NonNull FrameworkInfo info, @NonNull File target, @NonNull FinCallback<String> callback);

    void getAppletInfo(@NonNull Context context, @NonNull LocalInterfaceFinAppletRequest request,
        @NonNull FinCallback<FetchAppletInfo> callback);

    void navigateToMiniProgram(@NonNull Context context, @NonNull LocalInterfaceFinAppletRequest request,
        @NonNull FinCallback<String> callback);

    void getLatestUserKey(@NonNull Context context, @NonNull FinAppInfo finAppInfo,
        @NonNull FinCallback<UserCryptoKey> callback);

    void downloadApplet(@NonNull Context context, @NonNull LocalInterfaceFinAppletRequest request,
        @NonNull FetchAppletInfo info, @NonNull Package fetchPackage, @NonNull File target,
        @NonNull FinCallback<String> callback);
}
