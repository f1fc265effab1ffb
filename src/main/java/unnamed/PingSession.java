/*
 * Runs one external ping process, collects its standard output and parses the latency and loss
 * from the text. It uses exec with a single command string, so the arguments are split on spaces
 * and no shell is involved. Until run has parsed a reply, the fields hold a "lost" result. Each
 * call to run overwrites both values.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One ICMP echo to an address through the shell ping (ping6 for IPv6): run() sends it and reads
 * the round-trip time and the loss ratio (0 when answered, 1 when lost) from ping's output.
 */
public class PingSession {
    public static final String TAG = "PingSession";
    /**
     * Matches text such as "time=12.3 ms" or "time<1ms", capturing 12.3 or 1.
     */
    public static final Pattern TIME_PATTERN = Pattern.compile("time[=<]([0-9]+(?:\\.[0-9]+)?) ?ms");
    /**
     * Matches text such as "100% packet loss", capturing 100.
     */
    public static final Pattern LOSS_PATTERN = Pattern.compile("([0-9]+(?:\\.[0-9]+)?)% packet loss");

    public final int timeoutSeconds;
    public final int ttl;
    public final String ipAddress;
    public final boolean numericOutput;
    public final boolean isIpv6;

    /**
     * The defaults read as a lost packet until run parses a reply: latency 0 and loss 1.
     */
    public float latency = 0;
    public float lossRatio = 1.0f;

    public PingSession(int timeoutSeconds, int ttl, String ipAddress, boolean numericOutput, boolean isIpv6) {
        this.timeoutSeconds = timeoutSeconds;
        this.ttl = ttl;
        this.ipAddress = ipAddress;
        this.numericOutput = numericOutput;
        this.isIpv6 = isIpv6;
    }

    public void run() {
        Process proc = null;
        StringBuilder output = new StringBuilder();
        try {
            // For example, a timeout of 2, ttl 64, numeric output and IPv4 to host give "ping -c 1
            // -n -W 2 -t 64 host".
            String cmd = (isIpv6 ? "ping6" : "ping") + " -c 1" + (numericOutput ? " -n" : "")
                    + " -W " + timeoutSeconds + " -t " + ttl + " " + ipAddress;
            proc = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;
            // Standard output is read to its end before waitFor, so the process cannot stall on a
            // full output pipe.
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
            reader.close();
            proc.waitFor();
        } catch (Exception e) {
            FileLogger.logWtf(TAG, "run() Exception: " + e.getMessage());
        } finally {
            if (proc != null) {
                proc.destroy();
            }
        }
        // Parsing happens even after an exception, on whatever output was read; with no output,
        // the defaults stay.
        Matcher timeMatcher = TIME_PATTERN.matcher(output);
        if (timeMatcher.find()) {
            latency = Float.parseFloat(timeMatcher.group(1));
        }
        Matcher lossMatcher = LOSS_PATTERN.matcher(output);
        if (lossMatcher.find()) {
            // For example, "0% packet loss" gives 0.0 and "100% packet loss" gives 1.0.
            lossRatio = Float.parseFloat(lossMatcher.group(1)) / 100f;
        } else {
            // When there is no loss line, any positive time counts as an answered ping.
            lossRatio = latency > 0 ? 0f : 1.0f;
        }
    }

    public float getLatency() {
        return latency;
    }

    public float getLossRatio() {
        return lossRatio;
    }
}
