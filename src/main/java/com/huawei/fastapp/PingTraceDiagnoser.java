package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.secure.android.common.util.SafeString;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Traceroute-style probe. It pings with TTL 1, 2, 3 and so on, recording one PingResult per hop,
 * until the reply comes from the destination IP or the TTL reaches MAX_ROUNDS. ttl, latency,
 * lastIp and traces live on this object and are shared by every PingRound. A second diagnose call
 * therefore continues from the state left by the first.
 */
public class PingTraceDiagnoser extends BaseLogger {
    public static final int MAX_ROUNDS = 30;
    public static final String TIME_PREFIX = "time=";
    public static final String EXCEED_TEXT = "exceed";
    public static final String LOSS_TEXT = "100%";
    public static final String PING_HEADER = "PING";
    public static final String OPEN_PAREN = "(";
    public static final String CLOSE_PAREN = ")";
    public static final String FROM_HEADER = "From";
    public static final String FROM_HEADER_LOWER = "from";
    /**
     * The host is concatenated into a shell command, so, as in PingDiagnoser, only letters, digits
     * and _ . : % - are accepted, and the first character cannot be a hyphen.
     */
    private static final Pattern HOST_PATTERN = Pattern.compile("[A-Za-z0-9_.:%][A-Za-z0-9_.:%-]*");
    public int ttl = 1;
    public float latency;
    public List<PingResult> traces = new ArrayList<>();
    public String lastIp;
    public String result = "";
    public PingTraceDiagnoser(){
        tag = "TraceDiagnoseLogger";
    }

    @Override
    public String diagnose() {
        //diagnose ping
        if (host == null || !HOST_PATTERN.matcher(host).matches()) {
            AppLogger.warn(tag, "diagnose error: invalid host");
            return result;
        }
        new PingRound(MAX_ROUNDS).startPing();
        return result;
    }

    public class PingRound implements ShellCallbacks.OutputListener {
        public int maxTtl;
        public PingRound(int ttl){
            this.maxTtl = ttl;
        }
        @Override
        public void onLine(String line) {//read first line to find received packet header ip to judge if hit destination
            if (ttl == 1 ) {
                lastIp = parseHeaderHost(line);
            }
        }

        @Override
        public void onLineTime(String line, long date) {//read current line output and start ping date

            if (line.contains(FROM_HEADER) || line.contains(FROM_HEADER_LOWER)){//only lines with a reply header

                // The value is in milliseconds: the nanoTime difference divided by 1,000,000, so
                // 2,500,000 ns becomes 2.5. date must therefore be a System.nanoTime value.
                latency = (float) (System.nanoTime() - date) / 1000000;
            }
        }

        public void startPing() {
            String cmd = "";
            // This local hides the result field. The field is set only by logResult.
            String result = "";
            try {
                // One packet (-c 1) with the current TTL (-t), so the first router out of range
                // replies instead of the destination.
                cmd = String.format(Locale.ENGLISH, "ping -c 1 -t %d ", ttl) + host;
                result = new ShellCommand(this).execute(cmd).getOutput(); //use ping -c 1 -t ttl
            } catch (Exception e) {
                AppLogger.warn(tag, "excute Exception = " + e.toString());
            }
            PingResult pingResult;
            //set receive result for each ping packet
            if (result.contains(LOSS_TEXT) && !result.contains(EXCEED_TEXT)){//match if contains 100% loss and not exceed
                pingResult = new PingResult(cmd, result, parseIpFromPing(result), latency);//add result
            } else {
                pingResult = new PingResult(cmd, result, parseIpFromPing(result),
                        (ttl == maxTtl && !TextUtils.isEmpty(parseTimeMs(result)))
                                ? Float.parseFloat(parseTimeMs(result)) : latency);

            }
            try {
                pingResult.setHostAddress(InetAddress.getByName(host).getHostAddress());
            } catch (UnknownHostException e) {
                AppLogger.warn(tag, "excute UnknownHostException = " + e.toString());
            }
            traces.add(pingResult);

            // Empty output ends the chain without calling logResult. diagnose then returns
            // whatever result already held.
            if (TextUtils.isEmpty(result)) {//if error return, else continue to find hit ip
                return;
            }

            // Destination reached before the last round: ttl jumps to maxTtl, this hop is dropped,
            // and one final round at maxTtl runs and logs. Reached at maxTtl: log now.
            if (traces.get(traces.size() - 1).getIp().equals(lastIp) ) { //hit last ip, stop ttl, remove last one
                //reach the maximum destination
                if (ttl >= maxTtl) {
                    logResult(traces);
                    return;
                }
                ttl = maxTtl;
                traces.remove(traces.size() - 1);
                new PingRound(maxTtl).startPing();
            } else{//not hit judge if index < round, continue
                //reach the maximum destination, if hit, cannot ++
                if (ttl >= maxTtl) {
                    logResult(traces);
                    return;
                }
                // Each round starts the next by recursion, so the chain goes at most maxTtl rounds
                // deep.
                ++ttl;
                new PingRound(maxTtl).startPing();
            }
        }

