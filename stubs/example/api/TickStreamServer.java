/*
 * Stands in for the broker's streaming host, the WebSocket that WidgetRefreshService opens
 * (`origin.widget.socket`), which cannot be reached from here. Each client that connects gets a
 * tick every second, computed from market.json beside this file: every quote's last price moved by
 * a small step that depends on the tick's number (rounded to the 0.05 price step), with its change
 * against the previous close. The WebSocket protocol is Java-WebSocket's.
 *
 * Run: java -cp <classes>:<gson.jar>:<Java-WebSocket.jar>:<slf4j-api.jar> example.api.TickStreamServer [port] [dataDir];
 * point the app at it with -Dorigin.widget.socket=ws://127.0.0.1:<port>/.
 */
package example.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TickStreamServer extends WebSocketServer {
    private static final BigDecimal PRICE_STEP = new BigDecimal("0.05");

    private final Path dataDir;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Map<WebSocket, ScheduledFuture<?>> streams = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private TickStreamServer(int port, Path dataDir) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.dataDir = dataDir;
        setReuseAddr(true);
    }

    /** Starts the server on 127.0.0.1 once it listens; port 0 picks a free port. */
    public static TickStreamServer start(int port, Path dataDir) throws InterruptedException {
        TickStreamServer server = new TickStreamServer(port, dataDir);
        server.start();
        server.started.await(10, TimeUnit.SECONDS);
        return server;
    }

    public String url() {
        return "ws://127.0.0.1:" + getPort() + "/";
    }

    public void shutdown() throws InterruptedException {
        timer.shutdownNow();
        stop(1000);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9418;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/example/api");
        System.out.println("Tick stream stand-in at " + start(port, dir).url());
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket client, ClientHandshake handshake) {
        int[] tick = {0};
        streams.put(client, timer.scheduleAtFixedRate(() -> {
            if (client.isOpen()) client.send(tick(++tick[0]).toString());
        }, 1, 1, TimeUnit.SECONDS));
    }

    @Override
    public void onClose(WebSocket client, int code, String reason, boolean remote) {
        ScheduledFuture<?> stream = streams.remove(client);
        if (stream != null) stream.cancel(false);
    }

    @Override
    public void onMessage(WebSocket client, String message) {
        // Clients only listen.
    }

    @Override
    public void onError(WebSocket client, Exception e) {
        System.err.println("Tick stream stand-in: " + e);
        if (client == null) started.countDown();
    }

    /** Tick [number]: each quote of market.json with its moved last price and its change against the previous close. */
    private JsonObject tick(int number) {
        JsonArray quotes = new JsonArray();
        JsonArray market;
        try {
            market = JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve("market.json")), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("quotes");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < market.size(); i++) {
            JsonObject quote = market.get(i).getAsJsonObject();
            BigDecimal close = quote.get("pclose").getAsBigDecimal();
            // A step of -3..+3 hundredths of a percent, different for each quote and tick.
            BigDecimal move = BigDecimal.valueOf((number * (i + 1)) % 7 - 3, 4);
            BigDecimal ltp = quote.get("ltp").getAsBigDecimal().multiply(BigDecimal.ONE.add(move))
                    .divide(PRICE_STEP, 0, RoundingMode.HALF_UP).multiply(PRICE_STEP);
            BigDecimal change = ltp.subtract(close);
            JsonObject moved = new JsonObject();
            moved.addProperty("symbol", quote.get("symbol").getAsString());
            moved.addProperty("ltp", ltp);
            moved.addProperty("change", change);
            moved.addProperty("pchange", close.signum() == 0 ? BigDecimal.ZERO
                    : change.multiply(BigDecimal.valueOf(100)).divide(close, 2, RoundingMode.HALF_UP));
            quotes.add(moved);
        }
        JsonObject tick = new JsonObject();
        tick.addProperty("type", "tick");
        tick.addProperty("seq", number);
        tick.add("quotes", quotes);
        return tick;
    }
}
