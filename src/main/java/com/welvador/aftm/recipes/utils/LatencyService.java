/*
 * Measures network latency by timing repeated HTTP downloads of latencyUrl until the configured
 * ping timeout runs out and, for a full test, by running the system ping command and parsing its
 * summary. measureLatency drives both: getHttpLatency returns one timed sample per call or throws
 * InvalidLatencyValueException, and getPingLatency returns a PingValueHolder with packet counts,
 * loss, time and jitter. The HTTP minimum, maximum and average then replace the ping latency
 * figures, so the returned holder mixes ping packet statistics with HTTP timings. getSocketLatency
 * applies the same validity rule to a raw-socket sample.
 */
package com.welvador.aftm.recipes.utils;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.welvador.aftm.activity.HomeActivity;
import com.welvador.aftm.holders.PingValueHolder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.lang.StringUtils;

import unnamed.AppConstants;
import unnamed.Logger;
import unnamed.NetworkTestHelper;
import unnamed.TestConfig;

public class LatencyService {

    /**
     * Evaluated when the instance is constructed, so a later change to HttpThreadPool.serverHost
     * does not affect an existing instance.
     */
    public String latencyUrl = "http://" + HttpThreadPool.serverHost + "/nvelocity/fileUpload/downloadForLetency";

    /**
     * The url argument serves only as the ping target, and the HTTP samples always come from
     * latencyUrl. An exception before the holder is created is logged and null is returned.
     */
    public PingValueHolder measureLatency(Context context, String url) {

        Logger.logDebug("latency url ", latencyUrl);

        // Sampling is bounded by elapsed time, not by a count: requests repeat until this many
        // milliseconds have passed.
        Long pingTestTimeOutMs = TestConfig.getInstance(context).getPingTestTimeOut();

        Long minLatency = null;
        Long maxLatency = null;
        Long avghttpLatency = null;
        PingValueHolder latencyResultHolder = null;

        try {

            // min starts at the upper validity bound and max at 0, so the first counted sample
            // replaces both.
            minLatency = AppConstants.maxValidLatency;
            maxLatency = Long.valueOf(0l);
            Long totallatency = Long.valueOf(0l);
            Long latency = null;
            long latencyTestStartTimeMs = System.currentTimeMillis();

            int acceptedCount = 0;
            int measuredCount = 0;
            // The deadline is checked before each request, so the last request may finish up to
            // one request timeout after it.
            while ((System.currentTimeMillis() - latencyTestStartTimeMs) <= pingTestTimeOutMs) {

                try {

                    latency = getHttpLatency(url);
                    // the first measurement is skipped
                    if (measuredCount != 0) {
                        if (latency < minLatency) {
                            minLatency = latency;
                        }

                        if (latency > maxLatency) {
                            maxLatency = latency;
                        }

                        // getHttpLatency only returns values strictly between 0 and
                        // maxValidLatency, so every non-skipped sample passes this check.
                        if ((latency > 0) && (latency < AppConstants.maxValidLatency)) {
                            totallatency = totallatency + latency;
                            Log.d("httplatency", "Http Latency in itteration " + acceptedCount + "=" + latency);
                            acceptedCount++;
                        }
                    }

                    // measuredCount advances only after a valid value, because getHttpLatency throws
                    // first otherwise. So the skipped sample is the first valid one, not the first
                    // attempt.
                    measuredCount++;

                } catch (InvalidLatencyValueException e) {
                    // invalid value
                    if (e.getMessage().equalsIgnoreCase("invalid latency value")) {
                        Log.d("ERROR:",
                                "Exception while getting http Latency: " + e.getMessage());
                    }

                }

            }

            if (acceptedCount != 0) {
                // Integer division truncates: samples 120, 80 and 101 give a total of 301 and
                // acceptedCount = 3, so avg = 100.
                avghttpLatency = totallatency / acceptedCount;
            } else {
                // No accepted samples gives null results rather than the starting sentinels, for
                // example when only one valid response arrives in time, because that one is
                // skipped.
                minLatency = null;
                maxLatency = null;
                avghttpLatency = null;
            }

            Log.d("httplatency", "final result is= min=" + minLatency + " max=" + maxLatency + " avg=" + avghttpLatency);

            latencyResultHolder = new PingValueHolder();


            int iterations = TestConfig.getInstance(context).getPingIterations();
            // Ping runs only when the shared test type equals "Full Test", ignoring case. A null
            // result falls through to the empty holder below.
            if (HomeActivity.testType.equalsIgnoreCase("Full Test")) {
                latencyResultHolder = getPingLatency(iterations, url);
            }


            if (latencyResultHolder != null) {
                Log.d("httplatency", "latency by ICMP Min=" + latencyResultHolder.getMinLatency() +
                        " Max=" + latencyResultHolder.getMaxLatency() + " avg=" + latencyResultHolder.getAvgLatency());
            } else {
                latencyResultHolder = new PingValueHolder();
            }


            // This discards the ping min, max and avg so that only HTTP-derived values, or null,
            // are reported, while the ping packet counts, loss, time and jitter are kept.
            latencyResultHolder.setMinLatency(null);
            latencyResultHolder.setMaxLatency(null);
            latencyResultHolder.setAvgLatency(null);

            if (maxLatency != null) {
                latencyResultHolder.setMaxLatency(maxLatency.doubleValue());
            }
            if (avghttpLatency != null) {
                latencyResultHolder.setAvgLatency(avghttpLatency.doubleValue());
            }
            if (minLatency != null) {
                latencyResultHolder.setMinLatency(minLatency.doubleValue());
            }

            Log.d("httpLatancy", "latencyResultHolder=" + latencyResultHolder);


        } catch (Exception e) {
            Log.d("ERROR:", "Exception while getting Latency " + e.getMessage());
        }


        return latencyResultHolder;

    }