        /**
         * parse ip from ping log so as to check whether is equal lastip
         *
         * @param log ping log
         * @return ip address
         */
        public final String parseIpFromPing(String log) {
            String resultIp = "";
            try {
                if (log.contains(FROM_HEADER)) {
                    resultIp = SafeString.substring(log, log.indexOf(FROM_HEADER) + FROM_HEADER.length() + 1);
                    //check if the address is in parentheses
                    if (resultIp.contains(OPEN_PAREN)) {
                        resultIp = SafeString.substring(resultIp, resultIp.indexOf(OPEN_PAREN) + OPEN_PAREN.length(),
                                resultIp.indexOf(CLOSE_PAREN));
                    } else {
                        resultIp = SafeString.substring(resultIp, 0, resultIp.indexOf("\n"));
                        resultIp = SafeString.substring(resultIp, 0, (resultIp.contains(":")) ?
                                resultIp.indexOf(":") : resultIp.indexOf(" "));
                    }
                } else {
                    resultIp = SafeString.substring(log, log.indexOf(OPEN_PAREN) + OPEN_PAREN.length(), log.indexOf(CLOSE_PAREN));
                }
            } catch (StringIndexOutOfBoundsException e) {
                AppLogger.warn(tag, "parseIpFromPing StringIndexOutOfBoundsException=" + e.toString());
            }

            return resultIp;
        }

        public final String parseHeaderHost(String log) {
            if (log.contains(PING_HEADER)){
                return SafeString.substring(log, log.indexOf(OPEN_PAREN) + OPEN_PAREN.length(), log.indexOf(CLOSE_PAREN));
            }
            return "";
        }

        public final String parseTimeMs(String log) {
            String resultTime = "";
            if (log.contains(TIME_PREFIX)) {
                // 5 is the length of "time="; "time=12.3 ms" gives "12.3".
                resultTime = SafeString.substring(log, log.indexOf(TIME_PREFIX) + 5);
                resultTime = SafeString.substring(resultTime, 0, resultTime.indexOf(" "));
            }
            return resultTime;
        }
    }
    /**
     * Writes each hop's summary, a newline and its detail, with a newline between hops but none
     * after the last.
     */
    public final void logResult(List<PingResult> resultTraces) {
        int trsize = resultTraces.size();
        AppLogger.info(tag, "showResultInLog traces size=" + trsize);
        int index = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (PingResult item : resultTraces) {
            index++;
            stringBuilder.append(item.getSummary());
            stringBuilder.append("\n");
            stringBuilder.append(item.getDetail());
            if (index < trsize) {
                stringBuilder.append("\n");
            }
        }
        result = stringBuilder.toString();
    }
}
