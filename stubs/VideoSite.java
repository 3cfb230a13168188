/*
 * Stand-in for the video sites, which can't be reached from here: a small HTTP server on localhost
 * that serves the files of a folder and answers a Range request with 206 and just those bytes.
 * Start it with: java stubs/VideoSite.java PORT FOLDER
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class VideoSite
{
    public static HttpServer start(int port, Path folder) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(exchange, folder.toAbsolutePath().normalize()));
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, Path folder) throws IOException
    {
        Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file))
        {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        int from = 0;
        int to = body.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        // Only a single "bytes=start-end" or "bytes=start-" range is read here, and every parsed
        // range gets 206. A server following the HTTP standard answers a range that starts past
        // the end with 416.
        if (range != null && range.startsWith("bytes="))
        {
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0]);
            to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        exchange.sendResponseHeaders(status, to - from + 1);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body, from, to - from + 1);
        }
    }

    public static void main(String[] args) throws IOException
    {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }
}
