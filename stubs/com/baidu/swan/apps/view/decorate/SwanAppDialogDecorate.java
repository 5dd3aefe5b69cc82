// Stand-in for the swan SDK's SwanAppDialogDecorate (outside code): the dialog's look; the plain look here.
package com.baidu.swan.apps.view.decorate;

public class SwanAppDialogDecorate {
}
