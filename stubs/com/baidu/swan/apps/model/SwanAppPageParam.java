// Stand-in for the swan SDK's page parameters (outside code): the page path of a smart-program page.
package com.baidu.swan.apps.model;

public class SwanAppPageParam {
    private String mPage;

    public String getPage() {
        return mPage;
    }
}
