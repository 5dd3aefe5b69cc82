// Stand-in for the swan SDK's favorite item (outside code): one favorite smart program, as read from the favor data.
package com.baidu.swan.apps.favordata;

public class SwanFavorItemData {
}
