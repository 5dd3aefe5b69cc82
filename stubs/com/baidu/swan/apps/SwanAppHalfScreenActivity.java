// Stand-in for the swan SDK's half-screen container activity (outside code).
package com.baidu.swan.apps;

public abstract class SwanAppHalfScreenActivity extends SwanAppActivity {
}
