// Stand-in for the web servers the app names (update.example for the filter version and file,
// s.shortlink.example for link texts, and the activation address). The start and the tests make it
// the JVM's HTTP proxy (http.proxyHost/http.proxyPort, see TestHost), so no request leaves the host.
// A GET is answered with the file of the given folder named like the last segment of the request's
// path (reqver.php, filter.txt, the link's code), 404 when there is none; every POST, the activation
// request, is refused with 403 "no".
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class WebServer
{
    private static HttpServer server;

    /** Starts serving folder on a free port of 127.0.0.1 and returns that port. */
    public static int start(final File folder) throws IOException
    {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        return server.getAddress().getPort();
    }

    public static void stop()
    {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException
    {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        byte[] body = "no".getBytes();
        int status = 403;
        if (exchange.getRequestMethod().equals("GET"))
        {
            status = file.isFile() ? 200 : 404;
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }
}
