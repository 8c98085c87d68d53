// Part of the replacement servers for tests and runs (the real servers can't be had here): the entry point.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

/**
 * Starts the data server (HTTP), the "Hisense" server (HTTP), the IM server (TCP) and the voice relay (UDP) on
 * 127.0.0.1, all sharing one store loaded from data.json. Port 0 picks a free port; the getters give the real ones.
 */
public final class ReplacementServers {
    private final HttpServer data, hisense;
    private final ImServer im;
    private final UdpRelay udp;
    private final Store st;
    private McuServer mcu;

    private ReplacementServers(Store st, int httpPort, int hisensePort, int imPort, int udpPort) throws IOException {
        this.st = st;
        data = Http.serve(httpPort, new DataServer(st));
        hisense = Http.serve(hisensePort, new HisenseServer(st));
        im = new ImServer(st, imPort);
        udp = new UdpRelay(st, udpPort);
    }

    /** Free ports; data.json from dataDir if it has one, else stubs/server/data.json; uploads go to dataDir/files. */
    public static ReplacementServers start(File dataDir) throws IOException {
        return start(dataDir, null, 0, 0, 0, 0);
    }

    public static ReplacementServers start(File dataDir, File dataJson, int httpPort, int hisensePort, int imPort, int udpPort) throws IOException {
        if (dataJson == null) dataJson = new File(dataDir, "data.json").isFile() ? new File(dataDir, "data.json") : new File("stubs/server/data.json");
        return new ReplacementServers(new Store(dataJson, dataDir), httpPort, hisensePort, imPort, udpPort);
    }

    public int httpPort() {
        return data.getAddress().getPort();
    }

    public int hisensePort() {
        return hisense.getAddress().getPort();
    }

    public int imPort() {
        return im.port();
    }

    public int udpPort() {
        return udp.port();
    }

    /** The MCU stand-in (its ports are fixed and below 1024, so it is started only where needed). */
    public McuServer startMcu() throws IOException {
        return mcu = new McuServer(st);
    }

    /** One list of the store as JSON, for checking what the app sent. */
    public String list(String name) {
        synchronized (st) {
            return st.array(name).toString();
        }
    }

    public void stop() {
        data.stop(0);
        hisense.stop(0);
        udp.close();
        try {
            if (mcu != null) mcu.close();
            im.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** --http 8080 --hisense 8081 --im 9090 --udp 9091 --data DIR [--json FILE] */
    public static void main(String[] args) throws IOException, InterruptedException {
        int http = 8080, his = 8081, imp = 9090, up = 9091;
        File dir = new File("target/stub-data"), json = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            String v = args[i + 1];
            switch (args[i]) {
                case "--http": http = Integer.parseInt(v); break;
                case "--hisense": his = Integer.parseInt(v); break;
                case "--im": imp = Integer.parseInt(v); break;
                case "--udp": up = Integer.parseInt(v); break;
                case "--data": dir = new File(v); break;
                case "--json": json = new File(v); break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        ReplacementServers s = start(dir, json, http, his, imp, up);
        System.out.println("data server    http://127.0.0.1:" + s.httpPort() + "/webserver/");
        System.out.println("Hisense server http://127.0.0.1:" + s.hisensePort() + "/ (app main-web)");
        System.out.println("IM server      127.0.0.1:" + s.imPort() + ", UDP relay " + s.udpPort());
        Thread.currentThread().join();
    }
}
