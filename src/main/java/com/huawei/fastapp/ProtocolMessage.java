package com.huawei.fastapp;

/**
 * A bridge command sent by a page's script through its console: a command name and its string arguments.
 */
public final class ProtocolMessage {
    private final String command;

    private final String[] args;

    public ProtocolMessage(String command, String[] args) {
        this.command = command;
        this.args = args;
    }

    public String getCommand() {
        return command;
    }

    public String[] getArgs() {
        return args;
    }
}
