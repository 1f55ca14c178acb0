/*
 * Stands in for the broker's REST hosts that the home-screen widgets call (api.broker.example,
 * api.quotes.example, api.markets.example), which cannot be reached from here. It answers the
 * widget requests from its own data files (accounts.json, market.json beside this file): funds,
 * position P&L, holdings, quotes with the most-active/gainers/losers order, and index feeds are
 * computed from that data on every request. A missing or unknown bearer token gets 401.
 *
 * Run: java -cp <classes>:<gson.jar> example.api.BrokerApiServer [port] [dataDir]; point the app
 * at it with -Dorigin.widget.api=http://127.0.0.1:<port>.
 */
package example.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BrokerApiServer {
    /** How many quotes a most-active / gainers / losers list holds. */
    private static final int LIST_SIZE = 5;

    private final HttpServer server;
    private final Path dataDir;

    private BrokerApiServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BrokerApiServer start(int port, Path dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        BrokerApiServer api = new BrokerApiServer(http, dataDir);
        http.createContext("/", api::handle);
        http.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/example/api");
        System.out.println("Broker API stand-in at " + start(port, dir).baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JsonObject account = accountFor(exchange.getRequestHeaders().getFirst("Authorization"));
            if (account == null) {
                reply(exchange, 401, envelope("UNAUTHORIZED", "Missing or invalid token", null));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            JsonElement data;
            if ("POST".equals(method) && path.equals("/margin/trading-accounts/limit/fund")) {
                data = funds(account, formParam(body(exchange), "accountSettlementType"));
            } else if ("POST".equals(method) && path.equals("/books/position/cumulative")) {
                data = positions(account);
            } else if ("POST".equals(method) && path.equals("/reports/v2/portfolio/asset-summary")) {
                data = assetSummary(account);
            } else if ("GET".equals(method) && path.startsWith("/quote/") && path.endsWith("/NSE/NIFTY 50")) {
                data = topStocks(path.substring("/quote/".length(), path.indexOf("/NSE/")), "NIFTY 50");
            } else if ("GET".equals(method) && path.equals("/quote/indices/list")) {
                data = indices("equity", query(exchange, "exchg"));
            } else if ("GET".equals(method) && path.equals("/quote/currencies")) {
                data = indices("currencies", null);
            } else if ("GET".equals(method) && path.equals("/quote/commodities")) {
                data = indices("commodities", null);
            } else if ("GET".equals(method) && path.equals("/quote/v1/globalfeed")) {
                data = worldIndices();
            } else {
                reply(exchange, 404, envelope("NOT_FOUND", "No such endpoint: " + method + " " + path, null));
                return;
            }
            if (data == null) {
                reply(exchange, 400, envelope("BAD_REQUEST", "Unknown request value", null));
                return;
            }
            reply(exchange, 200, envelope("OK", "Success", data));
        } catch (RuntimeException e) {
            reply(exchange, 500, envelope("INTERNAL_SERVER_ERROR", String.valueOf(e), null));
        }
    }

    // ---- data ----

    private JsonObject load(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private JsonObject accountFor(String authorization) throws IOException {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        String token = authorization.substring("Bearer ".length()).trim();
        if (token.isEmpty()) return null;
        for (JsonElement e : load("accounts.json").getAsJsonArray("accounts")) {
            if (token.equals(e.getAsJsonObject().get("token").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private Map<String, JsonObject> quotes() throws IOException {
        Map<String, JsonObject> bySymbol = new HashMap<>();
        for (JsonElement e : load("market.json").getAsJsonArray("quotes")) {
            bySymbol.put(e.getAsJsonObject().get("symbol").getAsString(), e.getAsJsonObject());
        }
        return bySymbol;
    }

    // ---- answers ----

    /** Available limit of one settlement type (NORMAL when none is given): cash + collateral + pay-in - margin used. */
    private JsonElement funds(JsonObject account, String settlementType) {
        String type = settlementType == null || settlementType.isEmpty() ? "NORMAL" : settlementType;
        JsonObject funds = account.getAsJsonObject("funds").getAsJsonObject(type);
        if (funds == null) return null;
        BigDecimal available = dec(funds, "cashBalance").add(dec(funds, "collateral")).add(dec(funds, "payin"))
                .subtract(dec(funds, "marginUsed"));
        JsonObject limit = new JsonObject();
        limit.addProperty("totalAvailableLimit", money(available));
        JsonObject data = new JsonObject();
        data.add("totalAvailableLimitDetails", limit);
        return data;
    }

    /** Per position: booked P&L on the closed quantity, unrealised P&L of the open quantity at the last price. */
    private JsonElement positions(JsonObject account) throws IOException {
        Map<String, JsonObject> quotes = quotes();
        JsonArray out = new JsonArray();
        for (JsonElement e : account.getAsJsonArray("positions")) {
            JsonObject p = e.getAsJsonObject();
            BigDecimal buyQty = dec(p, "buyQty"), sellQty = dec(p, "sellQty");
            BigDecimal buyAvg = dec(p, "buyAvg"), sellAvg = dec(p, "sellAvg");
            BigDecimal closed = buyQty.min(sellQty);
            BigDecimal booked = closed.multiply(sellAvg.subtract(buyAvg));
            BigDecimal open = buyQty.subtract(sellQty);
            BigDecimal ltp = dec(quotes.get(p.get("symbol").getAsString()), "ltp");
            BigDecimal unrealized = open.signum() > 0 ? open.multiply(ltp.subtract(buyAvg))
                    : open.signum() < 0 ? open.negate().multiply(sellAvg.subtract(ltp)) : BigDecimal.ZERO;
            JsonObject row = new JsonObject();
            row.addProperty("symbol", p.get("symbol").getAsString());
            row.addProperty("netQty", open.toPlainString());
            row.addProperty("bookedPL", money(booked));
            row.addProperty("unrealizedGainLoss", money(unrealized));
            out.add(row);
        }
        return out;
    }

    /** Holdings with their last price and previous close; invested and current value per holding. */
    private JsonElement assetSummary(JsonObject account) throws IOException {
        Map<String, JsonObject> quotes = quotes();
        JsonArray list = new JsonArray();
        for (JsonElement e : account.getAsJsonArray("holdings")) {
            JsonObject h = e.getAsJsonObject();
            JsonObject q = quotes.get(h.get("symbol").getAsString());
            BigDecimal quantity = dec(h, "quantity");
            JsonObject row = new JsonObject();
            row.addProperty("symbol", h.get("symbol").getAsString());
            row.addProperty("companyName", h.get("companyName").getAsString());
            row.addProperty("quantity", quantity);
            row.addProperty("cost_wc", dec(h, "costWithCharges"));
            row.addProperty("costWithCharges", dec(h, "costWithCharges"));
            row.addProperty("ltp", money(dec(q, "ltp")));
            row.addProperty("pclose", money(dec(q, "pclose")));
            row.addProperty("investmentValue", quantity.multiply(dec(q, "ltp")).setScale(2, RoundingMode.HALF_UP));
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("tradingAssetDetailsList", list);
        return data;
    }

    /** The index's quotes ordered by volume (mostactive) or by % change (topgainer up, toploser down). */
    private JsonElement topStocks(String kind, String index) throws IOException {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : quotes().values()) {
            if (!index.equals(q.get("index").getAsString())) continue;
            JsonObject row = changeRow(q);
            row.addProperty("name", q.get("name").getAsString());
            row.addProperty("series", "EQ");
            row.addProperty("vtt", q.get("volume").getAsString());
            rows.add(row);
        }
        Comparator<JsonObject> byChange = Comparator.comparing(r -> new BigDecimal(r.get("chgp").getAsString()));
        switch (kind) {
            case "mostactive":
                rows.sort(Comparator.comparing((JsonObject r) -> new BigDecimal(r.get("vtt").getAsString())).reversed());
                break;
            case "topgainer":
                rows.removeIf(r -> new BigDecimal(r.get("chgp").getAsString()).signum() <= 0);
                rows.sort(byChange.reversed());
                break;
            case "toploser":
                rows.removeIf(r -> new BigDecimal(r.get("chgp").getAsString()).signum() >= 0);
                rows.sort(byChange);
                break;
            default:
                return null;
        }
        JsonArray out = new JsonArray();
        rows.stream().limit(LIST_SIZE).forEach(out::add);
        return out;
    }

    private JsonElement indices(String group, String exchange) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : load("market.json").getAsJsonObject("indices").getAsJsonArray(group)) {
            JsonObject i = e.getAsJsonObject();
            if (exchange != null && !exchange.equals(i.get("exchange").getAsString())) continue;
            JsonObject row = changeRow(i);
            row.addProperty("name", i.get("name").getAsString());
            out.add(row);
        }
        return out;
    }

    private JsonElement worldIndices() throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : load("market.json").getAsJsonObject("indices").getAsJsonArray("world")) {
            JsonObject i = e.getAsJsonObject();
            BigDecimal close = dec(i, "close"), prev = dec(i, "PrevClose");
            BigDecimal chg = close.subtract(prev);
            JsonObject row = new JsonObject();
            row.addProperty("indexname", i.get("indexname").getAsString());
            row.addProperty("Country", i.get("Country").getAsString());
            row.addProperty("date", i.get("date").getAsString());
            row.addProperty("close", close);
            row.addProperty("PrevClose", prev);
            row.addProperty("Chg", chg.setScale(2, RoundingMode.HALF_UP));
            row.addProperty("PChg", percent(chg, prev));
            out.add(row);
        }
        return out;
    }

    /** symbol, ltp, pclose, close, chg = ltp - pclose and chgp = chg / pclose * 100, as text. */
    private static JsonObject changeRow(JsonObject q) {
        BigDecimal ltp = dec(q, "ltp"), pclose = dec(q, "pclose");
        BigDecimal chg = ltp.subtract(pclose);
        JsonObject row = new JsonObject();
        row.addProperty("symbol", q.get("symbol").getAsString());
        row.addProperty("ltp", ltp.toPlainString());
        row.addProperty("pclose", pclose.toPlainString());
        row.addProperty("close", pclose.toPlainString());
        row.addProperty("chg", money(chg));
        row.addProperty("chgp", percent(chg, pclose).toPlainString());
        return row;
    }

    // ---- helpers ----

    private static BigDecimal dec(JsonObject o, String key) {
        return o == null || !o.has(key) ? BigDecimal.ZERO : o.get(key).getAsBigDecimal();
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal percent(BigDecimal change, BigDecimal base) {
        return base.signum() == 0 ? BigDecimal.ZERO.setScale(2)
                : change.multiply(BigDecimal.valueOf(100)).divide(base, 2, RoundingMode.HALF_UP);
    }

    private static JsonObject envelope(String status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("httpStatus", status);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String formParam(String body, String name) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String query(HttpExchange exchange, String name) {
        String q = exchange.getRequestURI().getRawQuery();
        return q == null ? null : formParam(q, name);
    }

    private static void reply(HttpExchange exchange, int status, JsonObject json) throws IOException {
        byte[] bytes = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
