// Stand-in for the shop's server (the real one can't be had here): serves the shop's /mobilev2/*.php
// protocol and /images/ from a JSON data file, with a real cart; used by the start and the tests.
package com.rentevel.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {
    private static final String IMAGE_BASE = "https://shop.example/images/";

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer server;
    private final JsonObject data;
    private final Path imageDir;
    private final Map<String, List<JsonObject>> carts = new HashMap<>();
    private int nextRowId = 1;

    private ShopServer(JsonObject data, Path imageDir) throws IOException {
        this.data = data;
        this.imageDir = imageDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
    }

    public static ShopServer start(String dataFile) throws IOException {
        Path file = Paths.get(dataFile).toAbsolutePath().normalize();
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            ShopServer s = new ShopServer(JsonParser.parseReader(r).getAsJsonObject(), file.getParent().resolve("images"));
            s.server.start();
            return s;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            requests.add(name);
            if (path.startsWith("/images/")) {
                Path img = imageDir.resolve(name);
                if (Files.isRegularFile(img)) {
                    send(ex, 200, "image/png", Files.readAllBytes(img));
                } else {
                    send(ex, 404, message(0, "Not found", -1));
                }
                return;
            }
            Map<String, String> p = params(ex);
            JsonObject answer = path.startsWith("/mobilev2/") && name.endsWith(".php")
                    ? answer(name.substring(0, name.length() - 4), p) : null;
            send(ex, answer == null ? 404 : 200, answer == null ? message(0, "Not found", -1) : answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, message(0, String.valueOf(e), -1));
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String endpoint, Map<String, String> p) {
        String key = p.getOrDefault("user_id", "0") + "|" + p.getOrDefault("token", "");
        switch (endpoint) {
            case "app_setting": return obj("success", 1, "data", data.has("settings") ? data.get("settings") : new JsonObject());
            case "app_slider": return list("slider", "id", "name", "image", "type", "redirection_id");
            case "app_categories": return list("categories", "id", "name", "image");
            case "app_banners": return list("banners", "id", "name", "image");
            case "app_home_product": return homeProducts();
            case "app_products_list": return productList(p);
            case "app_products_detail": {
                JsonObject prod = findProduct(p.get("prod_id"));
                return prod == null ? obj("success", 0, "data", new JsonObject()) : obj("success", 1, "data", product(prod));
            }
            case "app_my_cart": return myCart(key);
            case "app_cart_check": return cartCheck(key, p.get("prod_id"));
            case "app_add_cart": return addCart(key, p.get("cart_product"));
            case "app_update_cart": return updateCart(key, p.get("cart_id"), p.get("cart_product"));
            default: return null;
        }
    }

    // ---- catalogue ----

    private JsonObject list(String listKey, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(data, listKey)) {
            JsonObject o = new JsonObject();
            for (String f : fields) o.addProperty(f, f.equals("image") ? imageUrl(str(e, f)) : str(e, f));
            out.add(o);
        }
        return obj("success", 1, "data", out);
    }

    private JsonObject homeProducts() {
        JsonArray out = new JsonArray();
        for (JsonElement e : array(data, "sections")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject sec = obj("id", str(in, "id"), "name", str(in, "name"));
            List<JsonObject> prods = new ArrayList<>();
            if (in.has("products")) { // a deal
                sec.addProperty("start_date", str(in, "start_date"));
                sec.addProperty("end_date", str(in, "end_date"));
                for (JsonElement id : array(in, "products")) {
                    JsonObject prod = findProduct(id.getAsString());
                    if (prod != null) prods.add(prod);
                }
            } else {
                List<JsonObject> all = categoryProducts(str(in, "id"));
                prods = all.subList(0, Math.min(10, all.size()));
            }
            JsonArray arr = new JsonArray();
            for (JsonObject prod : prods) arr.add(product(prod));
            sec.add("products", obj("success", prods.isEmpty() ? "0" : "1", "data", arr));
            out.add(sec);
        }
        return obj("success", 1, "data", out);
    }

    private JsonObject productList(Map<String, String> p) {
        String catId = p.getOrDefault("cat_id", "");
        JsonElement cat = null;
        for (JsonElement e : array(data, "categories")) if (str(e, "id").equals(catId)) cat = e;
        if (cat == null) return obj("success", 0, "data", new JsonArray());
        List<JsonObject> all = categoryProducts(catId);
        int from = Math.max(0, toInt(p.get("ofstr"), 0)), count = Math.max(0, toInt(p.get("ofend"), 10));
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && i < from + count; i++) page.add(product(all.get(i)));
        JsonObject prods = obj("success", page.size() == 0 ? 0 : 1, "total_prods", all.size(), "data", page);
        JsonArray arr = new JsonArray();
        arr.add(obj("name", str(cat, "name"), "products", prods));
        return obj("success", 1, "data", arr);
    }

    private List<JsonObject> categoryProducts(String catId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array(data, "products")) if (str(e, "cat_id").equals(catId)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject findProduct(String id) {
        for (JsonElement e : array(data, "products")) if (str(e, "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject product(JsonObject in) {
        String url = imageUrl(str(in, "image"));
        JsonObject o = obj("id", str(in, "id"), "name", str(in, "name"), "price", str(in, "price"),
                "sprice", str(in, "sprice"), "qty", str(in, "qty"), "image", url,
                "featured_image", url, "featured_image_small", url);
        JsonObject attribute = obj("success", 0), prices = new JsonObject();
        if (in.has("variants")) {
            JsonObject v = in.getAsJsonObject("variants");
            String mainId = str(v, "mainId");
            JsonArray values = new JsonArray();
            for (JsonElement e : array(v, "values")) {
                values.add(obj("mainId", mainId, "filterId", str(e, "filterId"), "mainName", str(v, "main"), "name", str(e, "name")));
                prices.add(mainId + "_" + str(e, "filterId"), obj("price", str(e, "price"), "sale_price", str(e, "sale_price")));
            }
            JsonArray groups = new JsonArray();
            groups.add(obj("values", obj("data", values)));
            attribute = obj("success", 1, "data", groups);
        }
        o.add("attribute", attribute);
        o.add("attribute_price", obj("data", prices));
        o.add("attribute_image", new JsonObject());
        return o;
    }

    // ---- cart (all access synchronized on this) ----

    private synchronized List<JsonObject> cart(String key) {
        return carts.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private synchronized JsonObject myCart(String key) {
        List<JsonObject> rows = cart(key);
        BigDecimal total = BigDecimal.ZERO;
        JsonArray arr = new JsonArray();
        for (JsonObject row : rows) {
            total = total.add(new BigDecimal(str(row, "total_price")));
            arr.add(row.deepCopy());
        }
        boolean any = !rows.isEmpty();
        return obj("success", any ? 1 : 0, "count", rows.size(),
                "total", any ? total.setScale(2, RoundingMode.HALF_UP).toPlainString() : "0",
                "ship_charge", any ? str(data, "ship_charge") : "0", "data", arr);
    }

    private synchronized JsonObject cartCheck(String key, String prodId) {
        JsonArray found = new JsonArray();
        for (JsonObject row : cart(key)) if (str(row, "prod_id").equals(prodId)) found.add(row.deepCopy());
        return obj("success", found.size() == 0 ? 0 : 1, "available_products", found);
    }

    private synchronized JsonObject addCart(String key, String cartProduct) {
        List<JsonObject> rows = cart(key);
        for (JsonElement in : JsonParser.parseString(cartProduct).getAsJsonArray()) {
            JsonObject prod = findProduct(str(in, "prod_id"));
            if (prod == null) return message(0, "No such product", rows.size());
            String qty = str(in, "qty"), price = str(in, "price");
            JsonObject extra = extraObject(in.getAsJsonObject().get("extra"));
            JsonArray extraList = new JsonArray();
            for (Map.Entry<String, JsonElement> x : extra.entrySet()) {
                extraList.add(obj("main", x.getKey(), "sub", x.getValue().isJsonPrimitive() ? x.getValue().getAsString() : x.getValue().toString()));
            }
            String total = new BigDecimal(price).multiply(new BigDecimal(qty)).setScale(2, RoundingMode.HALF_UP).toPlainString();
            rows.add(obj("id", String.valueOf(nextRowId++), "name", str(prod, "name"), "prod_id", str(prod, "id"), "qty", qty, "price", price,
                    "total_price", total, "cart_product", obj("extra", extraList),
                    "extra", extra.toString(), "image", imageUrl(str(prod, "image"))));
        }
        return message(1, "Added to cart", rows.size());
    }

    private synchronized JsonObject updateCart(String key, String cartId, String cartProduct) {
        List<JsonObject> rows = cart(key);
        for (JsonObject row : rows) {
            if (!str(row, "id").equals(cartId)) continue;
            JsonElement in = JsonParser.parseString(cartProduct).getAsJsonArray().get(0);
            row.addProperty("qty", str(in, "qty"));
            row.addProperty("total_price", str(in, "total_price"));
            return message(1, "Cart updated", rows.size());
        }
        return message(0, "No such cart row", rows.size());
    }

    /** The variant object sent as "extra": an object, a string holding one, or nothing. */
    private static JsonObject extraObject(JsonElement extra) {
        if (extra != null && extra.isJsonObject()) return extra.getAsJsonObject();
        if (extra != null && extra.isJsonPrimitive()) {
            try {
                JsonElement parsed = JsonParser.parseString(extra.getAsString());
                if (parsed.isJsonObject()) return parsed.getAsJsonObject();
            } catch (RuntimeException ignored) { // a plain string: no variant
            }
        }
        return new JsonObject();
    }

    // ---- helpers ----

    /** A JSON object from key, value pairs (String, Number or JsonElement values). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], ((JsonElement) v).deepCopy());
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }

    private static JsonObject message(int success, String msg, int count) {
        JsonObject o = obj("success", success, "data", obj("msg", msg));
        if (count >= 0) o.addProperty("count", count);
        return o;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String imageUrl(String name) {
        return name.isEmpty() ? "" : IMAGE_BASE + name;
    }

    private static int toInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        try (InputStream in = ex.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
