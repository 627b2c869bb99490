/*
 * The constructor starts an embedded JDK HttpServer that serves until stop(); both handlers lock
 * the instance around the shared account map and order counter, and a body that is not JSON is
 * read as an empty object.
 */
package com.mellerel.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Stand-in for the platform server, a game's server that is not rebuilt here. On the loopback
 * address, /login answers the account of a non-empty access_token (a new one for a new token) and
 * refuses an empty one; /order makes a new order id and relpid for each request.
 */
public class PlatformServer {
    private final HttpServer server;
    private final Map<String, String> accounts = new HashMap<String, String>();
    private int orders = 0;

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/login", this::login);
        server.createContext("/order", this::order);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void login(HttpExchange exchange) throws IOException {
        JSONObject params = read(exchange).optJSONObject("params");
        String token = params == null ? "" : params.optString("access_token");
        if (token.isEmpty()) {
            answer(exchange, 403, "{\"code\":0,\"msg\":\"empty access_token\"}");
            return;
        }
        if (!accounts.containsKey(token)) {
            accounts.put(token, "360_" + (accounts.size() + 1));
        }
        answer(exchange, 200, "{\"code\":1,\"accountId\":\"" + accounts.get(token) + "\"}");
    }

    private synchronized void order(HttpExchange exchange) throws IOException {
        read(exchange);
        orders++;
        answer(exchange, 200, "{\"code\":1,\"relpid\":\"" + orders + "\",\"orderId\":\"" + System.currentTimeMillis() + orders + "\"}");
    }

    private static JSONObject read(HttpExchange exchange) {
        try {
            return new JSONObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
