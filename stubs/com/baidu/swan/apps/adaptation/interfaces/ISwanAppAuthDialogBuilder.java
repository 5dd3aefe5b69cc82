// Stand-in for the swan SDK's ISwanAppAuthDialogBuilder (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.interfaces;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.baidu.swan.apps.res.widget.dialog.SwanAppAlertDialog;
import com.baidu.swan.apps.runtime.SwanApp;
import com.baidu.swan.apps.setting.oauth.ScopeInfo;

import org.json.JSONObject;

public interface ISwanAppAuthDialogBuilder {
    SwanAppAlertDialog.Builder getAuthDialogBuilder(Context context, SwanApp swanApp, ScopeInfo scopeInfo,
        JSONObject openData, DialogInterface.OnClickListener dialogClickListener);

    View createRootView();

    void initBaseView();

    void initCustomView();

    void initScopeExplain();

    boolean isShowScopeDetail(ScopeInfo scopeInfo);

    boolean isFaceScopeDetail(ScopeInfo scopeInfo);
}
