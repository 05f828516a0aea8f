/*
 * Stand-in for OK's data server (it can't be had here): a small HTTP server that answers 200 to
 * each POST and writes the event it got to android.util.Log under the tag "DataServer".
 */
package com.ok.dataserver;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class DataServer {
    public static final String TAG = "DataServer";

    /**
     * Serves url's path on url's host and port, as gameconfig.json's "gaUrl" gives them.
     */
    public static HttpServer start(String url) throws IOException {
        URI uri = URI.create(url);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if ("POST".equals(exchange.getRequestMethod())) {
                    try (InputStream body = exchange.getRequestBody()) {
                        Log.i(TAG, new String(body.readAllBytes(), StandardCharsets.UTF_8));
                    }
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    exchange.sendResponseHeaders(405, -1);
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }
}
