// Stand-in for the swan SDK's SwanAppProperties (outside code): what every launch of a program has, its source.
package com.baidu.swan.apps.launch.model;

public abstract class SwanAppProperties {
    public abstract String getLaunchFrom();
}
