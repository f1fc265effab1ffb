/*
 * Runs ping and traceroute network tests and writes their results into a BrowseHolderRecipe that
 * the caller supplies. executePing runs up to pingThreshold PingSession probes, records each
 * through publishPing, then works out average, minimum and maximum latency and average loss.
 * executeTraceRoute runs TTL-limited ping commands starting at TTL 1, reads each router's address
 * from the output and pings that address again with executePingCommand to get its time. It stops
 * when the target replies, the output is empty or TTL reaches 30. Each test first calls
 * startTimer, whose task calls stopTest one period later to set a cancel flag that the loops check
 * between probes.
 */
package unnamed;

import android.content.Context;

import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;
import com.welvador.aftm.wpt.ipTool.beans.PingHolder;
import com.welvador.aftm.wpt.ipTool.beans.RouteHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingTracer {

    // Ping Counter
    public int pingCount=0;
    /**
     * Filled by getInstance and reset by clearInstance at the end of each test, so the next
     * getInstance call builds a fresh object whose cancel flags start false.
     */
    public static PingTracer instance = null;
    /**
     * Used for NetworkTestHelper lookups; appContext, unlike this field, stays null when
     * AppInitializer throws.
     */
    public final Context context;
    public Context appContext;
    /**
     * US symbols always give '.' as the decimal separator, which Float.parseFloat and
     * Long.parseLong need when the formatted text is parsed back.
     */
    public DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    public String TAG = "IpToolTest";
    /**
     * Created by startTimer, then cancelled and set to null by stopTest; timerTicks counts timer
     * firings and stopTest resets it to 0.
     */
    public Timer timer;
    public int timerTicks;

    // Port check list
    public Integer[] commonPorts = {7, 9, 20, 21, 22, 23, 25, 53, 67, 68, 69, 80, 88, 90, 110, 111, 119, 123, 135, 137,
            139, 143, 161, 162, 179, 194, 220, 389, 443, 445, 514, 515, 554, 631, 636, 744, 901, 989, 990, 993, 994,
            995, 1723, 2049, 2401, 3306, 5800, 5900, 6000, 6063, 8080};

    /**
     * Set by stopTest, either from the timer or at the end of a test. Loops check them only
     * between probes, so a probe already running finishes first.
     */
    public boolean pingCancelled=false;
    public boolean traceCancelled=false;

    // Small object to hold hostname and ttl together
    public class HopState {
        public final String host;
        /**
         * Starts at 1 in executeTraceRoute, is passed to ping as the -t value, and goes up by one
         * after each intermediate hop.
         */
        public int ttl;

        public HopState(String host, int ttl) {
            super();
            this.host = host;
            this.ttl = ttl;
        }

        public int getTtl() {
            return ttl;
        }

        public void setTtl(int ttl) {
            this.ttl = ttl;
        }
    }

    // Small object to parse Host
    public class ParsedHost {
        public String host;

        public ParsedHost(String fullhost) {
            host = fullhost;
            Pattern pattern = Pattern.compile("(?<=\\().*?(?=\\))");
            Matcher matcher = pattern.matcher(fullhost);
            if (matcher.find()) {
                host = matcher.group();
            }
        }

        public String getHost() {
            return host;
        }
    }

    /**
     * If AppInitializer fails, the error is only logged and appContext stays null.
     */
    public PingTracer(Context context) {
        this.context = context;
        try {
            AppInitializer.initialize(context);
            appContext = context;
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.logWtf(TAG, "IpToolTest() Exception: "+e.getMessage());
        }
    }

    /**
     * Once an instance exists, the context argument is ignored and the existing object is returned
     * with its current flags.
     */
    public static PingTracer getInstance(Context context) {
        if (instance == null)
            instance = new PingTracer(context);
        return instance;
    }

    public void clearInstance() {
        instance = null;
    }


    /**
     * Joins every stdout line of one "ping -c 1" with no separator; returns an empty string if
     * nothing is printed or an IOException or InterruptedException occurs, and executeTraceRoute
     * treats that as a network error.
     */
    public final String executePingCommand(ParsedHost parsedHost) {
        Process proc = null;
        String output = "";
        BufferedReader br = null;
        try {

            String cmd = "ping -c 1 " + parsedHost.getHost();
            proc = Runtime.getRuntime().exec(cmd);

            br = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                output += inputLine;
            }

            br.close();
            proc.waitFor();

        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                if(br != null) {
                    br.close();
                }
                proc.destroy();
            } catch (Exception e) {

            }
        }
        return output;
    }


    /**
     * The holder's ping list must be empty on entry, because the loop reads index i back after
     * each append made by publishPing.
     */
    public BrowseHolderRecipe executePing(String ipAddress, String domainName, int pingThreshold, BrowseHolderRecipe pingResultHolder) throws Exception {

        FileLogger.logWtf(TAG, "executePing() ipAddress: " + ipAddress + " hostDomain: " + domainName + " icmpCount: " + pingThreshold);

        startTimer("iptooltest_ping");

        float pingLatency = 0;
        float avgLatency = 0;
        float pingLossRatio = 0;
        float avgLossRatio = 0;

        pingResultHolder.setTestName("Ping");
        pingResultHolder.setTestStartTime(System.currentTimeMillis());

        FileLogger.logWtf(TAG, "time ping start test " + NetworkTestHelper.getInstance(context).formatTime(System.currentTimeMillis()));
        pingResultHolder.setDomain(domainName);
        pingResultHolder.setDomainIp(ipAddress);

        boolean isIpv6=false;

        if(ipAddress.contains("::") || ipAddress.contains(":")) {
            isIpv6=true;
        } else {
            isIpv6=false;
        }

        PingSession pingOp;

        int serialNo=0;

        int defaultTimeout=1;
        int defaultTtl=32;
        boolean defaultResponse=true;

        // Runs pingThreshold probes, or none when it is zero or negative; the cancel check comes
        // after each probe, so at least one probe runs whenever the threshold is positive.
        for(int i = serialNo; i< pingThreshold; i++) {

            pingOp=new PingSession(defaultTimeout,defaultTtl,ipAddress.trim(),defaultResponse, isIpv6);
            pingOp.run();
            int sNo=i+1;
            publishPing(pingResultHolder,pingOp,sNo);

            pingLatency = pingLatency + pingOp.getLatency();

            // Uses the loss percent that publishPing just stored (100 for a fully lost probe), not
            // the raw ratio.
            pingLossRatio=pingLossRatio + pingResultHolder.getPingHolderList().get(i).getLossPercent();

            // The timer's second firing sets this flag 10 seconds after startTimer, so a long run
            // ends once the current probe finishes.
            if(pingCancelled) {
                break;
            }
        }

        FileLogger.logWtf(TAG, "time ping stop test " + NetworkTestHelper.getInstance(context).formatTime(System.currentTimeMillis()));

        stopTest("iptooltest_ping");

        // Divides the summed latency by the number of recorded probes; for example 20, 30 and 0
        // give 50 / 3 = 16.666, which is stored as 16.67. A zero sum leaves avgLatency at 0, so
        // setAvgLatency is skipped below.
        if (pingLatency != 0) {
            pingLatency = pingLatency / pingResultHolder.getPingHolderList().size();
            avgLatency = Float.parseFloat(decimalFormat.format(pingLatency));
        }

        // Loss is averaged the same way but not rounded, so 0, 100 and 0 give 33.333. A NaN loss
        // in any probe makes the sum NaN, which passes this check and stays NaN after the
        // division.
        if (pingLossRatio != 0) {
            pingLossRatio = pingLossRatio / pingResultHolder.getPingHolderList().size();
            avgLossRatio=pingLossRatio;
        }


        if (pingResultHolder.getPingHolderList() != null && pingResultHolder.getPingHolderList().size() > 0) {
            List<PingHolder> values = pingResultHolder.getPingHolderList();
            List<Float> tempValues = NetworkTestHelper.getInstance(context).getPingValues(values);
            if (tempValues != null && tempValues.size() > 0) {
                // The first element is read as the minimum and the last as the maximum, so the
                // code relies on getPingValues returning values in ascending order; values that
                // are not positive are not stored.
                float maxValue = tempValues.get(tempValues.size() - 1);
                float minValue= tempValues.get(0);
                if(minValue > 0) pingResultHolder.setMinLatency(minValue);
                if(maxValue > 0) pingResultHolder.setMaxLatency(maxValue);

            }

        }

        if(avgLatency > 0) pingResultHolder.setAvgLatency(avgLatency);

        // A NaN average, which comes from any probe with NaN loss, is reported as total loss.
        if (Float.isNaN(avgLossRatio)) {
            avgLossRatio=100;
        }
        pingResultHolder.setAvgPacketLoss(avgLossRatio);

        FileLogger.logWtf(TAG, "executePing() ping test executed! pingResultHolder: "+pingResultHolder.toString());

        // publishPing stores the last serial number, so this is the number of probes actually
        // run.
        pingResultHolder.setTotalPingCount(pingCount);

        FileLogger.logWtf(TAG, "time ping counter  "+pingCount);

        // stopTest above left pingCancelled true, so this object must not be reused.
        clearInstance();

        return pingResultHolder;
    }


    /**
     * Appends one RouteHolder for each TTL probed and, for most hops, an "ip(time)" or "No
     * Response" text entry; it then sets hop count, status and elapsed time. An I/O error ends the
     * trace early with whatever has been recorded.
     */
    public BrowseHolderRecipe executeTraceRoute(String ipAddress, String domainName, int maxHops, BrowseHolderRecipe routeResultHolder) throws Exception {

        BufferedReader stdInput = null;
        Process proc = null;
        try {
            FileLogger.logWtf(TAG, "executeTraceRoute() ipAddress: " + ipAddress + " hostDomain: " + domainName + " maxHops: " + maxHops);

            startTimer("iptooltest_traceroute");

            routeResultHolder.setTestName("TraceRoute");
            routeResultHolder.setTestStartTime(System.currentTimeMillis());
            routeResultHolder.setDomain(domainName);
            routeResultHolder.setDomainIp(ipAddress);

            boolean isIpv6=false;

            if(ipAddress.contains("::") || ipAddress.contains(":")) {
                isIpv6=true;
            }

            HopState hop = new HopState(domainName, 1);

            // Matches a dotted IPv4 address after "From ", as in a router's time-exceeded line;
            // the match is case-sensitive, so it never picks up the target's lowercase "from"
            // reply line.
            Pattern hopAddressPattern = Pattern.compile("(?<=From )(?:[0-9]{1,3}\\.){3}[0-9]{1,3}");
            // Captures the text between "from " and ": icmp_seq=1 ttl=", which is the replier's
            // address in an echo reply line.
            Pattern targetReplyPattern = Pattern.compile("(?<=from ).*(?=: icmp_seq=1 ttl=)");

            // Matches lazily up to the first "ms", so "time=12.3 ms" yields "12.3 ms".
            Pattern timeRegexpPattern = Pattern.compile("(?<=time=).*?ms");
            Matcher timeMatcherPattern=null;

            String cmd="";

            String output = "";
            boolean success = false;
            boolean cancelled = false;

            long startTime = System.currentTimeMillis();

            FileLogger.logWtf(TAG, "executeTraceRoute() startTime: " + startTime);

            // The loop ends on a target reply, on empty output, on cancellation or when TTL
            // reaches 30, so at most TTLs 1 to 29 are probed; maxHops affects only the status set
            // below.
            while (!success && (hop.getTtl() < 30)) {

                if(isIpv6) {
                    cmd = "ping6 -c 1 -t " + hop.getTtl()+" "+ipAddress;
                } else {
                    cmd = "ping -c 1 -t " + hop.getTtl()+" "+ipAddress;
                }

                proc = Runtime.getRuntime().exec(cmd);
                output = "";
                stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
                String inputLine;
                while ((inputLine = stdInput.readLine()) != null) {
                    output += inputLine;
                }
                // close the stream and wait for pingCommand
                stdInput.close();
                proc.waitFor();

                // parse the output
                Matcher ipMatcherPattern = hopAddressPattern.matcher(output);
                RouteHolder routeOp=new RouteHolder();

                if (ipMatcherPattern.find()) {
                    // Hop IP Found
                    String ip = ipMatcherPattern.group();
                    ParsedHost parsedHost = new ParsedHost(ip);
                    // The TTL-limited reply carries no round-trip time, so the hop address is
                    // pinged again normally to measure it.
                    String pingResult = executePingCommand(parsedHost);

                    // If ping result is empty, stop tracing
                    if(pingResult.length()==0) {
                        routeOp.setHopAddress("unknown host or network error");
                        success = true;
                    } else {

                        timeMatcherPattern = timeRegexpPattern.matcher(pingResult);

                        if (timeMatcherPattern.find()) {
                            String time = timeMatcherPattern.group();

                            routeOp.setHopNumber(hop.getTtl());
                            routeOp.setHopAddress(ip);
                            routeOp.setResponseTime(time);
                            routeOp.setReachable(true);

                            String ipWithTime=ip+"("+time+")";
                            routeResultHolder.getTracerouteIpWithTimeList().add(ipWithTime);

                            FileLogger.logWtf(TAG, "executeTraceRoute() if ip: "+ip);
                            FileLogger.logWtf(TAG, "executeTraceRoute() if time: "+time);
                        } else {
                            routeOp.setHopNumber(hop.getTtl());
                            routeOp.setHopAddress(ip);
                            routeOp.setResponseTime("timeout");
                            routeOp.setReachable(false);
                            routeResultHolder.getTracerouteIpWithTimeList().add("No Response");

                        }
                        // TTL goes up only after a non-empty second ping; the empty case ends the
                        // loop instead.
                        hop.setTtl(hop.getTtl() + 1);
                    }
                } else {
                    // Icmp Reached Found
                    Matcher matchers = targetReplyPattern.matcher(output);
                    // The target answered, so the trace ends here even if no time is found; in
                    // that case routeOp keeps its defaults and no text entry is added.
                    if (matchers.find()) {

                        String ip = matchers.group();

                        timeMatcherPattern = timeRegexpPattern.matcher(output);

                        if (timeMatcherPattern.find()) {
                            String time = timeMatcherPattern.group();

                            routeOp.setHopNumber(hop.getTtl());
                            routeOp.setHopAddress(ip);
                            routeOp.setResponseTime(time);
                            routeOp.setReachable(true);

                            String ipWithTime=ip+"("+time+")";

                            routeResultHolder.getTracerouteIpWithTimeList().add(ipWithTime);

                            FileLogger.logWtf(TAG, "executeTraceRoute() if ip: "+ip);
                            FileLogger.logWtf(TAG, "executeTraceRoute() if time: "+time);
                        }
                        success=true;

                    } else if (output.length() == 0) {
                        routeOp.setHopAddress("unknown host or network error");
                        success=true;
                    } else {
                        routeOp.setHopNumber(hop.getTtl());
                        routeOp.setHopAddress("timeout");
                        routeOp.setReachable(false);
                        hop.setTtl(hop.getTtl() + 1);
                        routeResultHolder.getTracerouteIpWithTimeList().add("No Response");

                    }
                }

                // Added on every iteration, so the list size equals the number of TTLs probed,
                // including the final reply or error entry.
                routeResultHolder.getRouteHolderList().add(routeOp);

                // The traceroute timer's second firing sets this flag 60 seconds in; it is checked
                // only after the current hop's record is stored.
                if(traceCancelled) {
                    cancelled = true;
                    break;
                }

            }

            // The finally block calls stopTest again; by then timer is null, so that call only
            // sets the flag again.
            stopTest("iptooltest_traceroute");


            long endTime = System.currentTimeMillis();
            long timeTaken = endTime - startTime;

            // Formatting a whole number with "#.##" prints only its digits, so this round trip
            // leaves the value unchanged: 4521 stays 4521.
            timeTaken = Long.parseLong(decimalFormat.format(timeTaken));

            if(routeResultHolder.getRouteHolderList()!=null && routeResultHolder.getRouteHolderList().size()>0) {

                FileLogger.logWtf(TAG, "executeTraceRoute() " + routeResultHolder.getRouteHolderList().size());
                routeResultHolder.setTotalHops(routeResultHolder.getRouteHolderList().size());
                RouteHolder lastHopWithIp=routeResultHolder.getRouteHolderList().get(routeResultHolder.getRouteHolderList().size()-1);
                String lastHop=lastHopWithIp.getHopAddress();

                if (routeResultHolder.getRouteHolderList().size() != maxHops && cancelled) {
                    routeResultHolder.setTracerouteStatus("Timeout");
                } else if (ipAddress.equalsIgnoreCase(lastHop)) {
                    routeResultHolder.setTracerouteStatus("Complete");
                } else {
                    routeResultHolder.setTracerouteStatus("Incomplete");
                }
            }

            // Caps the reported time at 60000 ms, the traceroute timer's period.
            if (timeTaken > 60000) {
                timeTaken = 60000;
            }

            routeResultHolder.setTotalTracerouteTime(timeTaken);

        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {

            try {
                if(stdInput != null) {
                    stdInput.close();
                }
                proc.destroy();
                stopTest("iptooltest_traceroute");
            } catch (Exception e) {

            }
        }
        FileLogger.logWtf(TAG, "executeTraceRoute() Route tracing has completed! routeResultHolder: "+routeResultHolder.toString());
        clearInstance();
        return routeResultHolder;
    }


    /**
     * Appends one PingHolder for probe sNo and stores sNo in pingCount, which executePing reports
     * as the total.
     */
    public final void publishPing(BrowseHolderRecipe pingHandlerRecipe,PingSession pingOp,int sNo) {

        FileLogger.logWtf(TAG, "publishPing() count: " + sNo);

        float lossRatio = pingOp.getLossRatio();
        float lossPercent = lossRatio;

        pingCount = sNo;

        // Only a ratio of exactly 1.0 becomes 100; any other value, 0 or NaN included, is stored
        // as given, because no float compares equal to NaN.
        if(lossRatio==1.0f) {
            lossPercent = 100;
        }  else if(lossRatio== Float.NaN) {
            lossPercent = 0;
        }

        pingHandlerRecipe.getPingHolderList().add(new PingHolder());

        PingHolder pingHolder = pingHandlerRecipe.getPingHolderList().get(pingHandlerRecipe.getPingHolderList().size() - 1);
        pingHolder.setSerialNo(sNo);

        // Latency is set only when positive, so a lost probe keeps the PingHolder's default
        // latency.
        if (pingOp.getLatency() > 0) {
            pingHolder.setLatency(pingOp.getLatency());
        }

        pingHolder.setLossPercent(lossPercent);

        FileLogger.logWtf(TAG, "publishPing() pingHolder: " + pingHolder.toString());

    }

    /**
     * The first tick fires at once and only sets timerTicks to 1; the next tick, one period later,
     * stops the test. timerTicks must be 0 on entry, which stopTest ensures.
     */
    public final void startTimer(String test){

        FileLogger.logWtf(TAG, "inside startTimerforTest() timeStamp-"+System.currentTimeMillis()+ "from-" + test);

        timer = new Timer();

        // The period is 10 seconds for ping and 60 seconds when the name matches the traceroute
        // test, ignoring case; any other name gets 10 seconds.
        long defaultTime =  10 * 1000L;
        try {
            if (test.equalsIgnoreCase("iptooltest_traceroute")) {
                defaultTime = 60 * 1000L;
            }

            // The task runs on the Timer's own thread, so stopTest can run there while the test
            // thread is in the middle of a probe.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    FileLogger.logWtf(TAG, "inside startTimerforTest() if flag" + timerTicks + "timeStamp " + ": " + System.currentTimeMillis());
                    if (timerTicks == 0) {
                        timerTicks++;
                    } else if (timerTicks > 0) {
                        FileLogger.logWtf(TAG, "inside startTimerforTest() timeStamp flag 1- "+System.currentTimeMillis()+ "from flag 1 -" + test);
                        stopTest(test);
                    }
                }
            }, 0, defaultTime);
        } catch (IllegalArgumentException e) {
            FileLogger.logWtf(TAG, "Exception: startTimerForTwentySeconds: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Cancels and drops the timer, sets timerTicks to 0 for the next startTimer, then sets the
     * cancel flag for the named test; any other name only stops the timer. This method never sets
     * a flag back to false.
     */
    public void stopTest(String param) {

        FileLogger.logWtf(TAG, "inside iptool stopTest() from-" + param);

        if(timer != null){
            this.timer.cancel();
            this.timer.purge();
        }
        this.timer = null;
        this.timerTicks = 0;

        switch(param) {
            case "iptooltest_ping":
                this.pingCancelled=true;
                break;

            case "iptooltest_traceroute":
                this.traceCancelled=true;
                break;
        }

    }
}
