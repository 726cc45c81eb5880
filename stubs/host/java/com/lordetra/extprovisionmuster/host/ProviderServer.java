// Stands in for the content provider's server (FORMATS.md §1): a small HTTP server on 127.0.0.1
// that serves a data folder as plain files, answers ModuleFile from the folder's modules.json and,
// as a licence server, refuses every authorisation (EncryptUrlInfo, CustomerEmpower).
package com.lordetra.extprovisionmuster.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static API: {@link #start()} (sets the system property provider.base.url to its address, which
 * the EnginePublic shadow hands the app as its base URL), {@link #stop()}, {@link #baseUrl()},
 * {@link #url(String)}, {@link #requests()}. Files under the data folder (stubs/host/data, or the
 * system property provider.data.dir, or {@link #setDataDir(File)}) are served by their relative
 * path; in .xml and .json files the text {base} is replaced by the server's base URL.
 */
public final class ProviderServer {
    public static final String DATA_DIR_PROPERTY = "provider.data.dir";
    public static final String BASE_TOKEN = "{base}";

    private static HttpServer server;
    private static ExecutorService executor;
    private static File dataDir;
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    private ProviderServer() {
    }

    /** Starts the server once (later calls keep it) and returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot open a port on 127.0.0.1", e);
            }
            executor = Executors.newCachedThreadPool();
            server.setExecutor(executor);
            server.createContext("/", ProviderServer::handle);
            server.start();
        }
        System.setProperty(ShadowEnginePublic.BASE_URL_PROPERTY, baseUrl());
        return baseUrl();
    }

    /** Stops the server; provider.base.url keeps pointing at the closed port. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static synchronized String baseUrl() {
        if (server == null) {
            throw new IllegalStateException("ProviderServer is not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static String url(String path) {
        return baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static synchronized void setDataDir(File dir) {
        dataDir = dir;
    }

    public static synchronized File dataDir() {
        if (dataDir == null) {
            dataDir = new File(System.getProperty(DATA_DIR_PROPERTY, "stubs/host/data"));
        }
        return dataDir.getAbsoluteFile();
    }

    /** Every request so far, as "METHOD /path" or "METHOD /path?raw-query", oldest first. */
    public static List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    public static void clearRequests() {
        REQUESTS.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            REQUESTS.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            if (path.equals("/EncryptUrlInfo") || path.equals("/CustomerEmpower")) {
                refuse(exchange, path.substring(1));
            } else if (path.equals("/ModuleFile")) {
                moduleFile(exchange, requestInfo(query));
            } else {
                file(exchange, percentDecode(path));
            }
        } finally {
            exchange.close();
        }
    }

    /** The licence server never grants: an HTML error page (EncryptUrlInfo) or a Content reply. */
    private static void refuse(HttpExchange exchange, String endpoint) throws IOException {
        String why = "This device is not authorised: the licence server stand-in grants nothing.";
        if (endpoint.equals("EncryptUrlInfo")) {
            send(exchange, 403, "text/html", ("<!DOCTYPE html><html><body><h1>403 Forbidden</h1><p>"
                    + why + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            sendJson(exchange, 403, content(why));
        }
    }

    /** ModuleFile: DataName looked up in modules.json ({"DataName": "path/of/booklist.xml"}). */
    private static void moduleFile(HttpExchange exchange, String requestInfo) throws IOException {
        String name = null;
        try {
            name = JSON.parseObject(requestInfo).getString("DataName");
        } catch (RuntimeException e) {
            sendJson(exchange, 200, content("RequestInfo is not a JSON object"));
            return;
        }
        File modules = new File(dataDir(), "modules.json");
        String listPath = null;
        if (name != null && modules.isFile()) {
            JSONObject map = JSON.parseObject(new String(Files.readAllBytes(modules.toPath()), StandardCharsets.UTF_8));
            listPath = map.getString(name);
        }
        if (listPath == null) {
            sendJson(exchange, 200, content("No module named " + name));
            return;
        }
        JSONObject info = new JSONObject();
        info.put("FilePath", url(listPath));
        JSONObject reply = new JSONObject();
        reply.put("DataInfo", info);
        sendJson(exchange, 200, reply.toJSONString());
    }

    private static void file(HttpExchange exchange, String path) throws IOException {
        File root = dataDir();
        File file = new File(root, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
            send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String name = file.getName().toLowerCase();
        if (name.endsWith(".xml") || name.endsWith(".json")) {
            bytes = new String(bytes, StandardCharsets.UTF_8).replace(BASE_TOKEN, baseUrl())
                    .getBytes(StandardCharsets.UTF_8);
        }
        send(exchange, 200, contentType(name), bytes);
    }

    private static String contentType(String name) {
        if (name.endsWith(".xml")) return "text/xml; charset=utf-8";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".mp3")) return "audio/mpeg";
        return "application/octet-stream";
    }

    private static String content(String why) {
        JSONObject reply = new JSONObject();
        reply.put("Content", why);
        return reply.toJSONString();
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** A body with its Content-Length; never gzip. */
    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The app appends RequestInfo raw; OkHttp percent-encodes some characters of it. */
    private static String requestInfo(String rawQuery) {
        if (rawQuery == null) {
            return "";
        }
        int at = rawQuery.indexOf("RequestInfo=");
        return at < 0 ? "" : percentDecode(rawQuery.substring(at + "RequestInfo=".length()));
    }

    /** %XX escapes to UTF-8 text; '+' stays '+'. */
    private static String percentDecode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '%' && i + 2 < bytes.length
                    && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0) {
                out.write(Character.digit(bytes[i + 1], 16) * 16 + Character.digit(bytes[i + 2], 16));
                i += 2;
            } else {
                out.write(bytes[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
