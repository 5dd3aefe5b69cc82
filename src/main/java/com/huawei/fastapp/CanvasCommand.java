package com.huawei.fastapp;

/**
 * One line of a web-app canvas context's command batch, as the page's script sends it to
 * system.canvas: the command's name, then ':' and its arguments ("fillRect:0^0^10^10",
 * "draw:true", "measureText:[\"text\"]"). A line without ':' is a name with no arguments.
 * CanvasDrawer switches on the name and parses the arguments itself.
 */
public class CanvasCommand {
    private static final char SEPARATOR = ':';

    private final String name;

    private final String args;

    public CanvasCommand(String name, String args) {
        this.name = name;
        this.args = args;
    }

    /**
     * Parses one command line; null gives a command with an empty name, which no case matches.
     */
    public static CanvasCommand d(String line) {
        if (line == null) {
            return new CanvasCommand("", "");
        }
        int index = line.indexOf(SEPARATOR);
        if (index < 0) {
            return new CanvasCommand(line.trim(), "");
        }
        return new CanvasCommand(line.substring(0, index).trim(), line.substring(index + 1));
    }

    /**
     * The command's name.
     */
    public String a() {
        return name;
    }

    /**
     * The command's arguments, unparsed.
     */
    public String b() {
        return args;
    }
}
