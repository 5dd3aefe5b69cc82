/*
 * Runs a five-packet ping against the logger's target through a shell command and returns the
 * command line followed by its output, or an empty string for an invalid target or an exception.
 */
package com.huawei.fastapp;

import java.util.regex.Pattern;

/**
 * Ping Diagnoser
 */

public class PingDiagnoser extends BaseLogger {
    /**
     * A leading '-' is excluded so the host cannot be read as a ping option, and whitespace or
     * shell characters such as ';' fail the match.
     */
    private static final Pattern HOST_PATTERN = Pattern.compile("[A-Za-z0-9_.:%][A-Za-z0-9_.:%-]*");
    /**
     * Ping Diagnoser
     */
    public PingDiagnoser() {
        tag = "PingDiagnoseLogger";
    }

    @Override
    public String diagnose() {
        ShellCommand cmd = new ShellCommand();
        try {
            String host = String.valueOf(target);
            if (!isValidHost(host)) {
                Logger6.error(tag, "diagnose error: invalid target");
                return "";
            }
            String pingCmd = "ping -c 5 " + host;
            ShellCommand.ExecResult result = cmd.execute(pingCmd);
            // Error output is logged but does not stop the standard output from being returned.
            if (!StringUtils5.isEmpty(result.getError())) {
                Logger6.error(tag, "diagnose error:" + result.getError());
            }
            return pingCmd + "\n" + result.getOutput();
        } catch (Exception e) {
            Logger6.error(tag, "diagnose exception:" + e.toString());
        }
        return "";
    }

    private static boolean isValidHost(String host) {
        return host != null && HOST_PATTERN.matcher(host).matches();
    }
}
