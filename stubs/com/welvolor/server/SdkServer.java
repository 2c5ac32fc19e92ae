/*
 * Stand-in for the SDK's server, which cannot be had here: a small HTTP server on 127.0.0.1 that
 * answers the SDK's requests from what it is sent and what it stored (devices, users, orders). Its
 * billing answers unpaid; only markPaid, called by a test, marks an order paid.
 */
package com.welvolor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.imageio.ImageIO;

public class SdkServer {
    private final HttpServer server;
    private final Map<String, String> deviceUsers = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private final Map<String, String> gameOrders = new HashMap<>();

    /**
     * Starts on a free port of 127.0.0.1.
     */
    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void markPaid(String orderNum) throws JSONException {
        orders.get(orderNum).put("paid", true);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            form.putAll(parse(exchange.getRequestURI().getRawQuery()));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/cover.png")) {
                reply(exchange, 200, "image/png", coverImage());
            } else if (path.equals("/contract") || path.equals("/pay")) {
                reply(exchange, 200, "text/html; charset=utf-8", page(path, form).getBytes(StandardCharsets.UTF_8));
            } else {
                JSONObject answer = answer(path, form);
                reply(exchange, answer == null ? 404 : 200, "application/json",
                        String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject answer(String path, Map<String, String> form) throws JSONException {
        String oaid = form.get("oaid");
        String server = getUrl();
        switch (path) {
            case "/init":
                return ok("初始化成功").put("userId", deviceUsers.getOrDefault(oaid, ""));
            case "/language/sms_code":
                if (oaid == null || oaid.equals("null") || oaid.isEmpty()) {
                    return error("设备标识缺失");
                }
                deviceUsers.putIfAbsent(oaid, "u" + (deviceUsers.size() + 1));
                return ok("验证码已发送").put("token", UUID.randomUUID().toString());
            case "/info/identify_set":
                if (!form.getOrDefault("identify", "").matches("\\d{17}[\\dXx]")) {
                    return error("身份证号格式错误");
                }
                return ok("实名认证成功").put("userId", form.get("userId"));
            case "/reg/user_name":
                String name = form.get("userName");
                if (passwords.containsKey(name)) {
                    return error("用户名已存在");
                }
                passwords.put(name, form.get("userTemp"));
                JSONObject cover = new JSONObject().put("imageUrl", server + "/cover.png").put("clickable", true)
                        .put("targetUrl", server + "/contract?type=1");
                return ok("注册成功").put("data", new JSONObject().put("userId", "u-" + name)
                        .put("token", UUID.randomUUID().toString()).put("cover", cover));
            case "/game/init":
                String orderNum = gameOrders.computeIfAbsent(form.get("extInfo"), key -> "BR" + (orders.size() + 1));
                JSONObject order = orders.get(orderNum);
                if (order == null) {
                    order = new JSONObject().put("orderNum", orderNum).put("paid", false)
                            .put("orderMoneyFen", Integer.parseInt(form.get("orderMoneyFen")))
                            .put("channelPay", Objects.equals(form.get("payWayCode"), "channel"))
                            .put("payUrl", server + "/pay?order=" + orderNum);
                    orders.put(orderNum, order);
                }
                return ok("下单成功").put("data", order);
            case "/game/check_pay_status":
                JSONObject paid = orders.get(form.get("orderNumber"));
                if (paid == null) {
                    return error("订单不存在");
                }
                return ok("").put("orderNum", paid.get("orderNum")).put("payStatus", paid.getBoolean("paid") ? 1 : 0);
            default:
                return null;
        }
    }

    private static String page(String path, Map<String, String> form) {
        if (path.equals("/contract")) {
            return "<html><body><h1>" + ("2".equals(form.get("type")) ? "隐私政策" : "用户协议") + "</h1></body></html>";
        }
        String call = "window.welvolor.gamePayFinishJS('" + form.get("order") + "', %d)";
        return "<html><body><p>" + form.get("order") + "</p><button onclick=\"" + String.format(call, 1)
                + "\">已支付</button><button onclick=\"" + String.format(call, 2) + "\">取消</button></body></html>";
    }

    private static byte[] coverImage() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("code", 0).put("message", message);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("code", 1).put("message", message);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
