// Stand-in for the swan SDK's page container contract (outside code): what holds a smart-program page.
package com.baidu.swan.apps.embed.page;

public interface ISwanPageContainer {
}
