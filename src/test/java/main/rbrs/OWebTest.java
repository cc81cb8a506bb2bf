/*
 * Checks OWeb's two fetchers against a JDK HttpServer on a free local port. One path sends a
 * Content-Length and one sends length 0, which this server sends chunked; any other path gets a
 * 404. DownFile returns bytes only for the sized body and null otherwise. GetUrl returns the text
 * and null on a missing path.
 */
package main.rbrs;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The download rests on OWeb: a body with its length is taken whole, anything else is refused. */
@RunWith(RobolectricTestRunner.class)
public class OWebTest {
    private HttpServer server;
    private String base;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sized", ex -> {
            byte[] b = "abc\ndef".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.createContext("/chunked", ex -> {
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("abc".getBytes("UTF-8"));
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downFileTakesSizedBodiesOnly() {
        assertArrayEquals("abc\ndef".getBytes(), OWeb.DownFile(base + "/sized"));
        assertNull(OWeb.DownFile(base + "/chunked"));
        assertNull(OWeb.DownFile(base + "/missing"));
    }

    @Test
    public void getUrlEndsEachLineAndFailsToNull() {
        // Two lines come back as "abc\ndef\n": the last line also gets its newline.
        assertEquals("abc\ndef\n", OWeb.GetUrl(base + "/sized"));
        assertNull(OWeb.GetUrl(base + "/missing"));
    }
}
