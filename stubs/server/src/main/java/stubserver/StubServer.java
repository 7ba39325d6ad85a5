/*
 * Stand-in for the community web service (an ASMX SOAP 1.1 service at StaticBean.URL): a small
 * HTTP server on 127.0.0.1 that answers the app's SOAP calls from in-memory data seeded from
 * data.json, and serves the pictures of its web root. Start: mvn -q -f stubs/server/pom.xml compile
 * exec:java (see the README).
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

    public static final String SERVICE_PATH = "/AppService.asmx";
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private final HttpServer http;
    private final ExecutorService executor;
    private final Registry registry;
    private final Data data;

    private StubServer(HttpServer http, ExecutorService executor, Registry registry, Data data) {
        this.http = http;
        this.executor = executor;
        this.registry = registry;
        this.data = data;
    }

    /** Starts the service on 127.0.0.1:port (0 picks a free port) with the data of dataFile. */
    public static StubServer start(int port, String dataFile) throws IOException {
        Data data = Data.load(dataFile);
        Registry registry = Registry.standard();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(SERVICE_PATH, new SoapHandler(registry, data));
        http.createContext("/", new WebRoot(data));
        data.webRoot = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        return new StubServer(http, executor, registry, data);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The service URL, the value the app's R.string.URL holds for the default port. */
    public String url() {
        return "http://127.0.0.1:" + port() + SERVICE_PATH;
    }

    public Data data() {
        return data;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Arguments: [port] [data file]; else the system properties stubserver.port and stubserver.data. */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "8090"));
        String dataFile = args.length > 1 ? args[1] : System.getProperty("stubserver.data", DEFAULT_DATA);
        StubServer server = start(port, dataFile);
        System.out.println("Community web service stand-in at " + server.url()
                + " (" + server.registry.size() + " methods, data " + dataFile + "); Ctrl-C stops it.");
        Thread.currentThread().join();
    }
}
