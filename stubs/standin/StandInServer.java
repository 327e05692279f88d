/*
 * Stand-in server (not part of the app). It replaces, on this machine, the servers the app talks to: the payment API
 * and its bank pages, the analytics collector and the log upload. Each part adds its handlers in start().
 * It listens on 127.0.0.1:8085, the address R.string.base_url names; one process at a time holds it (a file lock), so
 * test runs that start it in-process wait for each other instead of clashing on the port.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;

public final class StandInServer {

    public static final int PORT = 8085;

    private static HttpServer server;
    /** Kept, so the lock lasts as long as the process (an unreferenced channel is closed when collected). */
    private static java.nio.channels.FileLock held;

    private StandInServer() {}

    /** Starts the server in this process, once; waits while another process holds it. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        File lock = new File(System.getProperty("java.io.tmpdir"), "standin-server-" + PORT + ".lock");
        held = new RandomAccessFile(lock, "rw").getChannel().lock();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        PaymentApi.register(server);
        CoreActions.register();
        OtpApi.register();
        DirectDebitApi.register(server);
        IpgApi.register(server);
        DtCollector.register(server);
        LogUpload.register(server);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/");
    }
}
