// Stands in for the content provider's server: a small HTTP server on 127.0.0.1
// that serves a data folder as plain files, answers ModuleFile from the folder's modules.json and,
// as a licence server, refuses every authorisation (EncryptUrlInfo, CustomerEmpower).
// Plain HTTP/1.1 over a ServerSocket: the JDK's com.sun.net.httpserver answers 400 to the app's
// requests, whose RequestInfo JSON reaches the wire with a raw '{' (OkHttp leaves it unencoded).
package com.lordetra.extprovisionmuster.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
 * {@link #url(String)}, {@link #requests()}. Files under the data folder (stubs/host/data, or
 * {@link #setDataDir(File)}) are served by their relative path; in .xml and .json files the text
 * {base} is replaced by the server's base URL.
 */
public final class ProviderServer {
    public static final String BASE_TOKEN = "{base}";

    private static ServerSocket server;
    private static ExecutorService executor;
    private static File dataDir;
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    private ProviderServer() {
    }

    /** Starts the server once (later calls keep it) and returns its base URL. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new IllegalStateException("cannot open a port on 127.0.0.1", e);
            }
            executor = Executors.newCachedThreadPool();
            final ServerSocket listening = server;
            final ExecutorService workers = executor;
            workers.execute(() -> accept(listening, workers));
        }
        System.setProperty(ShadowEnginePublic.BASE_URL_PROPERTY, baseUrl());
        return baseUrl();
    }

    /** Stops the server; provider.base.url keeps pointing at the closed port. */
    public static synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // closing anyway
            }
            executor.shutdownNow();
            server = null;
        }
    }

    public static synchronized String baseUrl() {
        if (server == null) {
            throw new IllegalStateException("ProviderServer is not started");
        }
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    public static String url(String path) {
        return baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static synchronized void setDataDir(File dir) {
        dataDir = dir;
    }

    public static synchronized File dataDir() {
        if (dataDir == null) {
            dataDir = new File("stubs/host/data");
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

    private static void accept(ServerSocket listening, ExecutorService workers) {
        while (!listening.isClosed()) {
            try {
                Socket socket = listening.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException | RuntimeException e) {
                return; // closed by stop()
            }
        }
    }

    /** One request per connection ("Connection: close"). */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            int bodyLength = 0;
            for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
                if (header.toLowerCase().startsWith("content-length:")) {
                    bodyLength = Integer.parseInt(header.substring(15).trim());
                }
            }
            for (int i = 0; i < bodyLength && in.read() != -1; i++) {
                // the body (CustomerEmpower's form) is read and left unused
            }
            if (requestLine.length < 2) {
                send(s, 400, "text/plain", new byte[0]);
                return;
            }
            String target = requestLine[1];
            int mark = target.indexOf('?');
            String path = mark < 0 ? target : target.substring(0, mark);
            String query = mark < 0 ? null : target.substring(mark + 1);
            REQUESTS.add(requestLine[0] + " " + target);
            if (path.equals("/EncryptUrlInfo") || path.equals("/CustomerEmpower")) {
                refuse(s, path.substring(1));
            } else if (path.equals("/ModuleFile")) {
                moduleFile(s, requestInfo(query));
            } else {
                file(s, percentDecode(path));
            }
        } catch (IOException | RuntimeException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The licence server never grants: an HTML error page (EncryptUrlInfo) or a Content reply. */
    private static void refuse(Socket client, String endpoint) throws IOException {
        String why = "This device is not authorised: the licence server stand-in grants nothing.";
        if (endpoint.equals("EncryptUrlInfo")) {
            send(client, 403, "text/html", ("<!DOCTYPE html><html><body><h1>403 Forbidden</h1><p>"
                    + why + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else {
            sendJson(client, 403, content(why));
        }
    }

    /** ModuleFile: DataName looked up in modules.json ({"DataName": "path/of/booklist.xml"}). */
    private static void moduleFile(Socket client, String requestInfo) throws IOException {
        String name = null;
        try {
            name = JSON.parseObject(requestInfo).getString("DataName");
        } catch (RuntimeException e) {
            sendJson(client, 200, content("RequestInfo is not a JSON object"));
            return;
        }
        File modules = new File(dataDir(), "modules.json");
        String listPath = null;
        if (name != null && modules.isFile()) {
            JSONObject map = JSON.parseObject(new String(Files.readAllBytes(modules.toPath()), StandardCharsets.UTF_8));
            listPath = map.getString(name);
        }
        if (listPath == null) {
            sendJson(client, 200, content("No module named " + name));
            return;
        }
        JSONObject info = new JSONObject();
        info.put("FilePath", url(listPath));
        JSONObject reply = new JSONObject();
        reply.put("DataInfo", info);
        sendJson(client, 200, reply.toJSONString());
    }

    private static void file(Socket client, String path) throws IOException {
        File root = dataDir();
        File file = new File(root, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
            send(client, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String name = file.getName().toLowerCase();
        if (name.endsWith(".xml") || name.endsWith(".json")) {
            bytes = new String(bytes, StandardCharsets.UTF_8).replace(BASE_TOKEN, baseUrl())
                    .getBytes(StandardCharsets.UTF_8);
        }
        send(client, 200, contentType(name), bytes);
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

    private static void sendJson(Socket client, int status, String json) throws IOException {
        send(client, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** A body with its Content-Length; never gzip. */
    private static void send(Socket client, int status, String type, byte[] body) throws IOException {
        String reason = status == 200 ? "OK" : status == 403 ? "Forbidden" : status == 404 ? "Not Found" : "Bad Request";
        String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        OutputStream out = client.getOutputStream();
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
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
