/*
 * Page lifecycle and navigation hooks a host can implement. They cover error reporting for a page
 * container, showing the auth dialog, two navigation checks, resume, and the onFcp,
 * onPageRenderSuccess and onFmp milestones of a BdSailorWebView. DEFAULT is a shared no-op
 * instance whose checks return false and whose callbacks do nothing, so it can stand in wherever
 * no host implementation is supplied.
 */
package com.baidu.swan.apps.ioc.interfaces;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.browser.sailor.BdSailorWebView;
import com.baidu.swan.apps.core.fragment.SwanAppBaseFragment;
import com.baidu.swan.apps.embed.page.ISwanPageContainer;
import com.baidu.swan.apps.model.SwanAppPageParam;

import org.json.JSONObject;

public interface ISwanAppHtmlDumper {

    /**
     * errorUrl may be null, while the container is always required.
     */
    void onError(final int errorCode, @Nullable String errorUrl, @NonNull ISwanPageContainer container);

    void onShowAuthDialog(@NonNull Dialog dialog, final DialogInterface.OnClickListener listener);

    /**
     * Both navigation checks return a boolean verdict, one for a page param and one for a JSON
     * payload; DEFAULT answers false to each.
     */
    boolean checkNavigateForbidden(SwanAppPageParam param);

    boolean checkNavigateToSmartProgram(JSONObject params);

    void onResume(SwanAppBaseFragment swanBaseFragment);

    void onFcp(BdSailorWebView webView);

    void onPageRenderSuccess();

    void onFmp(BdSailorWebView webView);

    /**
     * DEFAULT's init keeps no state, so its other hooks behave the same whether or not init was
     * called.
     */
    void init(final Context context);

    /**
     * A single anonymous instance held as an interface constant and shared by every caller.
     */
    ISwanAppHtmlDumper DEFAULT = new ISwanAppHtmlDumper() {
        @Override
        public void onError(int errorCode, @Nullable String errorUrl, @NonNull ISwanPageContainer container) {

        }

        @Override
        public void onShowAuthDialog(@NonNull Dialog dialog, DialogInterface.OnClickListener listener) {

        }

        @Override
        public boolean checkNavigateForbidden(SwanAppPageParam param) {
            return false;
        }

        @Override
        public boolean checkNavigateToSmartProgram(JSONObject params) {
            return false;
        }

        @Override
        public void onResume(SwanAppBaseFragment swanBaseFragment) {

        }

        @Override
        public void onFcp(BdSailorWebView webView) {

        }

        @Override
        public void onPageRenderSuccess() {

        }

        @Override
        public void onFmp(BdSailorWebView webView) {

        }

        @Override
        public void init(Context context) {

        }
    };
}
