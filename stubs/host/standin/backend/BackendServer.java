// Stand-in for the app's backend server: the "DSService" REST API (port 8080), its file/OSS downloads and the socket.io push server (port 8088).
package standin.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The backend the app talks to, on 127.0.0.1 only. State is kept in memory; content comes from a folder given at start.
 *
 * <p>Start: {@code new BackendServer().start(new File("content"))} (ports 8080/8088, the ones the app uses), or
 * {@code java -cp <test class path> standin.backend.BackendServer <contentDir> [httpPort [socketPort [uploadsDir]]]}.
 * The app reaches it with its preference {@code config_file/base_ip} (and {@code file_device_info/socketio_server_ip})
 * set to {@link #HOST}.
 *
 * <p>Content folder (every file optional):
 * <ul>
 * <li>{@code <batchNo>.zip}: ad batches (advertisements.xml at the zip root). The batch list handed to a device is built
 * from these: uri {@code /files/<batchNo>.zip}, fileSize, the zip's MD5, PublicDate/EndDate from the
 * PublicDateTime/EndDateTime attributes of its Batch element (PublicDate falls back to the file date).</li>
 * <li>any other file (media, apk, json): served as {@code /files/<path>} and, as an OSS object with key {@code <path>},
 * as {@code /oss/<path>}.</li>
 * <li>{@code settings.json}: {@code appId}/{@code appSecret} (the Ym-Authorization signature key; default the app's),
 * {@code socketIoServerIp}, {@code accounts} [{user_name, user_pwd, shops:[..], positions:[{name,value}], isFree,
 * defaultPictureHorizontal, defaultPictureVertical, soldOutImg, listSoldOutImg, priceLabels:[..]}],
 * {@code devices} [{deviceId, company, shopNumber, callAuthority, useSystemMedia, deviceInfoBean:{..},
 * deviceTimeOffList:[..], deviceVolumeBeen:[..]}], {@code invalidDeviceIds} [..], {@code activationCodes}
 * [{code, company, shopNumber}], {@code deviceTimeOffList} / {@code deviceVolumeBeen} (plans of devices that have
 * none of their own), {@code insertMessages} [InsertMessageBean, optional deviceId; without endTime the message runs
 * durationTime (durationUnit s/m/h) from the load], {@code callConfig} {CallConfig; a kdsBatchZipUri naming a batch
 * zip of the folder gets its URL and MD5}, {@code assignments} {deviceId: [batchNo..]} (default: every batch).</li>
 * <li>{@code products.json}: [{productId, productPrice, soldOut}] for every company, or {company: [..]}.</li>
 * <li>{@code upgrade.json}: {versionCode, file (in the folder) or url, platform (optional)}, or a list of them.</li>
 * </ul>
 *
 * <p>Admin endpoints for a person running the app (HTTP port, form or query parameters):
 * <ul>
 * <li>{@code POST /admin/push?deviceId=D&type=T&value=V&ack=true}: socket.io {@code custom_message} with
 * {message_id, message_type, ack, message_params:{value}} to device D (no deviceId or "*": every connected device);
 * with a JSON body instead, the body is sent as the message. Types: see the app's MessagePushBean (ad_push,
 * check_update, insert_message_push, update_device_info, device_snapshot, device_get_log, product_changed, ...).</li>
 * <li>{@code POST /admin/publish?deviceId=D}: socket.io {@code publish(id)} (the device fetches its ads).</li>
 * <li>{@code POST /admin/register?deviceId=D|bindCode=C&user_name=U&shopNum=S&deviceName=N&devicePosition=P}:
 * registers a device to account U as the web console would, then pushes device_register_success.</li>
 * <li>{@code POST /admin/reload}: reads the content folder again (devices and reports received are kept).</li>
 * <li>{@code GET /admin/state}: devices and everything received, as JSON.</li>
 * </ul>
 * Example: {@code curl -X POST 'http://127.0.0.1:8080/admin/push?deviceId=DEV1&type=insert_message_push&value=1'}.
 */
public class BackendServer {

    public static final String HOST = "127.0.0.1";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** A device record. {@code info} holds the keys of the app's DeviceInfoBean. */
    public static class Device {
        public final String deviceId;
        public String company;
        public String shopNumber;
        public boolean callAuthority;
        public boolean useSystemMedia;
        public JsonObject info = new JsonObject();
        public JsonArray timeOff;
        public JsonArray volume;
        public Map<String, String> lastStatus;

        Device(String deviceId) {
            this.deviceId = deviceId;
            info.addProperty("deviceId", deviceId);
            info.addProperty("deviceName", "");
            info.addProperty("devicePosition", 0);
            info.addProperty("deviceStatus", 1);
            info.addProperty("deviceUpdateStatus", 1);
            info.addProperty("deviceCount", 1);
            info.addProperty("multiScreenPosition", "");
            info.addProperty("rowColumn", "");
            info.addProperty("groupServerId", "");
            info.addProperty("isGroupServer", false);
            info.addProperty("onlineStatus", 0);
        }
    }

    private final int httpPort;
    private final int socketPort;
    private final Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
    private final AtomicLong ids = new AtomicLong();
    private HttpServer http;
    private SocketIOServer socket;
    private ExecutorService pool;
    private File contentDir;
    private File uploadsDir;

    private JsonObject settings = new JsonObject();
    private JsonElement products;
    private JsonElement upgrade;
    private final Map<String, JsonObject> batches = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, String> bindCodes = new LinkedHashMap<>();
    private final List<String> usedCodes = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> received = new LinkedHashMap<>();

    public BackendServer() {
        this(8080, 8088);
    }

    public BackendServer(int httpPort, int socketPort) {
        this.httpPort = httpPort;
        this.socketPort = socketPort;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: BackendServer <contentDir> [httpPort [socketPort [uploadsDir]]]");
            System.exit(2);
        }
        BackendServer server = new BackendServer(args.length > 1 ? Integer.parseInt(args[1]) : 8080,
                args.length > 2 ? Integer.parseInt(args[2]) : 8088);
        if (args.length > 3) {
            server.setUploadsDir(new File(args[3]));
        }
        server.start(new File(args[0]));
        System.out.println("backend on http://" + HOST + ":" + server.httpPort + "/DSService/, socket.io on "
                + HOST + ":" + server.socketPort + ", uploads in " + server.uploadsDir);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- life cycle

    public void setUploadsDir(File dir) {
        uploadsDir = dir;
    }

    public synchronized BackendServer start(File contentDir) throws IOException {
        this.contentDir = contentDir.getCanonicalFile();
        if (uploadsDir == null) {
            uploadsDir = Files.createTempDirectory("backend-uploads").toFile();
        }
        uploadsDir.mkdirs();
        reload();
        pool = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();

        Configuration config = new Configuration();
        config.setHostname(HOST);
        config.setPort(socketPort);
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        socket = new SocketIOServer(config);
        socket.addMultiTypeEventListener("login", (client, args, ack) -> {
            String deviceId = arg(args.getArgs(), 0);
            if (deviceId != null) {
                client.joinRoom(deviceId);
            }
            record("socketLogin", "deviceId", deviceId, "companyName", arg(args.getArgs(), 1),
                    "session", client.getSessionId().toString());
        }, Object.class, Object.class);
        socket.addMultiTypeEventListener("messageReceived", (client, args, ack) ->
                record("messageReceived", "deviceId", arg(args.getArgs(), 0), "messageId", arg(args.getArgs(), 1)),
                Object.class, Object.class);
        socket.addMultiTypeEventListener("client_download_progress", (client, args, ack) ->
                record("downloadProgress", "companyName", arg(args.getArgs(), 0), "deviceId", arg(args.getArgs(), 1),
                        "batchNo", arg(args.getArgs(), 2), "percent", arg(args.getArgs(), 3)),
                Object.class, Object.class, Object.class, Object.class);
        try {
            socket.start();
        } catch (Exception e) {
            stop();
            throw new IOException("socket.io port " + socketPort + ": " + e, e);
        }
        return this;
    }

    /** Not synchronized: the socket.io threads being stopped may be waiting to record an event. */
    public void stop() {
        SocketIOServer s = socket;
        HttpServer h = http;
        socket = null;
        http = null;
        if (s != null) {
            s.stop();
        }
        if (h != null) {
            h.stop(0);
            pool.shutdownNow();
        }
    }

    public String baseUrl() {
        return "http://" + HOST + ":" + httpPort;
    }

    // ---------------------------------------------------------------- content

    /** Starts over with another content folder: devices, bind codes, used activation codes and everything received are dropped. */
    public synchronized void reset(File contentDir) throws IOException {
        this.contentDir = contentDir.getCanonicalFile();
        devices.clear();
        bindCodes.clear();
        usedCodes.clear();
        received.clear();
        reload();
    }

    /** Reads the content folder again. Devices registered at run time and everything received are kept. */
    public synchronized void reload() throws IOException {
        JsonElement s = readJson("settings.json");
        settings = s != null && s.isJsonObject() ? s.getAsJsonObject() : new JsonObject();
        products = readJson("products.json");
        upgrade = readJson("upgrade.json");
        batches.clear();
        File[] zips = contentDir.listFiles((dir, name) -> name.endsWith(".zip"));
        if (zips != null) {
            Arrays.sort(zips);
            for (File zip : zips) {
                batches.put(zip.getName().substring(0, zip.getName().length() - 4), describeBatch(zip));
            }
        }
        for (JsonElement e : array(settings, "devices")) {
            JsonObject o = e.getAsJsonObject();
            Device d = devices.computeIfAbsent(str(o, "deviceId"), Device::new);
            d.company = str(o, "company");
            d.shopNumber = str(o, "shopNumber");
            d.callAuthority = o.has("callAuthority") && o.get("callAuthority").getAsBoolean();
            d.useSystemMedia = o.has("useSystemMedia") && o.get("useSystemMedia").getAsBoolean();
            if (o.has("deviceInfoBean")) {
                for (Map.Entry<String, JsonElement> p : o.getAsJsonObject("deviceInfoBean").entrySet()) {
                    d.info.add(p.getKey(), p.getValue());
                }
            }
            d.info.addProperty("deviceId", d.deviceId);
            d.timeOff = o.has("deviceTimeOffList") ? o.getAsJsonArray("deviceTimeOffList") : null;
            d.volume = o.has("deviceVolumeBeen") ? o.getAsJsonArray("deviceVolumeBeen") : null;
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : array(settings, "insertMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.has("endTime")) {
                String unit = m.has("durationUnit") ? m.get("durationUnit").getAsString() : "s";
                long factor = unit.startsWith("h") ? 3600000L : unit.startsWith("m") ? 60000L : 1000L;
                long start = m.has("startTime") ? m.get("startTime").getAsLong() : now;
                m.addProperty("startTime", start);
                m.addProperty("endTime", start + (m.has("durationTime") ? m.get("durationTime").getAsLong() : 0) * factor);
            }
        }
    }

    private JsonElement readJson(String name) throws IOException {
        File f = new File(contentDir, name);
        if (!f.isFile()) {
            return null;
        }
        return JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    /** A GetAdBean.AdsBean without its uri (the uri depends on the host the app used). */
    private JsonObject describeBatch(File zip) throws IOException {
        JsonObject bean = new JsonObject();
        String batchNo = zip.getName().substring(0, zip.getName().length() - 4);
        bean.addProperty("batchNo", batchNo);
        String publicDate = new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(zip.lastModified()));
        String endDate = "";
        try (ZipFile z = new ZipFile(zip)) {
            ZipEntry entry = z.getEntry("advertisements.xml");
            if (entry != null) {
                try (InputStream in = z.getInputStream(entry)) {
                    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
                    if (!root.getAttribute("PublicDateTime").isEmpty()) {
                        publicDate = root.getAttribute("PublicDateTime");
                    }
                    endDate = root.getAttribute("EndDateTime");
                }
            }
        } catch (Exception e) {
            System.err.println("backend: cannot read " + zip + ": " + e);
        }
        bean.addProperty("PublicDate", publicDate);
        bean.addProperty("EndDate", endDate);
        bean.addProperty("fileSize", String.valueOf(zip.length()));
        bean.addProperty("fileMd5", md5(zip));
        return bean;
    }

    private static String md5(File f) throws IOException {
        try (InputStream in = Files.newInputStream(f.toPath())) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[65536];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    // ---------------------------------------------------------------- push (socket.io)

    /** Sends {@code custom_message(json)} to the device's sockets (null or "*": all). Returns the number of sockets reached. */
    public int pushCustomMessage(String deviceId, String json) {
        Collection<SocketIOClient> clients = clients(deviceId);
        for (SocketIOClient c : clients) {
            c.sendEvent("custom_message", json);
        }
        record("push", "deviceId", deviceId, "event", "custom_message", "message", json, "clients", String.valueOf(clients.size()));
        return clients.size();
    }

    /** Sends a custom_message {message_id, message_type, ack, message_params:{value}}; returns its message_id. */
    public String push(String deviceId, String type, String value, boolean ack) {
        String id = newId();
        JsonObject m = new JsonObject();
        m.addProperty("message_id", id);
        m.addProperty("message_type", type);
        m.addProperty("ack", ack);
        JsonObject params = new JsonObject();
        params.addProperty("value", value);
        m.add("message_params", params);
        pushCustomMessage(deviceId, m.toString());
        return id;
    }

    /** Sends {@code publish(id)} (the app then fetches its ad list); returns the id. */
    public String publish(String deviceId) {
        String id = newId();
        Collection<SocketIOClient> clients = clients(deviceId);
        for (SocketIOClient c : clients) {
            c.sendEvent("publish", id);
        }
        record("push", "deviceId", deviceId, "event", "publish", "message", id, "clients", String.valueOf(clients.size()));
        return id;
    }

    /** Number of sockets logged in as this device (null or "*": all connected). */
    public int connectedClients(String deviceId) {
        return clients(deviceId).size();
    }

    private Collection<SocketIOClient> clients(String deviceId) {
        if (socket == null) {
            return new ArrayList<>();
        }
        if (deviceId == null || deviceId.isEmpty() || "*".equals(deviceId)) {
            return socket.getAllClients();
        }
        return socket.getRoomOperations(deviceId).getClients();
    }

    private String newId() {
        return System.currentTimeMillis() + "-" + ids.incrementAndGet();
    }

    // ---------------------------------------------------------------- what was received

    /**
     * Records of one kind, oldest first. Kinds: login, register, activate, bindCode, initDeviceInfo, updateDeviceInfo,
     * downloadStatus, upload, flavor, callAuthority, socketLogin, messageReceived, downloadProgress, push.
     */
    public synchronized List<Map<String, String>> received(String kind) {
        return new ArrayList<>(received.getOrDefault(kind, new ArrayList<>()));
    }

    public synchronized Device device(String deviceId) {
        return devices.get(deviceId);
    }

    private synchronized void record(String kind, String... keyValues) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("time", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date()));
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            r.put(keyValues[i], keyValues[i + 1]);
        }
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(r);
    }

    private synchronized void record(String kind, Map<String, String> values) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("time", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date()));
        r.putAll(values);
        received.computeIfAbsent(kind, k -> new ArrayList<>()).add(r);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") || path.startsWith("/oss/")) {
                serveFile(ex, path.substring(path.indexOf('/', 1) + 1));
                return;
            }
            Map<String, String> params = query(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(query(new String(body, StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/DSService/")) {
                if (!signed(ex.getRequestHeaders().getFirst("Ym-Authorization"))) {
                    send(ex, 401, result(0, 0, "bad Ym-Authorization signature"));
                    return;
                }
                Object answer;
                synchronized (this) {
                    answer = rest(ex, path.substring("/DSService/".length()), params, type, body);
                }
                if (answer == null) {
                    send(ex, 404, result(0, 3, "no such endpoint: " + path));
                } else {
                    send(ex, 200, answer);
                }
            } else if (path.startsWith("/admin/")) {
                admin(ex, path.substring("/admin/".length()), params, type, body);
            } else if (path.startsWith("/DSManage/")) {
                manage(ex, path, params);
            } else {
                send(ex, 404, result(0, 3, "not found: " + path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, result(0, 2, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private Object rest(HttpExchange ex, String path, Map<String, String> p, String type, byte[] body) throws IOException {
        String deviceId = p.getOrDefault("deviceId", "");
        Device d = devices.get(deviceId);
        switch (path) {
            case "rest/user/login": {
                record("login", p);
                JsonObject r = new JsonObject();
                JsonArray invalid = array(settings, "invalidDeviceIds");
                if (d == null || invalid.contains(new JsonPrimitive(deviceId))) {
                    r.addProperty("result", 0);
                    r.addProperty("errorcode", 3);
                    r.add("invalidDeviceIds", invalid);
                    return r;
                }
                r.addProperty("result", 1);
                r.addProperty("errorcode", 0);
                r.addProperty("companyName", d.company);
                r.addProperty("shopNumber", d.shopNumber);
                r.addProperty("socketIoServerIp", settings.has("socketIoServerIp") ? str(settings, "socketIoServerIp") : HOST);
                JsonObject account = account(d.company);
                for (String key : new String[]{"isFree", "defaultPictureHorizontal", "defaultPictureVertical", "soldOutImg",
                        "listSoldOutImg", "priceLabels"}) {
                    if (account != null && account.has(key)) {
                        r.add(key, account.get(key));
                    }
                }
                r.add("invalidDeviceIds", invalid);
                JsonObject apk = newestApk(null);
                r.addProperty("appVersionCode", apk == null ? 0 : apk.get("versionCode").getAsInt());
                return r;
            }
            case "rest/user/register": {
                record("register", p);
                return register(p.get("user_name"), p.get("user_pwd"), true, deviceId, p.get("deviceName"),
                        p.get("devicePostion"), p.get("shopNum"));
            }
            case "rest/openApi/device/position": {
                JsonObject account = account(p.get("companyName"));
                return account == null ? base(false, null) : base(true, array(account, "positions"));
            }
            case "rest/openApi/device/bindCode": {
                String code = null;
                for (Map.Entry<String, String> e : bindCodes.entrySet()) {
                    if (e.getValue().equals(deviceId)) {
                        code = e.getKey();
                    }
                }
                if (code == null && !deviceId.isEmpty()) {
                    Random random = new Random();
                    do {
                        code = String.format("%06d", random.nextInt(1000000));
                    } while (bindCodes.containsKey(code));
                    bindCodes.put(code, deviceId);
                }
                record("bindCode", "deviceId", deviceId, "utoken", p.get("utoken"), "code", code);
                return code == null ? base(false, null) : base(true, new JsonPrimitive(code));
            }
            case "rest/user/activateDevice": {
                record("activate", p);
                String code = p.getOrDefault("activationCode", "");
                for (JsonElement e : array(settings, "activationCodes")) {
                    JsonObject c = e.getAsJsonObject();
                    if (code.equals(str(c, "code"))) {
                        if (usedCodes.contains(code)) {
                            return base(false, new JsonPrimitive("activation code already used"));
                        }
                        if (deviceId.isEmpty()) {
                            return base(false, new JsonPrimitive("no device id"));
                        }
                        usedCodes.add(code);
                        Device nd = devices.computeIfAbsent(deviceId, Device::new);
                        nd.company = str(c, "company");
                        nd.shopNumber = str(c, "shopNumber");
                        return base(true, new JsonPrimitive(deviceId));
                    }
                }
                return base(false, new JsonPrimitive("invalid activation code"));
            }
            case "rest/user/initDeviceInfo": {
                record("initDeviceInfo", p);
                if (d == null) {
                    return result(0, 3, "unknown device");
                }
                putString(d.info, "resolution", p.get("resolution"));
                putString(d.info, "umengToken", p.get("umeng_token"));
                putString(d.info, "language", p.get("language"));
                putString(d.info, "areaCode", p.get("area_code"));
                putInt(d.info, "displayBrightness", p.get("display_brightness"));
                putInt(d.info, "volumeValue", p.get("volume"));
                return result(1, 0, "");
            }
            case "rest/user/updateDeviceInfo": {
                record("updateDeviceInfo", p);
                JsonObject r = new JsonObject();
                if (d == null) {
                    r.addProperty("result", 0);
                    r.addProperty("errorcode", 3);
                    return r;
                }
                d.lastStatus = new LinkedHashMap<>(p);
                d.info.addProperty("onlineStatus", 1);
                putString(d.info, "deviceName", p.get("deviceName"));
                r.addProperty("result", 1);
                r.addProperty("errorcode", 0);
                JsonObject data = new JsonObject();
                data.addProperty("useSystemMedia", d.useSystemMedia);
                r.add("data", data);
                return r;
            }
            case "rest/user/getDeviceInfo": {
                JsonObject r = new JsonObject();
                if (d == null) {
                    r.add("resultBean", result(0, 3, "unknown device"));
                    return r;
                }
                r.add("resultBean", result(1, 0, ""));
                r.add("deviceInfoBean", d.info);
                JsonArray timeOff = d.timeOff != null ? d.timeOff : settings.has("deviceTimeOffList") ? settings.getAsJsonArray("deviceTimeOffList") : null;
                JsonArray volume = d.volume != null ? d.volume : settings.has("deviceVolumeBeen") ? settings.getAsJsonArray("deviceVolumeBeen") : null;
                if (timeOff != null) {
                    r.add("deviceTimeOffList", timeOff);
                }
                if (volume != null) {
                    r.add("deviceVolumeBeen", volume);
                }
                return r;
            }
            case "rest/user/getInsertMessage": {
                JsonObject r = new JsonObject();
                if (d == null) {
                    r.add("resultBean", result(0, 3, "unknown device"));
                    return r;
                }
                JsonArray list = new JsonArray();
                long now = System.currentTimeMillis();
                for (JsonElement e : array(settings, "insertMessages")) {
                    JsonObject m = e.getAsJsonObject();
                    if ((!m.has("deviceId") || deviceId.equals(str(m, "deviceId"))) && m.get("endTime").getAsLong() > now) {
                        list.add(m);
                    }
                }
                r.add("resultBean", result(1, 0, ""));
                r.add("insertMessage", list);
                return r;
            }
            case "rest/openApi/pos/getStoreProductList": {
                if (d == null) {
                    return base(false, null);
                }
                JsonElement list = products;
                String company = p.getOrDefault("company", d.company);
                if (list != null && list.isJsonObject()) {
                    list = list.getAsJsonObject().get(company);
                }
                return base(true, list == null ? new JsonArray() : list);
            }
            case "rest/ad/getAdvertisement": {
                JsonObject r = new JsonObject();
                JsonArray list = new JsonArray();
                if (d != null) {
                    JsonObject assignments = settings.has("assignments") ? settings.getAsJsonObject("assignments") : null;
                    JsonArray mine = assignments != null && assignments.has(deviceId) ? assignments.getAsJsonArray(deviceId) : null;
                    for (Map.Entry<String, JsonObject> b : batches.entrySet()) {
                        if (mine == null || mine.contains(new JsonPrimitive(b.getKey()))) {
                            JsonObject bean = b.getValue().deepCopy();
                            bean.addProperty("uri", origin(ex) + "/files/" + encodePath(b.getKey() + ".zip"));
                            list.add(bean);
                        }
                    }
                }
                r.add("adList", list);
                return r;
            }
            case "rest/download/updateDownloadStatus": {
                record("downloadStatus", p);
                return result(d == null ? 0 : 1, d == null ? 3 : 0, "");
            }
            case "rest/download/checkVersion": {
                JsonObject apk = newestApk(p.get("platform"));
                JsonObject r = new JsonObject();
                r.addProperty("versionCode", apk == null ? 0 : apk.get("versionCode").getAsInt());
                r.addProperty("url", apk == null ? "" : apk.has("url") ? str(apk, "url")
                        : origin(ex) + "/files/" + encodePath(str(apk, "file")));
                return r;
            }
            // The URL handed out is a plain path on this server with no signature or expiry,
            // unlike an OSS signed URL, so it stays valid for as long as the file is in the
            // content folder.
            case "rest/ad/getAliOSSResourceSingedURL": {
                String key = p.getOrDefault("filePath", "");
                if (key.contains("://")) {
                    return base(true, new JsonPrimitive(key));
                }
                while (key.startsWith("/")) {
                    key = key.substring(1);
                }
                if (contentFile(key) == null) {
                    return base(false, new JsonPrimitive("NoSuchKey: " + key));
                }
                return base(true, new JsonPrimitive(origin(ex) + "/oss/" + encodePath(key)));
            }
            case "rest/ad/putRealTimeScreen":
                return upload(type, body);
            case "rest/device/updateCallAuthority": {
                record("callAuthority", p);
                if (d == null) {
                    return base(false, new JsonPrimitive("unknown device"));
                }
                d.callAuthority = Boolean.parseBoolean(p.get("open"));
                return base(true, new JsonPrimitive("call authority " + (d.callAuthority ? "opened" : "closed")));
            }
            default:
                if (path.startsWith("rest/device/flavor/")) {
                    record("flavor", "flavor", path.substring("rest/device/flavor/".length()));
                    return base(true, null);
                }
                if (path.startsWith("rest/device/callingAuthority/")) {
                    Device c = devices.get(path.substring("rest/device/callingAuthority/".length()));
                    return c == null ? base(false, null) : base(c.callAuthority, callConfig(ex));
                }
                return null;
        }
    }

    /** Registration as the form (checkPassword) or the web console does it; returns a ResultBean. */
    private JsonObject register(String user, String password, boolean checkPassword, String deviceId, String deviceName,
                                String position, String shopNum) {
        if (isEmpty(user) || isEmpty(deviceId) || (checkPassword && isEmpty(password))) {
            return result(0, 3, "missing parameters");
        }
        JsonObject account = account(user);
        if (account == null || (checkPassword && !password.equals(str(account, "user_pwd")))) {
            return result(0, 0, "wrong user name or password");
        }
        JsonArray shops = array(account, "shops");
        if (shops.size() > 0 && !shops.contains(new JsonPrimitive(String.valueOf(shopNum)))) {
            return result(0, 601, "no such shop: " + shopNum);
        }
        JsonArray positions = array(account, "positions");
        boolean known = positions.size() == 0 || isEmpty(position);
        for (JsonElement e : positions) {
            known |= String.valueOf(position).equals(str(e.getAsJsonObject(), "value"));
        }
        if (!known) {
            return result(0, 602, "no such position: " + position);
        }
        Device d = devices.get(deviceId);
        if (d != null && d.company != null && !d.company.equals(user)) {
            return result(0, 604, "device belongs to another company");
        }
        if (!isEmpty(position)) {
            for (Device other : devices.values()) {
                if (other != d && user.equals(other.company) && String.valueOf(shopNum).equals(other.shopNumber)
                        && position.equals(str(other.info, "devicePosition"))) {
                    return result(0, 605, "position taken by " + other.deviceId);
                }
            }
        }
        d = devices.computeIfAbsent(deviceId, Device::new);
        d.company = user;
        d.shopNumber = shopNum;
        putString(d.info, "deviceName", deviceName);
        putInt(d.info, "devicePosition", position);
        return result(1, 0, "");
    }

    private JsonObject upload(String type, byte[] body) throws IOException {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!m.find()) {
            return result(0, 3, "not multipart");
        }
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String fileName = null;
        byte[] image = null;
        for (String part : all.split(Pattern.quote("--" + m.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                fileName = file.group(1);
                image = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name.find() && "fileName".equals(name.group(1)) && fileName == null && content.length() < 256) {
                fileName = content;
            }
        }
        if (image == null) {
            return result(0, 3, "no image part");
        }
        String safe = new File(fileName == null || fileName.isEmpty() ? "upload" : fileName).getName();
        File out = new File(uploadsDir, ids.incrementAndGet() + "_" + safe);
        Files.write(out.toPath(), image);
        record("upload", "fileName", safe, "path", out.getAbsolutePath(), "size", String.valueOf(image.length));
        return result(1, 0, "");
    }

    private JsonElement callConfig(HttpExchange ex) {
        if (!settings.has("callConfig")) {
            return null;
        }
        JsonObject c = settings.getAsJsonObject("callConfig").deepCopy();
        String uri = c.has("kdsBatchZipUri") ? str(c, "kdsBatchZipUri") : "";
        if (!uri.contains("://") && uri.endsWith(".zip") && batches.containsKey(uri.substring(0, uri.length() - 4))) {
            c.addProperty("kdsZipFileMd5", str(batches.get(uri.substring(0, uri.length() - 4)), "fileMd5"));
            c.addProperty("kdsBatchZipUri", origin(ex) + "/files/" + encodePath(uri));
        }
        return c;
    }

    private JsonObject newestApk(String platform) {
        JsonArray list = new JsonArray();
        if (upgrade != null && upgrade.isJsonArray()) {
            list = upgrade.getAsJsonArray();
        } else if (upgrade != null) {
            list.add(upgrade);
        }
        JsonObject best = null;
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (platform != null && o.has("platform") && !platform.equals(str(o, "platform"))) {
                continue;
            }
            if (best == null || o.get("versionCode").getAsInt() > best.get("versionCode").getAsInt()) {
                best = o;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- files

    private File contentFile(String relative) throws IOException {
        File f = new File(contentDir, relative).getCanonicalFile();
        if (!f.getPath().startsWith(contentDir.getPath() + File.separator) || !f.isFile()) {
            return null;
        }
        return f;
    }

    /** Sends a content file; honours "Range: bytes=N-" (206 + Content-Range), an empty or invalid range gets 200 with all. */
    private void serveFile(HttpExchange ex, String relative) throws IOException {
        File f = contentFile(relative);
        if (f == null) {
            send(ex, 404, result(0, 3, "NoSuchKey: " + relative));
            return;
        }
        long length = f.length();
        long start = 0;
        long end = length - 1;
        int code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = RANGE.matcher(range == null ? "" : range.trim());
        if (m.matches()) {
            try {
                long s = Long.parseLong(m.group(1));
                long e = m.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(m.group(2)), length - 1);
                if (s < length && s <= e) {
                    start = s;
                    end = e;
                    code = 206;
                }
            } catch (NumberFormatException ignored) {
                // an invalid range is answered with the whole file
            }
        }
        ex.getResponseHeaders().set("Content-Type", contentType(f.getName()));
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US));
        if (code == 206) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        long count = end - start + 1;
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || count <= 0 ? -1 : count);
        if (head || count <= 0) {
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[65536];
            while (count > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                count -= n;
            }
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "bmp": return "image/bmp";
            case "mp4": return "video/mp4";
            case "mkv": return "video/x-matroska";
            case "avi": return "video/x-msvideo";
            case "mov": return "video/quicktime";
            case "ts": return "video/mp2t";
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/wav";
            case "aac": return "audio/aac";
            case "m4a": return "audio/mp4";
            case "ogg": return "audio/ogg";
            case "apk": return "application/vnd.android.package-archive";
            case "zip": return "application/zip";
            case "json": return "application/json";
            case "xml": return "application/xml";
            case "html":
            case "htm": return "text/html; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    // ---------------------------------------------------------------- admin and the web console

    private void admin(HttpExchange ex, String action, Map<String, String> p, String type, byte[] body) throws IOException {
        String deviceId = p.get("deviceId");
        JsonObject r = new JsonObject();
        switch (action) {
            case "push":
                if (type != null && type.startsWith("application/json")) {
                    String json = new String(body, StandardCharsets.UTF_8);
                    r.addProperty("clients", pushCustomMessage(deviceId, json));
                } else if (isEmpty(p.get("type"))) {
                    send(ex, 400, result(0, 3, "type missing"));
                    return;
                } else {
                    r.addProperty("message_id", push(deviceId, p.get("type"), p.get("value"), Boolean.parseBoolean(p.get("ack"))));
                    r.addProperty("clients", connectedClients(deviceId));
                }
                break;
            case "publish":
                r.addProperty("id", publish(deviceId));
                r.addProperty("clients", connectedClients(deviceId));
                break;
            case "register": {
                synchronized (this) {
                    if (isEmpty(deviceId) && p.containsKey("bindCode")) {
                        deviceId = bindCodes.get(p.get("bindCode"));
                    }
                    r = register(p.get("user_name"), null, false, deviceId, p.get("deviceName"), p.get("devicePosition"), p.get("shopNum"));
                    record("register", "deviceId", deviceId, "user_name", p.get("user_name"), "by", "admin");
                }
                if (r.get("result").getAsInt() == 1) {
                    push(deviceId, "device_register_success", HOST, false);
                }
                break;
            }
            case "reload":
                reload();
                r.addProperty("batches", batches.size());
                break;
            case "state":
                synchronized (this) {
                    r.add("devices", gson.toJsonTree(devices));
                    r.add("batches", gson.toJsonTree(batches));
                    r.add("received", gson.toJsonTree(received));
                }
                break;
            default:
                send(ex, 404, result(0, 3, "unknown admin action: " + action));
                return;
        }
        send(ex, 200, r);
    }

    /** The registration web page the app shows (DSManage): a form that registers the device as the web console does. */
    private void manage(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        String page;
        if (path.endsWith("/register")) {
            JsonObject r;
            synchronized (this) {
                record("register", p);
                r = register(p.get("user_name"), p.get("user_pwd"), true, p.get("device_id"), p.get("deviceName"),
                        p.get("devicePostion"), p.get("shopNum"));
            }
            boolean ok = r.get("result").getAsInt() == 1;
            if (ok) {
                push(p.get("device_id"), "device_register_success", HOST, false);
            }
            page = "<p id=\"result\">" + (ok ? "registered" : "error " + r.get("errorcode") + ": " + html(str(r, "errorMessage"))) + "</p>";
        } else {
            page = "<form method=\"post\" action=\"/DSManage/register\">"
                    + "<input type=\"hidden\" name=\"device_id\" value=\"" + html(p.get("device_id")) + "\">"
                    + "<p>Device " + html(p.get("device_id")) + " (" + html(p.get("rsl")) + ")</p>"
                    + "<p>Account <input name=\"user_name\"></p><p>Password <input type=\"password\" name=\"user_pwd\"></p>"
                    + "<p>Shop <input name=\"shopNum\"></p><p>Name <input name=\"deviceName\"></p>"
                    + "<p>Position <input name=\"devicePostion\"></p><p><button type=\"submit\">Register</button></p></form>";
        }
        byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Device registration</title></head><body>"
                + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    // ---------------------------------------------------------------- helpers

    /** Checks the app's Ym-Authorization header: appid=..&timestamp=..&nonce=..&sign=HMAC-SHA256(the first three, secret). */
    private boolean signed(String header) {
        if (header == null) {
            return false;
        }
        int at = header.lastIndexOf("&sign=");
        if (at < 0) {
            return false;
        }
        String origin = header.substring(0, at);
        String appId = settings.has("appId") ? str(settings, "appId") : "YOUR_APP_ID";
        String secret = settings.has("appSecret") ? str(settings, "appSecret") : "YOUR_APP_SECRET";
        if (!origin.startsWith("appid=" + appId + "&timestamp=")) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(origin.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString().equals(header.substring(at + "&sign=".length()));
        } catch (Exception e) {
            return false;
        }
    }

    private void send(HttpExchange ex, int code, Object answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    /** The scheme and host the app used, for the absolute URLs handed out. */
    private String origin(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (isEmpty(host) ? HOST + ":" + httpPort : host);
    }

    private JsonObject account(String name) {
        for (JsonElement e : array(settings, "accounts")) {
            if (e.getAsJsonObject().has("user_name") && str(e.getAsJsonObject(), "user_name").equals(name)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject result(int result, int errorcode, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("result", result);
        r.addProperty("errorcode", errorcode);
        r.addProperty("errorMessage", message);
        return r;
    }

    private static JsonObject base(boolean success, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("success", success);
        if (data != null) {
            r.add("data", data);
        }
        return r;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String arg(List<Object> args, int i) {
        return i < args.size() && args.get(i) != null ? String.valueOf(args.get(i)) : null;
    }

    private static void putString(JsonObject o, String key, String value) {
        if (!isEmpty(value)) {
            o.addProperty(key, value);
        }
    }

    private static void putInt(JsonObject o, String key, String value) {
        try {
            o.addProperty(key, Integer.parseInt(value.trim()));
        } catch (RuntimeException ignored) {
            // absent or not a number: the stored value stays
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String encodePath(String path) {
        StringBuilder sb = new StringBuilder();
        for (String segment : path.split("/")) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20"));
        }
        return sb.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
