// Stand-in for the app's pay server (billing is not rebuilt here): a JDK-only HTTP server on 127.0.0.1
// that answers every request "not paid yet", with a Ping++-style charge whose pay URL is on this server.
// Run alone: java stubs/payserver/PayServer.java 8765 (the port of the app's pay_server string).
package payserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PayServer {
    public static final String CHANNEL = "alipay_wap";

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String payUrl = "http://127.0.0.1:" + port + "/pay/" + CHANNEL + "?charge=ch_" + System.nanoTime();
            String body = "{\"code\":\"200\",\"isPay\":false,\"result\":{\"channel\":\"" + CHANNEL
                    + "\",\"credential\":{\"" + CHANNEL + "\":\"" + payUrl + "\"}}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
