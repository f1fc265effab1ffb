package stubhost;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.conscrypt.Conscrypt;

import unnamed.HttpClientProvider;

/**
 * The servers the app calls, on this machine: one JDK HttpServer/HttpsServer per port the code's
 * URLs name, bound to 127.0.0.1 only. The hosts file (stubs/host/hosts, -Djdk.net.hosts.file)
 * points every host name the code calls here, and hidden-values.properties maps the hidden server
 * bases to https://speedtest.example:8081 and the hidden path part to {@link #APP_SUFFIX}.
 *
 * Every answer is computed from the request and from what a test gave the server (users, speed
 * test servers, work orders, task statuses, deleted tasks, ip details, places, pages, ...). Every
 * request is kept, so a test can read back what the app sent. Unknown paths answer 404.
 *
 * A test calls start() before and stop() after (per test or per test class); stop() also forgets
 * everything given and received. Robolectric may load this class once per sandbox: start it from
 * the test, never keep it across test classes.
 */
public final class StubServer {

    public static final String LOOPBACK = "127.0.0.1";
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    /** https://speedtest.example:8081: ApiEndpoints.baseUrl and the mapped hidden server base. */
    public static final int APP_PORT = 8081;
    /** http://consumer-server.example:8084 and drive-server.example:8084: the speed test servers. */
    public static final int TEST_SERVER_PORT = 8084;
    /** The path part that hidden-values.properties gives ApiEndpoints.configEntryB. */
    public static final String APP_SUFFIX = "/api";
    /** Value for the "Settings" preference key_router_address (IPToolActivity's router page). */
    public static final String ROUTER_ADDRESS = LOOPBACK + ":" + HTTP_PORT;

    private static final String SUCCESS = "{\"result\":\"success\"}";
    private static final String FAILURE = "{\"result\":\"failure\"}";
    private static final int MAX_KEPT_BODY = 1 << 20;
    private static final String STORE_PASSWORD = "stubhost";

    private static final Gson GSON = new Gson();

    private static List<HttpServer> servers;
    private static ExecutorService executor;

    // What tests gave.
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, String> tokens = new LinkedHashMap<>();
    private static final List<SpeedServer> speedServers = new ArrayList<>();
    private static final Map<String, List<String>> workOrders = new LinkedHashMap<>();
    private static final Map<Long, String> taskStatuses = new LinkedHashMap<>();
    private static final Set<Long> deletedTasks = new LinkedHashSet<>();
    private static final Map<String, IpInfo> ipInfos = new LinkedHashMap<>();
    private static final Set<String> downHosts = new LinkedHashSet<>();
    private static final List<Place> places = new ArrayList<>();
    private static final Map<String, String> macVendors = new LinkedHashMap<>();
    private static final Map<String, String> configEntries = new LinkedHashMap<>();
    private static final Map<String, int[]> pageSpeeds = new LinkedHashMap<>();
    private static final Map<String, String> pages = new LinkedHashMap<>();
    private static final Set<String> careMessages = new LinkedHashSet<>();
    private static String[] routerFields;
    private static int downloadSize = 1 << 20;
    private static int transferRate;
    private static int tokenCounter;

    // What it received.
    private static final List<Request> received = new ArrayList<>();
    private static long downloadedBytes;
    private static long uploadedBytes;

    private StubServer() {
    }

    // ---------------------------------------------------------------------------------------------
    // start and stop

