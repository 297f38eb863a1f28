package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on loopback that
 * answers the paths the app calls, computing each answer from the request and the data file
 * backend-data.json (stations, parking lots, cars' violations, orders per phone).
 * A request is a form POST whose field "param" holds {"data":{...}}; an answer is
 * {"successFlag":"Y" or "N","message":...,"data":...}.
 * SMS stands in too: getSmsCode makes a random code and prints it. Balance and card activation
 * are purchases: a balance is 0 and no card code is valid unless a test's own call sets one.
 * Run alone: java stubs.server.BackendServer [port] (the port of the app's server_address setting
 * by default).
 */
public class BackendServer {

    static final int PAGE_SIZE = 5;
    private static final long YEAR_MS = 365L * 24 * 3600 * 1000;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer http;
    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Set<String> cardCodes = ConcurrentHashMap.newKeySet();
    private final List<JsonObject> suggestions = new CopyOnWriteArrayList<>();

    public BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json")) {
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + port;
        route("/shApi/rpcUser/getSmsCode", this::getSmsCode);
        route("/shApi/rpcUser/login", this::login);
        route("/shApi/rpcUser/getNewUserInfo", this::getNewUserInfo);
        route("/shApi/rpcUser/suggest", this::suggest);
        route("/shApi/rpcUser/activeCard", this::activeCard);
        route("/shApi/rpcUser/queryVio", this::queryVio);
        route("/shApi/rpcUser/queryThreePart", this::queryThreePart);
        route("/shApi/rpcOil/queryOilPage", this::queryOilPage);
        route("/shApi/rpcOil/queryOilDetail", this::queryOilDetail);
        route("/shApi/rpcOil/queryOpenOilPage", this::queryOpenOilPage);
        // The stations' logos: one placeholder picture.
        http.createContext("/logo/", exchange -> {
            try (InputStream in = BackendServer.class.getResourceAsStream("/logo.png")) {
                send(exchange, "image/png", in.readAllBytes());
            }
        });
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : portOfAppSetting(Path.of("src/main/res/values/strings.xml"));
        new BackendServer(port).start();
        System.out.println("backend stand-in on 127.0.0.1:" + port);
    }

    /** The port named by the app's server_address setting. */
    public static int portOfAppSetting(Path strings) throws IOException {
        Matcher m = Pattern.compile("name=\"server_address\"[^>]*>[^<]*:(\\d+)/?<").matcher(Files.readString(strings));
        if (!m.find()) {
            throw new IllegalStateException("no server_address in " + strings);
        }
        return Integer.parseInt(m.group(1));
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    // What the stand-ins of outside services leave to a test's own call.

    /** The last SMS code sent to phone, as its owner reads it. */
    public String smsCodeSentTo(String phone) {
        return smsCodes.get(phone);
    }

    /** Makes code a valid activation code, once. */
    public void registerCardCode(String code) {
        cardCodes.add(code);
    }

    /** Sets the balance of a user that has logged in. */
    public void setBalance(String phone, double amount) {
        users.get(phone).addProperty("amount", amount);
    }

    public List<JsonObject> suggestions() {
        return suggestions;
    }

    // The paths.

    private JsonObject getSmsCode(JsonObject request) {
        String phone = text(request, "phone");
        if (!phone.matches("\\d{11}")) {
            return refuse("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[SMS to " + phone + "] 验证码 " + code);
        return answer(new JsonPrimitive("验证码已发送"));
    }

    private JsonObject login(JsonObject request) {
        String phone = text(request, "phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(text(request, "verifyCode"))) {
            return refuse("验证码错误");
        }
        smsCodes.remove(phone);
        return wrapped(users.computeIfAbsent(phone, this::newUser));
    }

    private JsonObject newUser(String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("id", String.valueOf(users.size() + 1));
        user.addProperty("userName", "用户" + phone.substring(7));
        user.addProperty("userCode", "U" + phone);
        user.addProperty("phone", phone);
        user.addProperty("isMember", "N");
        user.addProperty("expireTime", "");
        user.addProperty("amount", 0.0);
        for (String key : new String[]{"servicePhone", "serviceTime", "aboutUsUrl"}) {
            user.add(key, data.get(key));
        }
        return user;
    }

    private JsonObject getNewUserInfo(JsonObject request) {
        JsonObject user = users.get(text(request, "phone"));
        return user == null ? refuse("用户不存在") : wrapped(user);
    }

    private JsonObject suggest(JsonObject request) {
        if (text(request, "message").trim().isEmpty()) {
            return refuse("反馈内容不能为空");
        }
        suggestions.add(request);
        return answer(new JsonPrimitive("反馈成功"));
    }

    private JsonObject activeCard(JsonObject request) {
        JsonObject user = users.get(text(request, "phone"));
        if (user == null) {
            return refuse("用户不存在");
        }
        if (!cardCodes.remove(text(request, "activeCode"))) {
            return refuse("激活码无效");
        }
        user.addProperty("isMember", "Y");
        user.addProperty("expireTime", String.valueOf(System.currentTimeMillis() + YEAR_MS));
        return wrapped(user);
    }

    private JsonObject queryVio(JsonObject request) {
        for (JsonElement car : data.getAsJsonArray("cars")) {
            JsonObject c = car.getAsJsonObject();
            boolean same = true;
            for (String key : new String[]{"carNo", "engineNumber", "frameNumber", "carType"}) {
                same &= text(c, key).equalsIgnoreCase(text(request, key));
            }
            if (same) {
                return wrapped(c.getAsJsonArray("records"));
            }
        }
        return wrapped(new JsonArray());
    }

    private JsonObject queryThreePart(JsonObject request) {
        List<JsonObject> lots = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("parkingLots")) {
            JsonObject lot = element.getAsJsonObject();
            double meters = meters(request, lot);
            if (meters <= number(request, "distance")) {
                JsonObject row = new JsonObject();
                row.add("partName", lot.get("partName"));
                row.add("address", lot.get("address"));
                row.addProperty("jingdu", text(lot, "lng"));
                row.addProperty("weidu", text(lot, "lat"));
                row.addProperty("distance", String.valueOf(Math.round(meters)));
                lots.add(row);
            }
        }
        lots.sort(Comparator.comparingDouble(row -> number(row, "distance")));
        return wrapped(gson.toJsonTree(lots));
    }

    private JsonObject queryOilPage(JsonObject request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("stations")) {
            JsonObject station = element.getAsJsonObject();
            JsonObject grade = grade(station, text(request, "oilType"));
            double meters = meters(request, station);
            if (grade != null && meters <= number(request, "distance")) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"gasId", "gasName", "gasAddress"}) {
                    row.add(key, station.get(key));
                }
                row.add("gasAddressLatitude", station.get("lat"));
                row.add("gasAddressLongitude", station.get("lng"));
                row.addProperty("gasLogoSmall", logo(station));
                row.addProperty("distance", Math.round(meters));
                row.addProperty("localPrice", money(number(grade, "localPrice")));
                row.addProperty("cutPrice", money(number(grade, "stationPrice") - number(grade, "localPrice")));
                rows.add(row);
            }
        }
        // Order "0" puts the lowest price first, any other the nearest.
        Comparator<JsonObject> nearest = Comparator.comparingDouble(row -> number(row, "distance"));
        rows.sort("0".equals(text(request, "order"))
                ? Comparator.<JsonObject>comparingDouble(row -> number(row, "localPrice")).thenComparing(nearest) : nearest);
        return wrapped(page(rows, request));
    }

    private JsonObject queryOilDetail(JsonObject request) {
        JsonObject station = station(text(request, "gasId"));
        if (station == null) {
            return refuse("油站不存在");
        }
        JsonArray firstTypes = new JsonArray();
        for (JsonElement oil : station.getAsJsonArray("oils")) {
            JsonObject first = new JsonObject();
            first.add("firstCode", oil.getAsJsonObject().get("firstCode"));
            first.add("firstName", oil.getAsJsonObject().get("firstName"));
            JsonArray secondTypes = new JsonArray();
            for (JsonElement element : oil.getAsJsonObject().getAsJsonArray("grades")) {
                JsonObject grade = element.getAsJsonObject();
                JsonObject second = new JsonObject();
                second.add("secondCode", grade.get("secondCode"));
                second.add("secondName", grade.get("secondName"));
                second.add("localPrice", grade.get("localPrice"));
                second.addProperty("cutPrice", round(number(grade, "stationPrice") - number(grade, "localPrice")));
                second.addProperty("cutByOfficial", round(number(grade, "officialPrice") - number(grade, "localPrice")));
                JsonArray guns = new JsonArray();
                for (JsonElement gun : grade.getAsJsonArray("guns")) {
                    JsonObject gunNo = new JsonObject();
                    gunNo.add("gunNo", gun);
                    guns.add(gunNo);
                }
                second.add("gunNos", guns);
                secondTypes.add(second);
            }
            first.add("secondTypes", secondTypes);
            firstTypes.add(first);
        }
        JsonObject detail = new JsonObject();
        detail.add("firstTypes", firstTypes);
        for (String key : new String[]{"gasId", "gasName", "gasAddress"}) {
            detail.add(key, station.get(key));
        }
        detail.addProperty("gasLogoBig", logo(station));
        return wrapped(detail);
    }

    private JsonObject queryOpenOilPage(JsonObject request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            if (!text(order, "phone").equals(text(request, "phone"))) {
                continue;
            }
            JsonObject station = station(text(order, "gasId"));
            JsonObject grade = grade(station, text(order, "secondCode"));
            double liters = number(order, "liters");
            double need = liters * number(grade, "stationPrice");
            double coupon = number(order, "couponAmount");
            double cut = liters * (number(grade, "stationPrice") - number(grade, "localPrice")) + coupon;
            JsonObject row = new JsonObject();
            for (String key : new String[]{"phone", "createTime", "transNo", "qrCode"}) {
                row.add(key, order.get(key));
            }
            row.add("stationId", station.get("gasId"));
            row.add("stationName", station.get("gasName"));
            row.add("stationAddress", station.get("gasAddress"));
            row.add("secondOilName", grade.get("secondName"));
            row.add("gadNumber", order.get("gunNo"));
            row.addProperty("riseNumber", text(order, "liters"));
            row.addProperty("needAmount", money(need));
            row.addProperty("cutAmount", money(cut));
            row.addProperty("trueAmount", money(need - cut));
            row.addProperty("useCoupon", coupon > 0 ? "YES" : "NO");
            rows.add(row);
        }
        rows.sort(Comparator.comparingDouble((JsonObject row) -> number(row, "createTime")).reversed());
        return wrapped(page(rows, request));
    }

    // Helpers.

    private JsonObject station(String gasId) {
        for (JsonElement element : data.getAsJsonArray("stations")) {
            if (text(element.getAsJsonObject(), "gasId").equals(gasId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The station's grade of that code (92, 95, 0), or null when it sells none. */
    private static JsonObject grade(JsonObject station, String secondCode) {
        for (JsonElement oil : station.getAsJsonArray("oils")) {
            for (JsonElement grade : oil.getAsJsonObject().getAsJsonArray("grades")) {
                if (text(grade.getAsJsonObject(), "secondCode").equals(secondCode)) {
                    return grade.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private String logo(JsonObject station) {
        return base + "/logo/" + text(station, "gasId") + ".png";
    }

    /** Page currentPage (from 1) of rows, PAGE_SIZE rows a page. */
    private JsonArray page(List<JsonObject> rows, JsonObject request) {
        int from = Math.max(0, ((int) number(request, "currentPage") - 1) * PAGE_SIZE);
        return gson.toJsonTree(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE_SIZE, rows.size())))
                .getAsJsonArray();
    }

    /** Great-circle distance in meters from the request's point (jingdu, weidu) to the place's. */
    private static double meters(JsonObject request, JsonObject place) {
        double lat1 = number(request, "weidu");
        double lng1 = number(request, "jingdu");
        double lat2 = number(place, "lat");
        double lng2 = number(place, "lng");
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format("%.2f", round(value));
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double number(JsonObject object, String key) {
        String value = text(object, key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static JsonObject answer(JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("successFlag", "Y");
        answer.addProperty("message", "成功");
        answer.add("data", payload);
        return answer;
    }

    private static JsonObject wrapped(JsonElement payload) {
        JsonObject inner = new JsonObject();
        inner.add("data", payload);
        return answer(inner);
    }

    private static JsonObject refuse(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("successFlag", "N");
        answer.addProperty("message", message);
        return answer;
    }

    private void route(String path, Function<JsonObject, JsonObject> handler) {
        http.createContext(path, exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject answer;
            try {
                JsonObject request = new JsonObject();
                for (String field : form.split("&")) {
                    if (field.startsWith("param=")) {
                        String json = URLDecoder.decode(field.substring("param=".length()), StandardCharsets.UTF_8);
                        request = new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("data");
                    }
                }
                answer = handler.apply(request);
            } catch (RuntimeException e) {
                answer = refuse("参数错误");
            }
            send(exchange, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
