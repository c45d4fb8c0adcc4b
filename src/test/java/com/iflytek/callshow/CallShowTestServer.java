package com.iflytek.callshow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Test fixture: a local HTTP server at the address res/raw/callshow.properties names
 * (127.0.0.1:18090), answering each path (repeated slashes folded) with the bytes a test gave it,
 * else 404. It records each request's path and query.
 */
public class CallShowTestServer {

    public static final int PORT = 18090;

    private final Map<String, Function<String, byte[]>> answers = new ConcurrentHashMap<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public CallShowTestServer answer(String path, String json) {
        return answer(path, query -> json);
    }

    public CallShowTestServer answer(String path, byte[] body) {
        answers.put(path, query -> body);
        return this;
    }

    /** An answer made from the request's query (null answers 404). */
    public CallShowTestServer answer(String path, Function<String, String> jsonOfQuery) {
        answers.put(path, query -> {
            String json = jsonOfQuery.apply(query);
            return json == null ? null : json.getBytes(StandardCharsets.UTF_8);
        });
        return this;
    }

    public CallShowTestServer start() throws IOException {
        // The port is the one the app's setting names; another run on this machine may hold it a while.
        long end = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw new IOException(interrupted);
                }
            }
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
                String query = exchange.getRequestURI().getRawQuery();
                requests.add(query == null ? path : path + "?" + query);
                Function<String, byte[]> answer = answers.get(path);
                byte[] body = answer == null ? null : answer.apply(query == null ? "" : query);
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
