// Stand-in for the swan SDK's container activity (outside code: the smart-program engine): shows which program runs where.
package com.baidu.swan.apps;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.swan.apps.launch.model.SwanAppLaunchInfo;
import com.baidu.swan.apps.process.SwanAppProcessInfo;
import com.baidu.swan.apps.runtime.Swan;
import com.baidu.swan.apps.runtime.SwanApp;

public abstract class SwanAppActivity extends Activity {
    private SwanApp mApp;

    public abstract SwanAppProcessInfo getProcessInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = new SwanApp(SwanAppLaunchInfo.fromBundle(getIntent().getExtras()));
        Swan.get().attach(this, mApp);
        // Shows only a label of the app id and process, where the real container renders the smart
        // program itself.
        TextView view = new TextView(this);
        view.setText(mApp.getAppId() + " @ " + getProcessInfo());
        setContentView(view);
    }

    public SwanApp getSwanApp() {
        return mApp;
    }

    @Override
    protected void onDestroy() {
        if (Swan.get().getActivity() == this) {
            Swan.get().attach(null, null);
        }
        super.onDestroy();
    }
}
