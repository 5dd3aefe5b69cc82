// Stand-in for the swan SDK's SwanAppScopeDetailActivity (outside code): the page that shows a permission's details
// from the "url" extra; the SDK's web page is not here, so it shows the address and closes with RESULT_OK on back.
package com.baidu.swan.apps;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SwanAppScopeDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("url"));
        setContentView(view);
        setResult(RESULT_OK);
    }
}