    /** Starts the servers; a second call while they run does nothing. */
    public static synchronized void start() {
        if (servers != null) {
            return;
        }
        try {
            SSLContext sslContext = sslContext();
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "stubhost");
                thread.setDaemon(true);
                return thread;
            });
            List<HttpServer> started = new ArrayList<>();
            try {
                started.add(bind(HttpServer.create(), HTTP_PORT));
                started.add(bind(HttpServer.create(), TEST_SERVER_PORT));
                for (int port : new int[]{HTTPS_PORT, APP_PORT}) {
                    HttpsServer https = HttpsServer.create();
                    https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
                    started.add(bind(https, port));
                }
            } catch (IOException e) {
                for (HttpServer server : started) {
                    server.stop(0);
                }
                throw e;
            }
            servers = started;
        } catch (Exception e) {
            if (executor != null) {
                executor.shutdownNow();
            }
            throw new IllegalStateException("stub server did not start: " + e, e);
        }
    }

    /** Stops the servers and forgets what tests gave and what was received. */
    public static synchronized void stop() {
        if (servers != null) {
            for (HttpServer server : servers) {
                server.stop(0);
            }
            servers = null;
            executor.shutdownNow();
            executor = null;
        }
        reset();
    }

    /** Forgets what tests gave and what was received; the servers keep running. */
    public static synchronized void reset() {
        users.clear();
        tokens.clear();
        speedServers.clear();
        workOrders.clear();
        taskStatuses.clear();
        deletedTasks.clear();
        ipInfos.clear();
        downHosts.clear();
        places.clear();
        macVendors.clear();
        configEntries.clear();
        pageSpeeds.clear();
        pages.clear();
        careMessages.clear();
        routerFields = null;
        downloadSize = 1 << 20;
        transferRate = 0;
        received.clear();
        downloadedBytes = 0;
        uploadedBytes = 0;
    }

    /** Binds the port; while another run on this machine still holds it, waits up to a minute. */
    private static HttpServer bind(HttpServer server, int port) throws IOException {
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            try {
                server.bind(new InetSocketAddress(LOOPBACK, port), 50);
                break;
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
        server.createContext("/", StubServer::handle);
        server.setExecutor(executor);
        server.start();
        return server;
    }

    // ---------------------------------------------------------------------------------------------
    // what a test gives the server

    /** A user the OID login accepts; returns the user id the server gives it. */
    public static synchronized int addUser(String userName, String password) {
        User user = new User(userName, password, users.size() + 1);
        users.put(userName, user);
        return user.userId;
    }

    /** A new access token for a given user, valid until expireTokens(), as a login would issue. */
    public static synchronized String issueToken(String userName) {
        String token = "access-" + userName + "-" + (++tokenCounter);
        tokens.put(token, userName);
        return token;
    }

    /** Every access token issued so far is refused (401) from now on. */
    public static synchronized void expireTokens() {
        tokens.clear();
    }

    /**
     * A speed test server. type is what the code asks for: "ConsumerServer" / "DriveServer" (the
     * nearest-server paths) or "jio" / "nonjio" / "atp11b" (the server list); ip is "host:port".
     */
    public static synchronized void addSpeedServer(String type, String ip, double latitude, double longitude, String location) {
        speedServers.add(new SpeedServer(type, ip, latitude, longitude, location));
    }

    /**
     * A work order (a JSON object, as the app's WptWorkOrderTask reads it) of a user. Its
     * "taskId" and "status" become a task the status calls may update.
     */
    public static synchronized void addWorkOrder(String userName, String json) {
        JsonObject workOrder = JsonParser.parseString(json).getAsJsonObject();
        workOrders.computeIfAbsent(userName, k -> new ArrayList<>()).add(workOrder.toString());
        if (workOrder.has("taskId")) {
            String status = workOrder.has("status") ? workOrder.get("status").getAsString() : "NOT_STARTED";
            taskStatuses.put(workOrder.get("taskId").getAsLong(), status);
        }
    }

    /** A task the server knows, with its status; status calls for unknown tasks fail. */
    public static synchronized void setTaskStatus(long taskId, String status) {
        taskStatuses.put(taskId, status);
    }

    /** The status of a task, as given or as the app last reported it; null when unknown. */
    public static synchronized String taskStatus(long taskId) {
        return taskStatuses.get(taskId);
    }

    /** A task deleted on the server: the deleted-task check answers it. */
    public static synchronized void deleteTask(long taskId) {
        deletedTasks.add(taskId);
    }

    /** What ipinfo.io, freegeoip.net and ip-api.com know about an address. */
    public static synchronized void addIpInfo(String ip, String city, String region, String country, String org, String isp, String loc) {
        ipInfos.put(ip, new IpInfo(ip, city, region, country, org, isp, loc));
    }

    /** A service that is down: every call to this host name gets 503 (e.g. "ipinfo.io"). */
    public static synchronized void setHostDown(String host) {
        downHosts.add(host);
    }

    /** A place the geocoder (maps.google.com) knows. */
    public static synchronized void addPlace(String formattedAddress, double latitude, double longitude) {
        places.add(new Place(formattedAddress, latitude, longitude));
    }

    /** A MAC prefix (any separators, at least the first 3 bytes) api.macvendors.com knows. */
    public static synchronized void addMacVendor(String macPrefix, String vendor) {
        macVendors.put(hexDigits(macPrefix), vendor);
    }

    /** A config entry (JSON) the config lookup answers for its key. */
    public static synchronized void addConfigEntry(String key, String json) {
        configEntries.put(key, json);
    }

    /** PageSpeed Online field data (75th percentiles, ms) of a page url. */
    public static synchronized void addPageSpeed(String url, int firstContentfulPaintMs, int firstInputDelayMs) {
        pageSpeeds.put(url, new int[]{firstContentfulPaintMs, firstInputDelayMs});
    }

    /** A web page ("https://google.com/" or with a path) served with status 200. */
    public static synchronized void addPage(String url, String html) {
        pages.put(pageKey(url), html);
    }

    /** A customer-care message sent to the phone: its acknowledgement is accepted. */
    public static synchronized void addCareMessage(String messageId) {
        careMessages.add(messageId);
    }

    /** The router page fields IPToolActivity's TV scrape reads, served at ROUTER_ADDRESS. */
    public static synchronized void setRouterPage(String systemName, String softwareVersion, String serial, String wanMac, String wanIpV4) {
        routerFields = new String[]{systemName, softwareVersion, serial, wanMac, wanIpV4};
    }

    /** Bytes the download paths of the speed test servers send per request (default 1 MiB). */
    public static synchronized void setDownloadSize(int bytes) {
        downloadSize = bytes;
    }

    /**
     * The speed the speed test servers' timed transfers (downloadChunk sent, fileUpload read) run
     * at, in bytes per second, as a link of that speed would carry them; 0 (default): as fast as
     * the loopback goes.
     */
    public static synchronized void setTransferRate(int bytesPerSecond) {
        transferRate = bytesPerSecond;
    }

    // ---------------------------------------------------------------------------------------------
    // what the server received

    /** Every request received since start/reset, oldest first. */
    public static synchronized List<Request> received() {
        return new ArrayList<>(received);
    }

    /**
     * The requests whose host and path ("api.ipify.org/", "speedtest.example/rest/...") contain
     * part, oldest first.
     */
    public static synchronized List<Request> received(String part) {
        List<Request> found = new ArrayList<>();
        for (Request request : received) {
            if ((request.host + request.path).contains(part)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The newest request whose host and path contain part, or null. */
    public static synchronized Request last(String part) {
        List<Request> found = received(part);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * Waits until a request whose host and path contain part has been answered; returns the
     * newest, or null after timeoutMillis.
     */
    public static Request await(String part, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            Request request = last(part);
            if (request != null && request.answered) {
                return request;
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            Thread.sleep(10);
        }
    }

    /** Bytes sent so far on /nvelocity/fileUpload/downloadChunk (what a phone's Rx counter sees). */
    public static synchronized long downloadedBytes() {
        return downloadedBytes;
    }

    /** Bytes read so far on /nvelocity/fileUpload/fileUpload (what a phone's Tx counter sees). */
    public static synchronized long uploadedBytes() {
        return uploadedBytes;
    }

    // ---------------------------------------------------------------------------------------------
    // answering

    private static void handle(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        synchronized (StubServer.class) {
            received.add(request);
        }
        try {
            Reply reply;
            if (isDownload(request.path)) {
                request.readBody(exchange.getRequestBody());
                sendDownload(exchange);
                request.status = 200;
                return;
            }
            if (request.path.equals("/nvelocity/fileUpload/fileUpload")) {
                request.readBody(new PacedInput(exchange.getRequestBody()));
                reply = Reply.text(200, "received " + request.bodyLength + " bytes");
            } else {
                request.readBody(exchange.getRequestBody());
                synchronized (StubServer.class) {
                    reply = answer(request, exchange);
                }
            }
            for (Map.Entry<String, String> header : reply.headers.entrySet()) {
                exchange.getResponseHeaders().add(header.getKey(), header.getValue());
            }
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            byte[] body = reply.body;
            exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            request.status = reply.status;
        } catch (IOException e) {
            // the client went away (the speed test threads just disconnect)
        } finally {
            request.answered = true;
            exchange.close();
        }
    }

    private static boolean isDownload(String path) {
        return path.equals("/assets/joker.jpg") || path.equals("/nvelocity/fileUpload/downloadChunk");
    }

    private static void sendDownload(HttpExchange exchange) throws IOException {
        int size;
        synchronized (StubServer.class) {
            size = downloadSize;
        }
        exchange.getResponseHeaders().set("Content-Type",
                exchange.getRequestURI().getPath().endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
        exchange.sendResponseHeaders(200, size);
        boolean timed = exchange.getRequestURI().getPath().endsWith("/downloadChunk");
        long start = System.nanoTime();
        byte[] block = new byte[8192];
        try (OutputStream out = exchange.getResponseBody()) {
            for (int sent = 0; sent < size; sent += block.length) {
                int n = Math.min(block.length, size - sent);
                if (timed) {
                    pace(start, sent);
                }
                out.write(block, 0, n);
                if (timed) {
                    synchronized (StubServer.class) {
                        downloadedBytes += n;
                    }
                }
            }
        }
    }

    /** Waits until a link of the set transfer rate would have carried done bytes since start. */
    private static void pace(long start, long done) throws IOException {
        int rate;
        synchronized (StubServer.class) {
            rate = transferRate;
        }
        if (rate <= 0) {
            return;
        }
        long due = start + done * 1_000_000_000L / rate;
        long wait = due - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("stopped");
            }
        }
    }

    /** An upload body read at the set transfer rate, counted as it arrives. */
    private static final class PacedInput extends InputStream {
        private final InputStream in;
        private final long start = System.nanoTime();
        private long done;

        PacedInput(InputStream in) {
            this.in = in;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            pace(start, done);
            int n = in.read(b, off, Math.min(len, 1024));
            if (n > 0) {
                done += n;
                synchronized (StubServer.class) {
                    uploadedBytes += n;
                }
            }
            return n;
        }
    }

    private static Reply answer(Request r, HttpExchange exchange) {
        if (downHosts.contains(r.host)) {
            return Reply.text(503, "Service Unavailable");
        }
        switch (r.host) {
            case "api.ipify.org":
                return ipify(r, exchange);
            case "ipinfo.io":
                return ipinfo(r);
            case "freegeoip.net":
                return freegeoip(r);
            case "ip-api.com":
                return ipApi(r, exchange);
            case "maps.google.com":
                return geocode(r);
            case "www.googleapis.com":
                return pageSpeed(r);
            case "api.macvendors.com":
                return macVendor(r);
            default:
                break;
        }
        String page = pages.get(r.host + r.path);
        if (page != null) {
            return Reply.html(200, page);
        }
        if (r.path.equals("/") && r.host.equals(LOOPBACK) && routerFields != null) {
            return router();
        }
        return appServer(r);
    }

    private static Reply ipify(Request r, HttpExchange exchange) {
        if (!r.path.equals("/")) {
            return notFound();
        }
        String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
        if ("json".equals(r.queryParam("format"))) {
            JsonObject json = new JsonObject();
            json.addProperty("ip", caller);
            return Reply.json(200, json);
        }
        return Reply.text(200, caller);
    }

    /**
     * Only addresses a test added are known. A bare /json path looks up an address literally named
     * json and gets 404 unless one was added, unlike ipinfo.io, where /json gives the caller's own
     * details. The reply carries only ip, city, region, country, loc and org; the public service
     * also gives fields such as postal and timezone.
     */
    private static Reply ipinfo(Request r) {
        String[] parts = r.path.substring(1).split("/");
        IpInfo info = ipInfos.get(parts[0]);
        if (info == null || (parts.length > 1 && !parts[1].equals("json"))) {
            return Reply.json(404, "{\"error\":{\"title\":\"Wrong ip\",\"message\":\"Please provide a valid IP address\"}}");
        }
        JsonObject json = new JsonObject();
        json.addProperty("ip", info.ip);
        json.addProperty("city", info.city);
        json.addProperty("region", info.region);
        json.addProperty("country", info.country);
        json.addProperty("loc", info.loc);
        json.addProperty("org", info.org);
        return Reply.json(200, json);
    }

    private static Reply freegeoip(Request r) {
        IpInfo info = r.path.startsWith("/json/") ? ipInfos.get(r.path.substring("/json/".length())) : null;
        if (info == null) {
            return notFound();
        }
        JsonObject json = new JsonObject();
        json.addProperty("ip", info.ip);
        json.addProperty("city", info.city);
        json.addProperty("region_name", info.region);
        json.addProperty("country_name", info.country);
        return Reply.json(200, json);
    }

    /**
     * A successful reply holds only country, regionName, city, isp, org and query, without the
     * lat, lon, zip and timezone fields that ip-api.com's JSON answer includes.
     */
    private static Reply ipApi(Request r, HttpExchange exchange) {
        String ip;
        if (r.path.equals("/json") || r.path.equals("/json/")) {
            ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        } else if (r.path.startsWith("/json/")) {
            ip = r.path.substring("/json/".length());
        } else {
            return notFound();
        }
        IpInfo info = ipInfos.get(ip);
        JsonObject json = new JsonObject();
        if (info == null) {
            json.addProperty("status", "fail");
            json.addProperty("message", "no data for this address");
        } else {
            json.addProperty("status", "success");
            json.addProperty("country", info.country);
            json.addProperty("regionName", info.region);
            json.addProperty("city", info.city);
            json.addProperty("isp", info.isp);
            json.addProperty("org", info.org);
        }
        json.addProperty("query", ip);
        return Reply.json(200, json);
    }

    /**
     * The key query parameter is never read here, while the Google Geocoding API refuses requests
     * without a valid key. A latlng lookup gives only the single nearest added place, however far
     * away it is. An address lookup is a case-insensitive substring match over the added addresses
     * rather than real geocoding.
     */
    private static Reply geocode(Request r) {
        if (!r.path.equals("/maps/api/geocode/json")) {
            return notFound();
        }
        List<Place> found = new ArrayList<>();
        String latlng = r.queryParam("latlng");
        String address = r.queryParam("address");
        if (latlng != null) {
            String[] ll = latlng.split(",");
            double lat = Double.parseDouble(ll[0]);
            double lng = Double.parseDouble(ll[1]);
            Place nearest = null;
            for (Place place : places) {
                if (nearest == null || distanceKm(lat, lng, place.latitude, place.longitude)
                        < distanceKm(lat, lng, nearest.latitude, nearest.longitude)) {
                    nearest = place;
                }
            }
            if (nearest != null) {
                found.add(nearest);
            }
        } else if (address != null) {
            for (Place place : places) {
                if (place.formattedAddress.toLowerCase(Locale.ROOT).contains(address.toLowerCase(Locale.ROOT))) {
                    found.add(place);
                }
            }
        }
        JsonArray results = new JsonArray();
        for (Place place : found) {
            JsonObject location = new JsonObject();
            location.addProperty("lat", place.latitude);
            location.addProperty("lng", place.longitude);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", place.formattedAddress);
            result.add("geometry", geometry);
            results.add(result);
        }
        JsonObject json = new JsonObject();
        json.add("results", results);
        json.addProperty("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
        return Reply.json(200, json);
    }

    /**
     * Answers with field data only: loadingExperience holding two metrics, each with just a
     * percentile. The public PageSpeed Insights v5 answer also carries lighthouseResult, and each
     * of its field metrics has a category and distributions as well. Query parameters other than
     * url, such as strategy or key, are ignored here.
     */
    private static Reply pageSpeed(Request r) {
        if (!r.path.equals("/pagespeedonline/v5/runPagespeed")) {
            return notFound();
        }
        String url = r.queryParam("url");
        int[] speed = url == null ? null : pageSpeeds.get(url);
        if (speed == null) {
            return Reply.json(404, "{\"error\":{\"code\":404,\"message\":\"No field data for this url\"}}");
        }
        JsonObject metrics = new JsonObject();
        metrics.add("FIRST_CONTENTFUL_PAINT_MS", percentile(speed[0]));
        metrics.add("FIRST_INPUT_DELAY_MS", percentile(speed[1]));
        JsonObject experience = new JsonObject();
        experience.addProperty("id", url);
        experience.add("metrics", metrics);
        JsonObject json = new JsonObject();
        json.addProperty("id", url);
        json.add("loadingExperience", experience);
        return Reply.json(200, json);
    }

    private static JsonObject percentile(int value) {
        JsonObject metric = new JsonObject();
        metric.addProperty("percentile", value);
        return metric;
    }

    private static Reply macVendor(Request r) {
        String mac = hexDigits(r.path.substring(1));
        for (Map.Entry<String, String> vendor : macVendors.entrySet()) {
            if (!mac.isEmpty() && mac.startsWith(vendor.getKey())) {
                return Reply.text(200, vendor.getValue());
            }
        }
        return Reply.json(404, "{\"errors\":{\"detail\":\"Not Found\"}}");
    }

    private static Reply router() {
        String[] f = routerFields;
        String html = "<!DOCTYPE html><html><head><title>Router</title></head><body>"
                + "<div class=\"dashboardRow\"><p>" + f[0] + "</p><p>" + f[1] + "</p><p>" + f[2] + "</p></div>"
                + "<div class=\"dashboardRow3\"><p>" + f[3] + "</p><p>" + f[4] + "</p></div>"
                + "</body></html>";
        return Reply.html(200, html);
    }

    /**
     * The app server: paths on ApiEndpoints.sharedKey (mapped to https://speedtest.example:8081),
     * on sharedKeyWithSuffix / baseUrl (the same base plus APP_SUFFIX), and the speed test servers'
     * latency path.
     */
    private static Reply appServer(Request r) {
        String p = r.path;
        if (p.equals("/nvelocity/fileUpload/downloadForLetency")) {
            return Reply.text(200, String.valueOf(System.currentTimeMillis()));
        }
        if (p.startsWith(APP_SUFFIX + "/rest/ServerRest/getNearestServer") && r.method.equals("POST")) {
            return nearestServer(r, p.substring((APP_SUFFIX + "/rest/ServerRest/getNearestServer").length()));
        }
        if (p.equals(APP_SUFFIX + "/rest/TestResult/uploadTestHistory") && r.method.equals("POST")) {
            return authorized(r) ? (r.bodyLength > 0 ? Reply.json(200, SUCCESS) : Reply.json(400, FAILURE)) : unauthorized();
        }
        if ((p.equals(APP_SUFFIX + "/rest/TestResult/syncWPTestData") || p.equals(APP_SUFFIX + "/rest/TestResult/uploadZipFile")
                || p.equals(APP_SUFFIX + "/rest/TestResult/uploadRecipeFile")) && r.method.equals("POST")) {
            if (!authorized(r)) {
                return unauthorized();
            }
            Part name = r.part("fileName");
            Part file = r.part("file");
            boolean whole = name != null && file != null && file.filename != null && file.bytes.length > 0;
            return whole ? Reply.json(200, SUCCESS) : Reply.json(400, FAILURE);
        }
        if (p.startsWith(APP_SUFFIX + "/rest/ConfigRest/getConfigEntry/")) {
            String entry = configEntries.get(p.substring((APP_SUFFIX + "/rest/ConfigRest/getConfigEntry/").length()));
            return entry != null ? Reply.json(200, entry) : Reply.json(404, "{\"error\":\"no such config entry\"}");
        }
        if (p.startsWith(APP_SUFFIX + "/rest/WebPerFormance/updateTaskStatusByWoNameAndTaskId/")) {
            if (!authorized(r)) {
                return unauthorized();
            }
            String[] parts = p.substring((APP_SUFFIX + "/rest/WebPerFormance/updateTaskStatusByWoNameAndTaskId/").length()).split("/");
            Long taskId = parts.length == 3 ? parseLong(parts[2]) : null;
            if (taskId == null || !taskStatuses.containsKey(taskId)) {
                return Reply.text(404, "Task not found");
            }
            taskStatuses.put(taskId, parts[1]);
            return Reply.text(200, "Status Updated Successfully");
        }
        if (p.equals("/oauth/token") && r.method.equals("POST")) {
            return login(r);
        }
        if (p.startsWith("/rest/UserRest/getJcpSession/") && r.method.equals("POST")) {
            User user = bearerUser(r);
            if (user == null) {
                return unauthorized();
            }
            JsonObject json = new JsonObject();
            json.addProperty("result", "success");
            json.addProperty("userid", user.userId);
            Reply reply = Reply.json(200, json);
            reply.headers.put("Set-Cookie", "JSESSIONID=" + Integer.toHexString((user.userName + tokenCounter).hashCode()) + "; Path=/; HttpOnly");
            return reply;
        }
        if (p.equals("/rest/DeviceRest/shareRegId") && r.method.equals("POST")) {
            if (!authorized(r)) {
                return unauthorized();
            }
            return isJson(r.bodyText(), true) ? Reply.json(200, SUCCESS) : Reply.json(400, FAILURE);
        }
        if (p.startsWith("/rest/CustomerCareRest/updateMessageStatus/") && p.endsWith("/RECIEVED")) {
            String messageId = p.substring("/rest/CustomerCareRest/updateMessageStatus/".length(), p.length() - "/RECIEVED".length());
            return careMessages.contains(messageId) ? Reply.json(200, SUCCESS) : Reply.json(404, FAILURE);
        }
        if (p.startsWith("/rest/DeviceDetails/registerHsidevice/") && r.method.equals("POST")) {
            User user = bearerUser(r);
            if (user == null) {
                return unauthorized();
            }
            String[] parts = p.substring("/rest/DeviceDetails/registerHsidevice/".length()).split("/");
            boolean matches = parts.length == 2 && parts[1].equals(String.valueOf(user.userId));
            return matches ? Reply.json(200, SUCCESS) : Reply.json(400, FAILURE);
        }
        if (p.startsWith("/rest/WorkOrderRest/acknowledgeTasks/") && r.method.equals("POST")) {
            return isJson(r.bodyText(), false) ? Reply.json(200, SUCCESS) : Reply.json(400, FAILURE);
        }
        if (p.startsWith("/rest/WorkOrderRest/updateTaskStatus/")) {
            String[] parts = p.substring("/rest/WorkOrderRest/updateTaskStatus/".length()).split("/");
            Long taskId = parts.length == 3 ? parseLong(parts[2]) : null;
            if (taskId == null || !taskStatuses.containsKey(taskId)) {
                return Reply.json(404, "{\"result\":\"Failure\"}");
            }
            taskStatuses.put(taskId, parts[1]);
            JsonObject json = new JsonObject();
            json.addProperty("result", "Success");
            json.addProperty("taskModifiedTime", System.currentTimeMillis());
            return Reply.json(200, json);
        }
        if (p.startsWith("/rest/WorkOrderRest/getDeletedTasks/")) {
            if (!authorized(r)) {
                return unauthorized();
            }
            return Reply.json(200, GSON.toJson(deletedTasks));
        }
        if (p.equals("/rest/DeviceToken/getWPWorkOrderByUserName")) {
            User user = bearerUser(r);
            if (user == null) {
                return unauthorized();
            }
            List<String> list = workOrders.getOrDefault(user.userName, Collections.emptyList());
            return Reply.json(200, "[" + String.join(",", list) + "]");
        }
        return notFound();
    }

    /**
     * With a serverType form field (the manual server list) every server of that type; else the
     * given server of the type in the path ("/ConsumerServer", "/DriveServer"; none: any type)
     * nearest to the posted latitude/longitude.
     */
    private static Reply nearestServer(Request r, String typePath) {
        String serverType = r.formParam("serverType");
        if (serverType != null) {
            JsonArray list = new JsonArray();
            for (SpeedServer server : speedServers) {
                if (server.type.equalsIgnoreCase(serverType)) {
                    list.add(server.toJson());
                }
            }
            return Reply.json(200, list);
        }
        Double lat = parseDouble(r.formParam("latitude"));
        Double lng = parseDouble(r.formParam("longitude"));
        if (lat == null || lng == null) {
            return Reply.json(400, "{\"error\":\"latitude and longitude needed\"}");
        }
        String type = typePath.startsWith("/") ? typePath.substring(1) : typePath;
        SpeedServer nearest = null;
        for (SpeedServer server : speedServers) {
            if ((type.isEmpty() || server.type.equalsIgnoreCase(type)) && (nearest == null
                    || distanceKm(lat, lng, server.latitude, server.longitude) < distanceKm(lat, lng, nearest.latitude, nearest.longitude))) {
                nearest = server;
            }
        }
        return nearest != null ? Reply.json(200, nearest.toJson()) : Reply.json(404, "{\"error\":\"no server\"}");
    }

    private static Reply login(Request r) {
        String userName = r.header("username");
        User user = userName == null ? null : users.get(userName);
        if (!"password".equals(r.formParam("grant_type")) || user == null || !user.password.equals(r.header("password"))) {
            return Reply.json(401, "{\"error\":\"invalid_grant\",\"error_description\":\"Bad credentials\"}");
        }
        JsonObject associate = new JsonObject();
        associate.addProperty("username", user.userName);
        associate.addProperty("uid", user.userName);
        associate.addProperty("Email", user.userName + "@" + r.host);
        JsonObject json = new JsonObject();
        json.addProperty("userId", user.userId);
        json.addProperty("access_token", issueToken(user.userName));
        json.addProperty("refresh_token", "refresh-" + user.userName + "-" + tokenCounter);
        json.addProperty("modifiedTime", System.currentTimeMillis());
        json.add("associate", associate);
        json.addProperty("uid", user.userName);
        return Reply.json(200, json);
    }

    /** A request without Authorization passes (device-key calls); a bearer token must be valid. */
    private static boolean authorized(Request r) {
        return r.header("Authorization") == null || bearerUser(r) != null;
    }

    private static User bearerUser(Request r) {
        String authorization = r.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        String userName = tokens.get(authorization.substring("Bearer ".length()));
        return userName == null ? null : users.get(userName);
    }

    private static Reply unauthorized() {
        return Reply.json(401, "{\"error\":\"unauthorized\"}");
    }

    private static Reply notFound() {
        return Reply.json(404, "{\"error\":\"not found\"}");
    }

    private static boolean isJson(String text, boolean object) {
        try {
            JsonElement element = JsonParser.parseString(text);
            return object ? element.isJsonObject() : element.isJsonArray();
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Long parseLong(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double parseDouble(String text) {
        try {
            return text == null ? null : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.009 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String hexDigits(String mac) {
        return mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ROOT);
    }

    private static String pageKey(String url) {
        String rest = url.replaceFirst("^https?://", "");
        int slash = rest.indexOf('/');
        String host = (slash < 0 ? rest : rest.substring(0, slash)).replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        String path = slash < 0 ? "/" : rest.substring(slash);
        return host + path;
    }

    // ---------------------------------------------------------------------------------------------
    // TLS: one self-signed certificate per JVM, trusted through the javax.net.ssl.trustStore
    // properties, so the app's own OkHttp, HttpURLConnection and jsoup calls accept it. Both ends
    // use Conscrypt, as Robolectric gives the app: the JDK's own TLS breaks once Robolectric has put
    // Conscrypt first among the providers, which may happen after the server started.

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile())) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, STORE_PASSWORD.toCharArray());
        SSLContext server = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        server.init(kmf.getKeyManagers(), null, null);
        // HttpsURLConnection keeps the JVM's first default factory, the app its shared OkHttp
        // client: made before the trust store was set, they would refuse the certificate for good
        HttpClientProvider.instance = null;
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext client = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        client.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        return server;
    }

    private static File keyStoreFile() throws Exception {
        String made = System.getProperty("stubhost.keyStore");
        if (made != null && new File(made).isFile()) {
            return new File(made);
        }
        Path dir = Files.createTempDirectory("stubhost");
        File store = dir.resolve("stubhost.p12").toFile();
        StringBuilder san = new StringBuilder("SAN=ip:" + LOOPBACK);
        for (String host : hostNames()) {
            san.append(",dns:").append(host);
        }
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubhost", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=stubhost", "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", STORE_PASSWORD,
                "-keypass", STORE_PASSWORD).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        // the same file is the trust store: its certificate as a trusted entry too
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, STORE_PASSWORD.toCharArray());
        }
        Certificate certificate = keyStore.getCertificate("stubhost");
        keyStore.setCertificateEntry("stubhost-trusted", certificate);
        try (OutputStream out = new FileOutputStream(store)) {
            keyStore.store(out, STORE_PASSWORD.toCharArray());
        }
        store.deleteOnExit();
        dir.toFile().deleteOnExit();
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("stubhost.keyStore", store.getPath());
        return store;
    }

    /** The names of the JVM hosts file (-Djdk.net.hosts.file, else stubs/host/hosts). */
    static List<String> hostNames() throws IOException {
        String file = System.getProperty("jdk.net.hosts.file", "stubs/host/hosts");
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String entry = line.replaceFirst("#.*", "").trim();
            if (entry.isEmpty()) {
                continue;
            }
            String[] fields = entry.split("\\s+");
            for (int i = 1; i < fields.length; i++) {
                if (!names.contains(fields[i])) {
                    names.add(fields[i]);
                }
            }
        }
        return names;
    }

    // ---------------------------------------------------------------------------------------------
    // the data

    /** One received request. */
    public static final class Request {
        public final String method;
        /** Host header without the port, lower case. */
        public final String host;
        public final int port;
        public final String path;
        /** Raw query, or null. */
        public final String query;
        public final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** The body (the first MiB of it). */
        public byte[] body = new byte[0];
        public long bodyLength;
        /** The status answered; 0 when the client left first. */
        public volatile int status;
        volatile boolean answered;

        Request(HttpExchange exchange) {
            method = exchange.getRequestMethod();
            port = exchange.getLocalAddress().getPort();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                headers.put(header.getKey(), new ArrayList<>(header.getValue()));
            }
            String hostHeader = header("Host");
            host = hostHeader == null ? LOOPBACK : hostHeader.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        }

        void readBody(InputStream in) throws IOException {
            ByteArrayOutputStream kept = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (kept.size() < MAX_KEPT_BODY) {
                        kept.write(buffer, 0, Math.min(n, MAX_KEPT_BODY - kept.size()));
                    }
                    bodyLength += n;
                }
            } catch (IOException e) {
                // an upload the client broke off: what arrived counts
            }
            body = kept.toByteArray();
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String queryParam(String name) {
            return param(query, name);
        }

        /** A field of an application/x-www-form-urlencoded body. */
        public String formParam(String name) {
            return param(bodyText(), name);
        }

        private static String param(String encoded, String name) {
            if (encoded == null) {
                return null;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                if (key.equals(name)) {
                    return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
            return null;
        }

        /** A part of a multipart/form-data body, or null. */
        public Part part(String name) {
            String type = header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                return null;
            }
            String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String chunk : text.split(java.util.regex.Pattern.quote(boundary))) {
                int split = chunk.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String partHeaders = chunk.substring(0, split);
                String content = chunk.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                String partName = attribute(partHeaders, "name");
                if (name.equals(partName)) {
                    String contentType = null;
                    for (String line : partHeaders.split("\r\n")) {
                        if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                            contentType = line.substring("content-type:".length()).trim();
                        }
                    }
                    return new Part(attribute(partHeaders, "filename"), contentType, content.getBytes(StandardCharsets.ISO_8859_1));
                }
            }
            return null;
        }

        private static String attribute(String partHeaders, String attribute) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attribute + "=\"([^\"]*)\"").matcher(partHeaders);
            return m.find() ? m.group(1) : null;
        }

        @Override
        public String toString() {
            return method + " " + host + ":" + port + path + (query == null ? "" : "?" + query) + " -> " + status;
        }
    }

    /** One part of a multipart body. */
    public static final class Part {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String text() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json);
        }

        static Reply json(int status, JsonElement json) {
            return json(status, json.toString());
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text);
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html);
        }
    }

    private static final class User {
        final String userName;
        final String password;
        final int userId;

        User(String userName, String password, int userId) {
            this.userName = userName;
            this.password = password;
            this.userId = userId;
        }
    }

    private static final class SpeedServer {
        final String type;
        final String ip;
        final double latitude;
        final double longitude;
        final String location;

        SpeedServer(String type, String ip, double latitude, double longitude, String location) {
            this.type = type;
            this.ip = ip;
            this.latitude = latitude;
            this.longitude = longitude;
            this.location = location;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("ip", ip);
            json.addProperty("latitude", latitude);
            json.addProperty("longitude", longitude);
            json.addProperty("hostUrl", "http://" + ip);
            json.addProperty("live", true);
            json.addProperty("location", location);
            json.addProperty("locationIndex", location);
            return json;
        }
    }

    private static final class IpInfo {
        final String ip;
        final String city;
        final String region;
        final String country;
        final String org;
        final String isp;
        final String loc;

        IpInfo(String ip, String city, String region, String country, String org, String isp, String loc) {
            this.ip = ip;
            this.city = city;
            this.region = region;
            this.country = country;
            this.org = org;
            this.isp = isp;
            this.loc = loc;
        }
    }

    private static final class Place {
        final String formattedAddress;
        final double latitude;
        final double longitude;

        Place(String formattedAddress, double latitude, double longitude) {
            this.formattedAddress = formattedAddress;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
