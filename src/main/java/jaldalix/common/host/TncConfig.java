/*
 * Mutable holder of network-config settings with their default values. toString gives a one-line
 * summary for logging.
 */
package jaldalix.common.host;

import java.util.Map;

public class TncConfig {
    public boolean localEnable = false;

    public boolean probeEnable = true;

    public Map<String, Integer> hostFilter = null;

    public int requestTimeoutMs = 10;
    public int requestTimeoutRetry = 3;
    public int requestTimeoutWindow = 3;

    public int errorThreshold = 10;
    public int errorRetry = 3;
    public int errorWindow = 3;

    public int updateInterval = 900;
    public int updateRandomRange = 120;

    public String httpBlacklist = null;

    public int updateFailCount = 0;
    public long lastUpdateTime = 0;

    @Override
    public String toString() {
        // The timeout and error triples are joined with "#", so the defaults print "reqTo:
        // 10#3#3". hostFilter shows only its size, with null shown as 0.
        return " localEnable: " + localEnable +
                " probeEnable: " + probeEnable +
                " hostFilter: " + (hostFilter != null ? hostFilter.size() : 0) +
                " reqTo: " + requestTimeoutMs + "#" + requestTimeoutRetry + "#" + requestTimeoutWindow +
                " reqErr: " + errorThreshold + "#" + errorRetry + "#" + errorWindow +
                " updateInterval: " + updateInterval +
                " updateRandom: " + updateRandomRange +
                " httpBlack: " + httpBlacklist;
    }
}