    /**
     * Times one complete download using SystemClock.uptimeMillis. Network errors are only printed
     * and leave latency at 0, so they surface as InvalidLatencyValueException, as do results of
     * maxValidLatency or more.
     */
    private Long getHttpLatency(String ip) throws InvalidLatencyValueException {
        Long latency = 0l;
        Long latencyStartCounter = 0l;
        Long latencyEndCounter = 0l;
        try {
            final URL url = new URL(latencyUrl);
            URLConnection conn = url.openConnection();
            conn.setUseCaches(false);
            // Anything slower than maxValidLatency is rejected anyway, so do not wait longer.
            conn.setConnectTimeout(AppConstants.maxValidLatency.intValue());
            conn.setReadTimeout(AppConstants.maxValidLatency.intValue());

            conn.setDoInput(true);
            conn.setDoOutput(false);

            // The clock starts before getInputStream, so the sample includes connecting, the
            // request and reading the whole body.
            latencyStartCounter = SystemClock.uptimeMillis();

            BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), 1024);

            while ((bis.read()) != -1) {
                ;
            }
            bis.close();
            latencyEndCounter = SystemClock.uptimeMillis();
            latency = latencyEndCounter - latencyStartCounter;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed request's 0 ms throws, and so does a time equal to maxValidLatency.
        if ((latency <= 0) || (latency >= AppConstants.maxValidLatency)) {
            throw new InvalidLatencyValueException("invalid latency value");
        }
        return latency;
    }


    public class InvalidLatencyValueException extends Exception {

        public InvalidLatencyValueException(String s) {
            super(s);
        }

    }

    /**
     * Runs ping -c noOfTimes host and parses Linux-style output. It returns null when host starts
     * with "-" (so it cannot be read as an option), when the process fails, or when parsing fails
     * before the holder exists.
     */
    private PingValueHolder getPingLatency(int noOfTimes, String host) {

        PingValueHolder pingValueHolder = null;
        if (host != null && host.startsWith("-")) {
            return pingValueHolder;
        }
        String[] cmdPing = {"ping", "-c", String.valueOf(noOfTimes), String.valueOf(host)};
        String mPrimaryResponse = "";
        String pingResponse = "";


        Double[] pingResultHolder;
        try {
            Process mPingProcess = Runtime.getRuntime().exec(cmdPing);
            BufferedReader mReader = new BufferedReader(new InputStreamReader(mPingProcess.getInputStream()));

            //preparing a data holder for individual ping values
            pingResultHolder = new Double[noOfTimes];

            int l = 0;
            String mRead = "";
            while ((mRead = mReader.readLine()) != null) {

                if ((l > 0) && (StringUtils.substringBetween(mRead, "time=", " ms") != null)) {

                    //adding latency value to be processed later
                    pingResultHolder[l - 1] = Double.parseDouble(StringUtils.substringBetween(mRead, "time=", " ms"));

                }

                mPrimaryResponse += mRead + "\n";
                l++;
            }

            String mLast = "";
            while ((mLast = mReader.readLine()) != null) {
                mPrimaryResponse += mLast + "\n";
            }

            mPingProcess.destroy();
            pingResponse = new StringBuilder(mPrimaryResponse).toString();


        } catch (Exception e) {
            Log.d("ERROR:", "Exception while getting Ping Latency Response " + e.getMessage());
            return pingValueHolder;
        }

        try {

            // For "4 packets transmitted, 4 received, 0% packet loss, time 3004ms", the text
            // between "statistics ---" and "ms" splits on commas into four parts, which are parsed
            // below as 4, 4, 0 and 3004.
            String responseStat = StringUtils.substringBetween(pingResponse, "statistics ---", "ms").trim();
            String[] responsetime = responseStat.split(",");
            String[] responseRTT = null;


            if (responsetime != null) {

                if (mPrimaryResponse != null) {
                    // From "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms", the text after "="
                    // splits into min, avg, max and mdev, and mdev is not used.
                    responseRTT = StringUtils.substringAfter(StringUtils.substringBetween(mPrimaryResponse, "rtt", "ms"), "=").trim().split("/");
                }

                pingValueHolder = new PingValueHolder();
                pingValueHolder.setPacketsTransmitted(Double.valueOf(responsetime[0].replace(" packets transmitted", "").trim()));
                pingValueHolder.setPacketsReceived(Double.valueOf(responsetime[1].replace("received", "").trim()));
                pingValueHolder.setPacketLoss(Double.valueOf((responsetime[2].trim().replace("packet loss", "").replace("%", "").trim())));
                pingValueHolder.setTime(Double.valueOf(responsetime[3].trim().replace("time", "")));
                if (responseRTT != null) {
                    double mAvg = Double.valueOf(responseRTT[1]);
                    pingValueHolder.setMinLatency(Double.valueOf(responseRTT[0]));
                    pingValueHolder.setMaxLatency(Double.valueOf(responseRTT[2]));
                    pingValueHolder.setAvgLatency(mAvg);
                    pingValueHolder.setJitter(NetworkTestHelper.calculateJitter(pingResultHolder, mAvg));
                }
            }

        } catch (Exception e) {
            Log.d("ERROR:", "Exception while parsing Latency Response " + e.getMessage());
        }
        return pingValueHolder;
    }

    /**
     * Sends "L" and times the wait for the first byte back. A failed connect leaves both times at
     * 0, and a failed read leaves only the end time at 0, so the result is zero or negative and is
     * rejected.
     */
    private Long getSocketLatency() throws InvalidLatencyValueException {
        Long latency = 0l;
        Long startTime = 0l;
        Long endTime = 0l;
        try {
            Socket s;
            s = new Socket("203.0.113.3", 62345);
            OutputStream os = s.getOutputStream();
            OutputStreamWriter out = new OutputStreamWriter(os);
            out.write("L");
            out.flush();
            // The clock starts after the flush, so connection setup is excluded from the sample.
            startTime = System.currentTimeMillis();
            if (s.isConnected()) {
                InputStream is = s.getInputStream();
                is.read();
                endTime = System.currentTimeMillis();
                is.close();
            }
            s.close();
        } catch (IOException e) {
            Log.d("ERROR:", "Exception while reading SocketLatencyresponse" + e.getMessage());
        } catch (Exception e) {
            Log.d("ERROR:", "Exception while getting SocketLatencyy" + e.getMessage());
        }

        latency = endTime - startTime;
        Log.d("SocketLatency", "socketpLatency=" + latency);

        if ((latency <= 0) || (latency >= AppConstants.maxValidLatency)) {
            throw new InvalidLatencyValueException("invalid latency value");
        }
        return latency;
    }

}
