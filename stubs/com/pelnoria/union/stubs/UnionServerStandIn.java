package com.pelnoria.union.stubs;

import com.pelnoria.union.android.util.IDCardUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * STAND-IN for the outside union server and survey server, for runs and tests only.
 * A small HTTP server on 127.0.0.1 at a free port; start() points the JVM's http.proxyHost and
 * http.proxyPort at it, so the SDK's own host names (http://api.union.example,
 * http://wj.survey.example) reach it unchanged. Every answer is worked out from the request's
 * values and what the server has kept; what it received is kept for runs and tests to read.
 */
public class UnionServerStandIn {

    /** Minutes a minor may play per day. */
    public static final int DAILY_MINUTES = 90;
    private static final long LONG_SESSION_SECONDS = 3 * 60 * 60;
    private static UnionServerStandIn running;

    private final HttpServer server;
    private final List<Map.Entry<String, Map<String, String>>> log =
            Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());
    private final Map<String, String> uids = new HashMap<>();
    private final Map<String, Integer> levels = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, Long> playedSeconds = new HashMap<>();
    private final Map<String, Long> lastSeen = new HashMap<>();
    private final Map<String, Float> spent = new HashMap<>();
    private final Set<String> payForbidden = new HashSet<>();
    private int orders;
    private volatile int status;

    public static synchronized UnionServerStandIn start() throws IOException {
        if (running == null) {
            running = new UnionServerStandIn();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private UnionServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** The params of each request received on this path, oldest first. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (log) {
            for (Map.Entry<String, Map<String, String>> request : log) {
                if (request.getKey().equals(path)) {
                    found.add(request.getValue());
                }
            }
        }
        return found;
    }

    public void clearReceived() {
        log.clear();
    }

    /** Answers every request with this HTTP status while it is not 0 (a server fault). */
    public void setStatus(int status) {
        this.status = status;
    }

    /** The operator forbids recharge for this channel user. */
    public synchronized void forbidPay(String channelUserId) {
        payForbidden.add(channelUserId);
    }

    /** Play time the user already had today, as if from earlier sessions. */
    public synchronized void addPlayedMinutes(String channelId, String channelUserId, int minutes) {
        String key = today() + key(channelId, channelUserId);
        playedSeconds.put(key, played(key) + minutes * 60L);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        String body = read(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        try {
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if (contentType != null && contentType.contains("json")) {
                JSONObject json = new JSONObject(body);
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String name = keys.next();
                    params.put(name, json.getString(name));
                }
            } else {
                parseForm(body, params);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        log.add(new AbstractMap.SimpleImmutableEntry<>(path, params));
        String answer;
        int code = status;
        try {
            synchronized (this) {
                answer = answer(path, params);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        if (code == 0) {
            code = answer == null ? 404 : 200;
        }
        byte[] bytes = code == 200 ? answer.getBytes("UTF-8") : new byte[0];
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String path, Map<String, String> p) throws Exception {
        if (path.equals("/user/checkToken")) {
            return checkToken(p);
        } else if (path.equals("/realname/report")) {
            return reportRealName(p);
        } else if (path.equals("/realname/check")) {
            String user = key(p.get("channel_id"), p.get("channel_userid"));
            if (!levels.containsKey(user)) {
                return fail(404, "未找到实名信息");
            }
            return ok(0, new JSONObject().put("identity_level", levels.get(user)).put("fullname", names.get(user)));
        } else if (path.equals("/realname/checkTime") || path.equals("/realname/timeCumulative")) {
            return URLEncoder.encode(playTime(path, p), "UTF-8");
        } else if (path.equals("/realname/checkMoney")) {
            return URLEncoder.encode(checkMoney(p), "UTF-8");
        } else if (path.equals("/pay/order")) {
            return order(p);
        } else if (path.equals("/role/report") || path.equals("/point/device") || path.equals("/point/data")) {
            return fail(0, "ok");
        } else if (path.equals("/tduck-api/exp/result")) {
            if (empty(p.get("projectKey")) || empty(p.get("unionId"))) {
                return fail(1, "问卷不存在");
            }
            String url = "http://wj.survey.example/s/" + URLEncoder.encode(p.get("projectKey"), "UTF-8")
                    + "?unionId=" + p.get("unionId");
            return ok(0, new JSONObject().put("questionUrl", url));
        }
        return null;
    }

    private String checkToken(Map<String, String> p) throws Exception {
        if (empty(p.get("token")) || empty(p.get("channel_uid"))) {
            return fail(101, "token校验失败");
        }
        String user = key(p.get("channelid"), p.get("channel_uid"));
        boolean first = !uids.containsKey(user);
        if (first) {
            uids.put(user, String.valueOf(100000 + uids.size() + 1));
        }
        JSONObject data = new JSONObject()
                .put("uid", uids.get(user))
                .put("channel_uid", p.get("channel_uid"))
                .put("gameid", p.get("gameid"))
                .put("channelid", p.get("channelid"))
                .put("token", p.get("token"))
                .put("channel_username", p.get("channel_username"))
                .put("channel_nickname", p.get("channel_nickname"))
                .put("extension", p.get("extension"))
                .put("first_login", first ? "1" : "0");
        return ok(100, data);
    }

    private String reportRealName(Map<String, String> p) throws Exception {
        IDCardUtils idCard = new IDCardUtils(p.get("identity_value"), null);
        if (!idCard.validate()) {
            return fail(1, "身份证无效");
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(idCard.getBirthday());
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        int level = age >= 18 ? 4 : age >= 16 ? 3 : age >= 8 ? 2 : 1;
        String user = key(p.get("channel_id"), p.get("channel_userid"));
        levels.put(user, level);
        names.put(user, p.get("fullname"));
        return ok(0, new JSONObject().put("identity_level", level));
    }

    private String playTime(String path, Map<String, String> p) throws Exception {
        String user = key(p.get("channel_id"), p.get("channel_userid"));
        Integer level = levels.get(user);
        if (level == null) {
            return fail(404, "未找到实名信息");
        }
        JSONObject data = new JSONObject().put("identity_level", level);
        if (level == 4) {
            return ok(0, data.put("remaining_time", -1).put("client_action", 0));
        }
        String day = today() + user;
        int action = 0;
        if (path.endsWith("timeCumulative")) {
            long session = Long.parseLong(p.get("session_ts"));
            long current = Long.parseLong(p.get("current_ts"));
            Long last = lastSeen.get(user + "@" + session);
            long from = last == null ? session : last;
            playedSeconds.put(day, played(day) + Math.max(0, current - from));
            lastSeen.put(user + "@" + session, current);
            if (current - session >= LONG_SESSION_SECONDS) {
                action = 1;
            }
        }
        long remaining = (DAILY_MINUTES * 60L - played(day) + 59) / 60;
        if (remaining <= 0) {
            action = 4;
        } else if (remaining <= 15) {
            action = 3;
        }
        data.put("remaining_time", Math.max(0, remaining)).put("client_action", action);
        return new JSONObject().put("code", 0).put("msg", action == 4 ? "今日未成年人游戏时长已用完" : "ok")
                .put("data", data).toString();
    }

    private String checkMoney(Map<String, String> p) throws Exception {
        String user = key(p.get("channel_id"), p.get("channel_userid"));
        Integer level = levels.get(user);
        float money;
        try {
            money = Float.parseFloat(p.get("money"));
        } catch (Exception e) {
            return fail(-1, "充值金额无效");
        }
        if (level == null) {
            return fail(-1, "未找到实名信息");
        }
        // single and monthly limits by level: under 8 none, 8-16 50/200, 16-18 100/400
        float single = level == 4 ? Float.MAX_VALUE : level == 3 ? 100 : level == 2 ? 50 : 0;
        float monthly = level == 4 ? Float.MAX_VALUE : level == 3 ? 400 : level == 2 ? 200 : 0;
        Float used = spent.get(month() + user);
        float remaining = monthly - (used == null ? 0 : used);
        int action = money <= single && money <= remaining ? 0 : 1;
        return ok(0, new JSONObject().put("identity_level", level)
                .put("remaining_money", level == 4 ? -1 : remaining).put("client_action", action));
    }

    private String order(Map<String, String> p) throws Exception {
        if (payForbidden.contains(p.get("uid"))) {
            return fail(999, "该账号已被禁止充值");
        }
        float money;
        try {
            money = Float.parseFloat(p.get("money"));
        } catch (Exception e) {
            money = 0;
        }
        if (money <= 0 || empty(p.get("productid")) || empty(p.get("roleid"))) {
            return fail(101, "订单参数错误");
        }
        String user = month() + key(p.get("channelid"), p.get("uid"));
        Float used = spent.get(user);
        spent.put(user, (used == null ? 0 : used) + money);
        orders++;
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orders;
        return ok(100, new JSONObject().put("orderid", orderId).put("extension", p.get("extension")));
    }

    private long played(String day) {
        Long seconds = playedSeconds.get(day);
        return seconds == null ? 0 : seconds;
    }

    private static String key(String channelId, String channelUserId) {
        return channelId + ":" + channelUserId;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/";
    }

    private static String month() {
        return new SimpleDateFormat("yyyyMM").format(new Date()) + "/";
    }

    private static boolean empty(String text) {
        return text == null || text.length() == 0;
    }

    private static String ok(int code, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("msg", "ok").put("data", data).toString();
    }

    private static String fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).toString();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString("UTF-8");
    }
}
