// 替身：订单服务器。花数为正时生成新订单号，否则拒绝
package orderserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OrderServer {

    public static HttpServer start() throws IOException {
        final AtomicLong orderCount = new AtomicLong(System.currentTimeMillis());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8090), 0);
        server.createContext("/order", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Matcher flowerNum = Pattern.compile("flowerNum=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
                boolean ok = flowerNum.find() && Integer.parseInt(flowerNum.group(1)) > 0;
                byte[] body = (ok ? "ORDER" + orderCount.incrementAndGet() : "refused").getBytes("UTF-8");
                exchange.sendResponseHeaders(ok ? 200 : 400, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start();
    }
}
