package com.welvador.aftm.iptool;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.aftm.R;
import com.welvador.aftm.recipes.beans.BrowseHolderRecipe;
import com.welvador.aftm.wpt.ipTool.beans.PingHolder;
import com.welvador.aftm.wpt.ipTool.beans.RouteHolder;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import unnamed.BaseAppCompatActivity;
import unnamed.Logger;
import unnamed.PingTracer;

/**
 * One IP tool, chosen by the intent extra "selectedTest" that IPToolActivity sets: "Ping",
 * "DNS Lookup", "Traceroute" or "Ports Scanner". The user enters a host name or address and starts
 * the test; each result line is appended to the result text as it comes in.
 */
public class TestActivity extends BaseAppCompatActivity {

    public static final String TEST_PING = "Ping";
    public static final String TEST_DNS_LOOKUP = "DNS Lookup";
    public static final String TEST_TRACEROUTE = "Traceroute";
    public static final String TEST_PORTS_SCANNER = "Ports Scanner";

    // Probes per ping test; PingTracer stops a ping test after 10 s anyway.
    public static final int PING_COUNT = 10;
    // PingTracer stops tracing at TTL 30.
    public static final int MAX_HOPS = 30;
    public static final int PORT_TIMEOUT_MS = 500;

    public String TAG = TestActivity.class.getSimpleName();
    public Context context;
    public String selectedTest;
    public EditText hostEdit;
    public Button startButton;
    public ProgressBar progressBar;
    public TextView resultText;
    public TextView ab_back_btn, ab_title;
    public TestTask testTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_test);

        selectedTest = getIntent().getStringExtra("selectedTest");
        if (selectedTest == null) {
            selectedTest = TEST_PING;
        }

        hostEdit = (EditText) findViewById(R.id.et_test_host);
        startButton = (Button) findViewById(R.id.btn_start_test);
        progressBar = (ProgressBar) findViewById(R.id.progress_test);
        resultText = (TextView) findViewById(R.id.tv_test_result);

        LinearLayout actionBarLayout = (LinearLayout) findViewById(R.id.layout_test_action_bar);
        LinearLayout actionBar = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.action_bar_view, null);
        actionBarLayout.addView(actionBar, new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ab_back_btn = (TextView) actionBar.findViewById(R.id.ab_back_btn);
        ab_title = (TextView) actionBar.findViewById(R.id.ab_title);
        ab_title.setText(selectedTest);
        ab_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        progressBar.setVisibility(View.GONE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });
    }

    public void startTest() {
        String host = hostEdit.getText().toString().trim();
        if (host.isEmpty()) {
            Toast.makeText(context, "Please enter a host name or IP address", Toast.LENGTH_SHORT).show();
            return;
        }
        if (testTask != null && testTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        resultText.setText("");
        progressBar.setVisibility(View.VISIBLE);
        startButton.setEnabled(false);
        Logger.logDebug(TAG, "startTest() " + selectedTest + " host: " + host);
        testTask = new TestTask(host);
        testTask.execute();
    }

    public class TestTask extends AsyncTask<Void, String, String> {

        public final String host;

        public TestTask(String host) {
            this.host = host;
        }

        @Override
        public String doInBackground(Void... params) {
            try {
                if (TEST_DNS_LOOKUP.equalsIgnoreCase(selectedTest)) {
                    return dnsLookup();
                } else if (TEST_TRACEROUTE.equalsIgnoreCase(selectedTest)) {
                    return traceRoute();
                } else if (TEST_PORTS_SCANNER.equalsIgnoreCase(selectedTest)) {
                    return scanPorts();
                }
                return ping();
            } catch (UnknownHostException e) {
                Logger.logError(TAG, "Unknown host " + host + ": " + e.getMessage());
                return "Unknown host: " + host;
            } catch (Exception e) {
                Logger.logError(TAG, selectedTest + " failed: " + e.getMessage());
                return selectedTest + " failed: " + e.getMessage();
            }
        }

        public String ping() throws Exception {
            String ip = InetAddress.getByName(host).getHostAddress();
            publishProgress("PING " + host + " (" + ip + ")");
            BrowseHolderRecipe holder = PingTracer.getInstance(context).executePing(ip, host, PING_COUNT, new BrowseHolderRecipe());
            for (PingHolder pingHolder : holder.getPingHolderList()) {
                if (pingHolder.getValue() != null) {
                    publishProgress("Reply " + pingHolder.getSerialNo() + ": time=" + pingHolder.getValue() + " ms");
                } else {
                    publishProgress("Request " + pingHolder.getSerialNo() + ": timed out");
                }
            }
            return "Packets sent: " + holder.getPingHolderList().size()
                    + "\nPacket loss: " + valueOrDash(holder.getAvgPacketLoss()) + " %"
                    + "\nMin/Avg/Max: " + valueOrDash(holder.getMinLatency()) + "/" + valueOrDash(holder.getAvgLatency())
                    + "/" + valueOrDash(holder.getMaxLatency()) + " ms";
        }

        public String dnsLookup() throws UnknownHostException {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            for (InetAddress address : addresses) {
                publishProgress((address instanceof Inet6Address ? "IPv6: " : "IPv4: ") + address.getHostAddress());
            }
            return addresses.length + " address(es) for " + host;
        }

        public String traceRoute() throws Exception {
            String ip = InetAddress.getByName(host).getHostAddress();
            publishProgress("Traceroute to " + host + " (" + ip + "), " + MAX_HOPS + " hops max");
            BrowseHolderRecipe holder = PingTracer.getInstance(context).executeTraceRoute(ip, host, MAX_HOPS, new BrowseHolderRecipe());
            for (RouteHolder routeHolder : holder.getRouteHolderList()) {
                publishProgress(valueOrDash(routeHolder.getHopNumber()) + "  " + valueOrDash(routeHolder.getHopAddress())
                        + (routeHolder.isReachable() ? "  " + routeHolder.getResponseTime() : "  *"));
            }
            return "Status: " + valueOrDash(holder.getTracerouteStatus())
                    + "\nTime: " + valueOrDash(holder.getTotalTracerouteTime()) + " ms";
        }

        public String scanPorts() throws UnknownHostException {
            String ip = InetAddress.getByName(host).getHostAddress();
            publishProgress("Scanning " + host + " (" + ip + ")");
            Integer[] ports = PingTracer.getInstance(context).commonPorts;
            int openPorts = 0;
            for (Integer port : ports) {
                if (isCancelled()) {
                    break;
                }
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(ip, port), PORT_TIMEOUT_MS);
                    openPorts++;
                    publishProgress("Port " + port + ": open");
                } catch (Exception e) {
                    Logger.logDebug(TAG, "Port " + port + " closed: " + e.getMessage());
                } finally {
                    try {
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return openPorts + " of " + ports.length + " ports open";
        }

        @Override
        public void onProgressUpdate(String... lines) {
            for (String line : lines) {
                resultText.append(line + "\n");
            }
        }

        @Override
        public void onPostExecute(String summary) {
            resultText.append(summary + "\n");
            progressBar.setVisibility(View.GONE);
            startButton.setEnabled(true);
        }

        @Override
        public void onCancelled() {
            progressBar.setVisibility(View.GONE);
            startButton.setEnabled(true);
        }
    }

    public static String valueOrDash(Object value) {
        return value != null ? String.valueOf(value) : "-";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (testTask != null && testTask.getStatus() == AsyncTask.Status.RUNNING) {
            testTask.cancel(true);
            // A running ping or trace stops at its next probe.
            if (TEST_TRACEROUTE.equalsIgnoreCase(selectedTest)) {
                PingTracer.getInstance(context).stopTest("iptooltest_traceroute");
            } else if (TEST_PING.equalsIgnoreCase(selectedTest)) {
                PingTracer.getInstance(context).stopTest("iptooltest_ping");
            }
        }
    }
}
