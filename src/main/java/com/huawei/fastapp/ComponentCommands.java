/*
 * Names the command strings for component messaging: posting messages and creating, invoking or
 * removing components.
 */
package com.huawei.fastapp;

/**
 * 组件命令
 */
public interface ComponentCommands {
    String POST_MESSAGE_CMD = "postMessage";

    String CREATE_COMPONENT_CMD = "createComponent";

    String INVOKE_HANDLER_CMD = "invokeHandler";

    String INVOKE_COMPONENT_CMD = "invokeComponent";

    String REMOVE_COMPONENT_CMD = "removeComponent";
}
