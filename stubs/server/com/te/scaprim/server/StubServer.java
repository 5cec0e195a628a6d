package com.te.scaprim.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app talks to and that can't be had here: the app's REST backend, the
 * badge and menu services, the Contentful delivery API, the transport APIs, Uber's estimates, car-pooling search and the
 * weather. One HTTP server on localhost (the port of the app's server_base_url setting); state lives in
 * memory, seed data is read from stubs/data (on the test classpath as /stubdata). The Contentful
 * pictures (/assets) are also served over TLS on {@link #TLS_PORT}, as the app loads them with https:,
 * with the self-signed localhost certificate of stubs/data/localhost.p12, which the test JVM trusts
 * (surefire's argLine). Tests and the start run it in-process; {@link #main} runs it alone.
 */
public final class StubServer {

    public static final int PORT = 8089;
    static final int TLS_PORT = 8443;
    private static final char[] KEYSTORE_PASSWORD = "stubserver".toCharArray();
    static final Gson GSON = new Gson();

    private static HttpServer server;

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stub server on http://localhost:" + PORT + "/, pictures also on https://localhost:" + TLS_PORT + "/assets");
    }

    /**
     * Starts the server once per JVM; a second call (another class loader of the same JVM included)
     * finds the port taken and leaves the running one.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        Map<String, HttpHandler> routes = Routes.all();
        for (Map.Entry<String, HttpHandler> e : routes.entrySet()) {
            s.createContext(e.getKey(), guarded(e.getValue()));
        }
        HttpsServer tls = HttpsServer.create(new InetSocketAddress("localhost", TLS_PORT), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        // Only /assets is served over TLS here, whereas the Contentful delivery API answers all
        // its paths over https.
        tls.createContext("/assets", guarded(routes.get("/assets")));
        s.start();
        tls.start();
        server = s;
    }

    /** TLS with the key and self-signed certificate (CN and DNS name localhost) of stubs/data/localhost.p12. */
    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubdata/localhost.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEYSTORE_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static HttpHandler guarded(HttpHandler handler) {
        return exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, error(String.valueOf(e)));
            } finally {
                exchange.close();
            }
        };
    }

    /** The query string's parameters, decoded; a repeated name keeps its last value. */
    static Map<String, String> query(HttpExchange exchange) {
        return fields(exchange.getRequestURI().getRawQuery());
    }

    /** The form-encoded request body's fields, decoded. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        return fields(text(exchange));
    }

    private static Map<String, String> fields(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String[] pair : pairs(raw)) {
            params.put(pair[0], pair[1]);
        }
        return params;
    }

    /** Every value of a repeated query parameter, decoded, in order. */
    static List<String> queryAll(HttpExchange exchange, String name) {
        List<String> values = new ArrayList<>();
        for (String[] pair : pairs(exchange.getRequestURI().getRawQuery())) {
            if (pair[0].equals(name)) {
                values.add(pair[1]);
            }
        }
        return values;
    }

    private static List<String[]> pairs(String raw) {
        List<String[]> pairs = new ArrayList<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                pairs.add(new String[] {decode(name), decode(value)});
            }
        }
        return pairs;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The request body as JSON, or null when there is none. */
    static JsonElement body(HttpExchange exchange) throws IOException {
        String text = text(exchange);
        return text.trim().isEmpty() ? null : new JsonParser().parse(text);
    }

    private static String text(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** The path below a context, without leading or trailing slashes ("" for the context itself). */
    static String subPath(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
        return path.replaceAll("^/+|/+$", "");
    }

    static Map<String, Object> error(String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", message);
        return body;
    }

    /** Writes the object as JSON (a String is sent as it is); a null body sends no content. */
    static void send(HttpExchange exchange, int code, Object body) throws IOException {
        byte[] bytes = body == null ? new byte[0]
                : (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** A seed file of stubs/data, parsed. */
    static JsonElement seed(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
        if (in == null) {
            throw new IllegalStateException("no seed file " + name);
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
