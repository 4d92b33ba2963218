/*
 * Stands in for the app's backend (the server behind Constants.SERVERURL): a small HTTP server on
 * 127.0.0.1 that answers the api/public/... endpoints as the app parses them. Members, codes,
 * tokens, cars, orders, sign-ins, prize orders, messages and demands are kept in memory; the
 * catalogue (brands, categories, shops, goods, news, banners, prizes, phone numbers) is read from
 * catalog.json beside this class. Images are generated placeholder PNGs, pages simple HTML.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Server {

    private static final String API = "/api/public/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SERIAL = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /** 5x7 glyphs for the picture check code: the character, then seven rows as hex (5 bits each). */
    private static final String[] GLYPHS = {
            "20E11010204081F", "31E01010E01011E", "402060A121F0202", "51F101E0101110E", "60608101E11110E", "71F010204080808",
            "80E11110E11110E", "90E11110F01020C", "A0E11111F111111", "C0E11101010110E", "E1F10101E10101F", "F1F10101E101010",
            "H1111111F111111", "K11121418141211", "M111B1515111111", "N11191513111111", "P1E11111E101010", "R1E11111E141211",
            "T1F040404040404", "W1111111515150A", "X11110A040A1111", "Y11110A04040404",
    };

    /** Endpoints that take a token: an empty or unknown one is refused. */
    private static final List<String> TOKEN_APIS = Arrays.asList("updatepwd", "addcarinfo", "getmemberinfo",
            "updatedata", "newslist", "messagelist", "loglist", "sign", "SubmitPrizeOrder", "prizeorderlist",
            "ConfirmReceive", "pubdemand", "carlist", "carinfodetail", "editcarinfo", "delcar", "orderlist",
            "orderdetail", "submitnjorder", "submityhorder", "submitwxorder", "submitcxorder", "submitdkorder",
            "submitgcorder", "getalipaysign", "getprepayid");

    static class Member {
        String mobile, pwd, clientid, clienttype, face;
        List<Car> cars = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Map<String, Object>> requests = new ArrayList<>();  // 车险/贷款/购车预约与需求
        List<LocalDate> signs = new ArrayList<>();  // 本轮 15 天中已签的日期
        int cycle;
        boolean claimed;
        List<PrizeOrder> prizeOrders = new ArrayList<>();
        List<String[]> messages = new ArrayList<>();  // 标题、内容、时间
    }

    static class Car {
        String id, brandid, modelid, cardate, carnumber, contactname, contactmobile, framenumber;
    }

    static class Order {
        String serial, type, shopid, cateid, njtype, price, code, startdate, created;
        Car car;  // 下单时车辆的副本
    }

    static class PrizeOrder {
        String id, prizename, prizeimage, orderdate, name, mobile, address;
        int status;  // 2 待收货, 3 已收货
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject cat;
    private final KeyPair rsa;
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Member> members = new HashMap<>();
    private final Map<String, Member> tokens = new HashMap<>();
    private final Map<String, String> checkCodes = new HashMap<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();  // 手机号 -> {action, code},用过即失效
    private final Map<String, String> sentChecks = new HashMap<>();
    private final Map<String, String> sentSms = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int seq;
    private int dayShift;

    private Server(int port) throws Exception {
        System.setProperty("java.awt.headless", "true");
        try (InputStream in = Server.class.getResourceAsStream("catalog.json")) {
            cat = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        // The key pair is generated fresh on each start, whereas Alipay checks an app's order
        // signature against the public key registered for its app id, so signatures from this key
        // would not verify with the real Alipay service and change after every restart.
        rsa = gen.generateKeyPair();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static Server start(int port) {
        try {
            return new Server(port);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] serving at " + server.baseUrl());
    }

    /** 最近一次发给该手机的短信验证码(测试用,代替读手机)。 */
    public synchronized String lastSmsCode(String mobile) {
        return sentSms.get(mobile);
    }

    /** 该手机当前图片验证码(测试用,代替看图)。 */
    public synchronized String lastCheckCode(String mobile) {
        return sentChecks.get(mobile);
    }

    /** 把服务器的日历向后拨若干天(测试签到用)。 */
    public synchronized void addDays(int days) {
        dayShift += days;
    }

    private LocalDateTime now() {
        return LocalDateTime.now().plusDays(dayShift);
    }

    private static void log(String s) {
        System.out.println("[backend] " + s);
    }

    /******************************** HTTP *********************************/

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        try {
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            Map<String, String> fileTypes = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) {
                multipart(body, ct, p, files, fileTypes);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                if (path.equals(API + "validateCode")) {
                    type = "image/png";
                    out = checkCodeImage(p.getOrDefault("mobile", ""));
                } else if (path.equals(API + "about")) {
                    type = "text/html;charset=utf-8";
                    JsonObject about = cat.getAsJsonObject("about").getAsJsonObject(p.getOrDefault("id", ""));
                    if (about == null) {
                        status = 404;
                        out = html("页面不存在", "<p>没有这个页面。</p>");
                    } else {
                        out = html(str(about, "title"), "<p>" + esc(str(about, "body")) + "</p>");
                    }
                } else if (path.startsWith(API)) {
                    out = GSON.toJson(api(path.substring(API.length()), p, files, fileTypes)).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                    type = "image/png";
                    out = placeholder(path.substring(5, path.length() - 4));
                } else if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
                    type = uploadTypes.get(path.substring(8));
                    out = uploads.get(path.substring(8));
                } else if (path.startsWith("/page/")) {
                    type = "text/html;charset=utf-8";
                    out = page(path.substring(6));
                    if (out == null) {
                        status = 404;
                        out = html("页面不存在", "<p>没有这个页面。</p>");
                    }
                } else {
                    status = 404;
                    out = GSON.toJson(fail("接口不存在")).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(fail("服务器错误")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files,
                                  Map<String, String> fileTypes) {
        String b = ct.substring(ct.indexOf("boundary=") + 9);
        if (b.indexOf(';') >= 0) {
            b = b.substring(0, b.indexOf(';'));
        }
        byte[] delim = ("--" + b.replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int next = indexOf(body, delim, start);
            int head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            String name = group(headers, "(?<![A-Za-z])name=\"([^\"]*)\"");
            String filename = group(headers, "filename=\"([^\"]*)\"");
            if (name != null && filename != null) {
                files.put(name, data);
                String t = group(headers, "(?i)Content-Type:\\s*([^\\r\\n;]+)");
                fileTypes.put(name, t == null ? "image/jpeg" : t.trim());
            } else if (name != null) {
                p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String group(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    /******************************** 接 口 *********************************/

    private Map<String, Object> api(String name, Map<String, String> p, Map<String, byte[]> files,
                                    Map<String, String> fileTypes) throws Exception {
        Member m = null;
        if (TOKEN_APIS.contains(name)) {
            String token = p.getOrDefault("token", "");
            if (token.isEmpty()) {
                return fail("请先登录");
            }
            m = tokens.get(token);
            if (m == null) {
                return fail("登录已失效，请重新登录");
            }
        }
        switch (name) {
            case "checkmember":
                return checkMember(p);
            case "register":
                return register(p);
            case "login":
                return login(p);
            case "findpwd":
                return findPwd(p);
            case "updatepwd":
                if (!m.pwd.equals(p.getOrDefault("old", ""))) {
                    return fail("原密码错误");
                }
                if (s(p, "newpwd").isEmpty()) {
                    return fail("请输入新密码");
                }
                m.pwd = s(p, "newpwd");
                return ok("密码修改成功");
            case "getbrandlist":
                return brandList(p);
            case "addcarinfo":
                return addCar(m, p);
            case "getmemberinfo": {
                Map<String, Object> r = ok("");
                r.put("face", m.face != null ? baseUrl() + m.face : img("face"));
                r.put("mobile", m.mobile);
                r.put("kefu", str(cat, "kefu"));
                return r;
            }
            case "updatedata": {
                if (!files.containsKey("file")) {
                    return fail("请选择头像图片");
                }
                String id = "face-" + (++seq);
                uploads.put(id, files.get("file"));
                uploadTypes.put(id, fileTypes.get("file"));
                m.face = "upload/" + id;
                return ok("头像修改成功");
            }
            case "getindex": {
                Map<String, Object> r = ok("");
                r.put("adlist", banners("1"));
                List<Object> news = newsRows();
                r.put("newslist", news.subList(0, Math.min(5, news.size())));
                r.put("jymobile", str(cat, "rescue"));
                return r;
            }
            case "newslist":
                return paged(newsRows(), p);
            case "messagelist": {
                List<Object> rows = new ArrayList<>();
                for (String[] msg : m.messages) {
                    rows.add(0, row("title", msg[0], "content", msg[1], "date", msg[2]));
                }
                return paged(rows, p);
            }
            case "adlist": {
                Map<String, Object> r = ok("");
                r.put("elements", banners(s(p, "type")));
                return r;
            }
            case "loglist":
                return signRecord(m);
            case "sign":
                return sign(m);
            case "SubmitPrizeOrder":
                return prizeOrder(m, p);
            case "prizeorderlist": {
                String st = s(p, "status");
                List<Object> rows = new ArrayList<>();
                for (PrizeOrder o : m.prizeOrders) {
                    if (st.isEmpty() || "0".equals(st) || st.equals(String.valueOf(o.status))) {
                        rows.add(0, row("id", o.id, "prizename", o.prizename, "prizeimgurl", img(o.prizeimage),
                                "orderdate", o.orderdate, "status", o.status == 3 ? "已收货" : "待收货"));
                    }
                }
                return paged(rows, p);
            }
            case "ConfirmReceive":
                for (PrizeOrder o : m.prizeOrders) {
                    if (o.id.equals(s(p, "orderid"))) {
                        if (o.status == 3) {
                            return fail("该奖品已确认收货");
                        }
                        o.status = 3;
                        return ok("已确认收货");
                    }
                }
                return fail("奖品订单不存在");
            case "pubdemand":
                if (s(p, "contactname").isEmpty() || s(p, "contactmobile").isEmpty() || s(p, "description").isEmpty()) {
                    return fail("请填写需求内容、联系人和联系电话");
                }
                m.requests.add(row("kind", "需求", "contactname", s(p, "contactname"),
                        "contactmobile", s(p, "contactmobile"), "description", s(p, "description"), "date", now().format(MINUTE)));
                message(m, "需求已提交", "您发布的需求已提交，稍后会有专业顾问与您联系。");
                return ok("提交成功");
            case "carlist": {
                List<Object> rows = new ArrayList<>();
                for (Car c : m.cars) {
                    rows.add(0, carRow(c));
                }
                return paged(rows, p);
            }
            case "carinfodetail": {
                Car c = car(m, s(p, "id"));
                if (c == null) {
                    return fail("车辆不存在");
                }
                Map<String, Object> r = ok("");
                r.putAll(carRow(c));
                r.put("cardate", c.cardate);
                return r;
            }
            case "editcarinfo":
                return editCar(m, p);
            case "delcar": {
                Car c = car(m, s(p, "id"));
                if (c == null) {
                    return fail("车辆不存在");
                }
                m.cars.remove(c);
                return ok("删除成功");
            }
            case "orderlist": {
                String type = s(p, "type");
                if (!Arrays.asList("1", "2", "3").contains(type)) {
                    return fail("订单类型错误");
                }
                List<Object> rows = new ArrayList<>();
                for (Order o : m.orders) {
                    if (o.type.equals(type) && (s(p, "status").isEmpty() || s(p, "status").equals(statusCode(o)))) {
                        rows.add(0, orderRow(o, false));
                    }
                }
                return paged(rows, p);
            }
            case "orderdetail": {
                Order o = order(m, s(p, "serialnumber"));
                if (o == null) {
                    return fail("订单不存在");
                }
                Map<String, Object> r = ok("");
                r.putAll(orderRow(o, true));
                return r;
            }
            case "shoplist":
                return shopList(p);
            case "shopdetail": {
                JsonObject shop = byId(cat.getAsJsonArray("shops"), s(p, "shopid"));
                if (shop == null) {
                    return fail("门店不存在");
                }
                Map<String, Object> r = ok("");
                r.putAll(shopRow(shop, s(p, "cateid")));
                r.put("url", baseUrl() + "page/shop/" + str(shop, "id"));
                return r;
            }
            case "getnjprice": {
                JsonObject shop = shop(s(p, "shopid"), 1);
                if (shop == null) {
                    return fail("检测站不存在");
                }
                Map<String, Object> r = ok("");
                r.put("personallyprice", money(str(shop, "personallyprice")));
                r.put("replaceprice", money(str(shop, "replaceprice")));
                return r;
            }
            case "catelist":
                return cateList(cat.getAsJsonArray("carecates"), s(p, "parentid"), p);
            case "getbuycatelist":
                return cateList(cat.getAsJsonArray("buycates"), s(p, "parentid"), p);
            case "goodslist":
                return goodsList(p);
            case "goodsdetail": {
                JsonObject g = byId(cat.getAsJsonArray("goods"), s(p, "goodsid"));
                if (g == null) {
                    return fail("车型不存在");
                }
                Map<String, Object> r = ok("");
                r.put("id", str(g, "id"));
                r.put("name", str(g, "name"));
                r.put("price", str(g, "price"));
                r.put("imgurl", img(str(g, "image")));
                r.put("type", String.join(",", strings(g.getAsJsonArray("models"))));
                r.put("description", str(g, "description"));
                r.put("url", baseUrl() + "page/goods/" + str(g, "id"));
                return r;
            }
            case "submitnjorder":
            case "submityhorder":
            case "submitwxorder":
                return submitOrder(m, name, p);
            case "submitcxorder":
            case "submitdkorder":
            case "submitgcorder":
                return submitRequest(m, name, p);
            case "getalipaysign":
            case "getprepayid":
                return paySign(m, name, p);
            default:
                return fail("接口不存在");
        }
    }

    /******************************** 账 号 *********************************/

    private Map<String, Object> checkMember(Map<String, String> p) {
        String action = s(p, "action");
        String mobile = s(p, "mobile");
        if (mobile.isEmpty()) {
            return fail("手机号不能为空");
        }
        String want = checkCodes.get(mobile);
        if (want == null || !want.equalsIgnoreCase(s(p, "checkCode"))) {
            return fail("图片验证码错误");
        }
        if ("register".equals(action)) {
            if (members.containsKey(mobile)) {
                return fail("该手机号已注册");
            }
        } else if ("find".equals(action)) {
            if (!members.containsKey(mobile)) {
                return fail("该手机号未注册");
            }
        } else {
            return fail("参数错误");
        }
        checkCodes.remove(mobile);
        String code = digits(6);
        smsCodes.put(mobile, new String[]{action, code});
        sentSms.put(mobile, code);
        // No text message is sent to the phone: the code is only written to the log and kept in
        // sentSms, while a real SMS verification step delivers it to the handset.
        log("SMS to " + mobile + " (" + action + "): " + code);
        return ok("验证码已发送");
    }

    private boolean smsOk(String mobile, String action, String code) {
        String[] sms = smsCodes.get(mobile);
        return sms != null && sms[0].equals(action) && sms[1].equals(code);
    }

    private Map<String, Object> register(Map<String, String> p) {
        String mobile = s(p, "loginname");
        if (mobile.isEmpty() || s(p, "loginpwd").isEmpty()) {
            return fail("手机号和密码不能为空");
        }
        if (members.containsKey(mobile)) {
            return fail("该手机号已注册");
        }
        if (!smsOk(mobile, "register", s(p, "code"))) {
            return fail("短信验证码错误");
        }
        smsCodes.remove(mobile);
        Member m = new Member();
        m.mobile = mobile;
        m.pwd = s(p, "loginpwd");
        members.put(mobile, m);
        message(m, "注册成功", "欢迎您注册成为会员，祝您用车愉快！");
        return token(m, "注册成功");
    }

    private Map<String, Object> login(Map<String, String> p) {
        Member m = members.get(s(p, "loginname"));
        if (m == null) {
            return fail("该手机号未注册");
        }
        if (!m.pwd.equals(s(p, "loginpwd"))) {
            return fail("密码错误");
        }
        m.clientid = s(p, "clientid");
        m.clienttype = s(p, "clienttype");
        return token(m, "登录成功");
    }

    private Map<String, Object> findPwd(Map<String, String> p) {
        String mobile = s(p, "mobile");
        Member m = members.get(mobile);
        if (m == null) {
            return fail("该手机号未注册");
        }
        if (!smsOk(mobile, "find", s(p, "code"))) {
            return fail("短信验证码错误");
        }
        if (s(p, "newpwd").isEmpty()) {
            return fail("请输入新密码");
        }
        smsCodes.remove(mobile);
        m.pwd = s(p, "newpwd");
        message(m, "密码已重置", "您的登录密码已通过短信验证重置。");
        return ok("密码重置成功");
    }

    private Map<String, Object> token(Member m, String msg) {
        String token = hex(16);
        tokens.put(token, m);
        Map<String, Object> r = ok(msg);
        r.put("token", token);
        return r;
    }

    /******************************** 车 辆 *********************************/

    private Map<String, Object> brandList(Map<String, String> p) {
        String parent = s(p, "parentid");
        JsonArray list;
        if (parent.isEmpty() || "0".equals(parent)) {
            list = cat.getAsJsonArray("brands");
        } else {
            JsonObject brand = byId(cat.getAsJsonArray("brands"), parent);
            if (brand == null) {
                return fail("品牌不存在");
            }
            list = brand.getAsJsonArray("models");
        }
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : list) {
            rows.add(row("id", str(e.getAsJsonObject(), "id"), "name", str(e.getAsJsonObject(), "name")));
        }
        return paged(rows, p);
    }

    private JsonObject model(String brandid, String modelid) {
        JsonObject brand = byId(cat.getAsJsonArray("brands"), brandid);
        return brand == null ? null : byId(brand.getAsJsonArray("models"), modelid);
    }

    private Map<String, Object> addCar(Member m, Map<String, String> p) {
        if (model(s(p, "brandid"), s(p, "modelid")) == null) {
            return fail("请选择车辆品牌和型号");
        }
        for (String k : new String[]{"cardate", "carnumber", "contactname", "contactmobile", "framenumber"}) {
            if (s(p, k).isEmpty()) {
                return fail("请填写完整的车辆信息");
            }
        }
        Car c = new Car();
        c.id = String.valueOf(++seq);
        c.brandid = s(p, "brandid");
        c.modelid = s(p, "modelid");
        fillCar(c, p);
        m.cars.add(c);
        return ok("添加成功");
    }

    private Map<String, Object> editCar(Member m, Map<String, String> p) {
        Car c = car(m, s(p, "id"));
        if (c == null) {
            return fail("车辆不存在");
        }
        String brandid = s(p, "brandid");
        String modelid = s(p, "modelid");
        if (model(brandid, modelid) == null) {
            return fail("请选择车辆品牌和型号");
        }
        c.brandid = brandid;
        c.modelid = modelid;
        fillCar(c, p);
        return ok("修改成功");
    }

    private static boolean given(Map<String, String> p, String k) {
        return !s(p, k).isEmpty() && !"null".equals(s(p, k));
    }

    private static void fillCar(Car c, Map<String, String> p) {
        if (given(p, "cardate")) c.cardate = s(p, "cardate");
        if (given(p, "carnumber")) c.carnumber = s(p, "carnumber");
        if (given(p, "contactname")) c.contactname = s(p, "contactname");
        if (given(p, "contactmobile")) c.contactmobile = s(p, "contactmobile");
        if (given(p, "framenumber")) c.framenumber = s(p, "framenumber");
    }

    private static Car car(Member m, String id) {
        for (Car c : m.cars) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Map<String, Object> carRow(Car c) {
        return row("id", c.id, "brandid", c.brandid, "modelid", c.modelid,
                "carbrand", str(byId(cat.getAsJsonArray("brands"), c.brandid), "name"),
                "carmodel", str(model(c.brandid, c.modelid), "name"), "carnumber", c.carnumber,
                "framenumber", c.framenumber, "contactname", c.contactname, "contactmobile", c.contactmobile);
    }

    /******************************** 资讯、广告、签到 *********************************/

    private List<Object> newsRows() {
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            rows.add(row("id", str(n, "id"), "title", str(n, "title"), "contents", str(n, "contents"),
                    "imageurl", img(str(n, "image")), "url", baseUrl() + "page/news/" + str(n, "id"),
                    "date", str(n, "date")));
        }
        return rows;
    }

    private List<Object> banners(String type) {
        List<Object> rows = new ArrayList<>();
        JsonArray list = cat.getAsJsonObject("banners").getAsJsonArray(type);
        if (list != null) {
            for (JsonElement e : list) {
                rows.add(row("imageurl", img(e.getAsString())));
            }
        }
        return rows;
    }

    private JsonObject prize(Member m) {
        JsonArray prizes = cat.getAsJsonArray("prizes");
        return prizes.get(m.cycle % prizes.size()).getAsJsonObject();
    }

    private Map<String, Object> signRecord(Member m) {
        Map<String, Object> r = ok("");
        List<Object> days = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            days.add(row("issign", i < m.signs.size() ? "true" : "false"));
        }
        r.put("elements", days);
        r.put("prizename", str(prize(m), "name"));
        r.put("prizeimgurl", img(str(prize(m), "image")));
        return r;
    }

    private Map<String, Object> sign(Member m) {
        LocalDate today = now().toLocalDate();
        if (!m.signs.isEmpty() && m.signs.get(m.signs.size() - 1).equals(today)) {
            return fail("今天已经签到过了，明天再来吧");
        }
        if (m.signs.size() == 15) {
            if (!m.claimed) {
                return fail("请先领取第15天的奖品");
            }
            m.signs.clear();
            m.claimed = false;
            m.cycle++;
        }
        m.signs.add(today);
        return ok("签到成功，本轮已签到" + m.signs.size() + "天");
    }

    private Map<String, Object> prizeOrder(Member m, Map<String, String> p) {
        if (s(p, "name").isEmpty() || s(p, "mobile").isEmpty() || s(p, "address").isEmpty()) {
            return fail("请填写收货人、电话和地址");
        }
        if (m.signs.size() < 15) {
            return fail("签到满15天才能领取奖品");
        }
        if (m.claimed) {
            return fail("本轮奖品已经领取过了");
        }
        PrizeOrder o = new PrizeOrder();
        o.id = String.valueOf(++seq);
        o.prizename = str(prize(m), "name");
        o.prizeimage = str(prize(m), "image");
        o.orderdate = now().format(MINUTE);
        o.name = s(p, "name");
        o.mobile = s(p, "mobile");
        o.address = s(p, "address");
        o.status = 2;
        m.prizeOrders.add(o);
        m.claimed = true;
        message(m, "奖品领取成功", "您领取的奖品【" + o.prizename + "】将寄往" + o.address + "，请注意查收。");
        return ok("领取成功");
    }

    /******************************** 门店、分类、商品 *********************************/

    private JsonObject shop(String id, int type) {
        JsonObject shop = byId(cat.getAsJsonArray("shops"), id);
        return shop != null && shop.get("type").getAsInt() == type ? shop : null;
    }

    /** 养护门店按分类取价,未指定分类时取最低价;检测站取本人办理价。 */
    private static String shopPrice(JsonObject shop, String cateid) {
        int type = shop.get("type").getAsInt();
        if (type == 1) {
            return money(str(shop, "personallyprice"));
        }
        if (type == 2) {
            JsonObject prices = shop.getAsJsonObject("prices");
            if (!cateid.isEmpty()) {
                return prices.has(cateid) ? money(prices.get(cateid).getAsString()) : "";
            }
            BigDecimal low = null;
            for (String k : prices.keySet()) {
                BigDecimal v = new BigDecimal(prices.get(k).getAsString());
                low = low == null || v.compareTo(low) < 0 ? v : low;
            }
            return low == null ? "" : money(low.toPlainString());
        }
        return "";
    }

    private Map<String, Object> shopRow(JsonObject shop, String cateid) {
        return row("id", str(shop, "id"), "name", str(shop, "name"), "address", str(shop, "address"),
                "imgurl", img(str(shop, "image")), "price", shopPrice(shop, cateid),
                "discount", str(shop, "discount"), "mobile", str(shop, "mobile"));
    }

    private Map<String, Object> shopList(Map<String, String> p) {
        String type = s(p, "type");
        String cateid = s(p, "cateid");
        String keyword = s(p, "keyword");
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("shops")) {
            JsonObject shop = e.getAsJsonObject();
            if (!type.isEmpty() && !type.equals(str(shop, "type"))) {
                continue;
            }
            if (!cateid.isEmpty() && !(shop.has("prices") && shop.getAsJsonObject("prices").has(cateid))) {
                continue;
            }
            if (!keyword.isEmpty() && !str(shop, "name").contains(keyword) && !str(shop, "address").contains(keyword)) {
                continue;
            }
            rows.add(shopRow(shop, cateid));
        }
        return paged(rows, p);
    }

    private Map<String, Object> cateList(JsonArray cates, String parent, Map<String, String> p) {
        JsonArray list = cates;
        if (!parent.isEmpty() && !"0".equals(parent)) {
            JsonObject c = byId(cates, parent);
            if (c == null) {
                return fail("分类不存在");
            }
            list = c.getAsJsonArray("children");
        }
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : list) {
            rows.add(row("id", str(e.getAsJsonObject(), "id"), "name", str(e.getAsJsonObject(), "name")));
        }
        return paged(rows, p);
    }

    private String cateName(String id) {
        for (JsonElement e : cat.getAsJsonArray("carecates")) {
            JsonObject child = byId(e.getAsJsonObject().getAsJsonArray("children"), id);
            if (child != null) {
                return str(e.getAsJsonObject(), "name") + " - " + str(child, "name");
            }
        }
        return "";
    }

    private Map<String, Object> goodsList(Map<String, String> p) {
        String type = s(p, "type");
        String cateid = s(p, "cateid");
        String keyword = s(p, "keyword");
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            if ((!type.isEmpty() && !type.equals(str(g, "kind")))
                    || (!cateid.isEmpty() && !strings(g.getAsJsonArray("cates")).contains(cateid))
                    || (!keyword.isEmpty() && !str(g, "name").contains(keyword))) {
                continue;
            }
            rows.add(row("id", str(g, "id"), "name", str(g, "name"), "imageurl", img(str(g, "image")),
                    "price", str(g, "price")));
        }
        return paged(rows, p);
    }

    /******************************** 订 单 *********************************/

    private Map<String, Object> submitOrder(Member m, String name, Map<String, String> p) {
        Order o = new Order();
        o.type = "submitnjorder".equals(name) ? "1" : "submityhorder".equals(name) ? "2" : "3";
        JsonObject shop = shop(s(p, "shopid"), Integer.parseInt(o.type));
        if (shop == null) {
            return fail("门店不存在");
        }
        o.shopid = str(shop, "id");
        if ("1".equals(o.type)) {
            String how = s(p, "type");
            if (!"1".equals(how) && !"2".equals(how)) {
                return fail("请选择办理方式");
            }
            o.njtype = "1".equals(how) ? "本人办理" : "代办";
            o.price = money(str(shop, "1".equals(how) ? "personallyprice" : "replaceprice"));
            Car c = car(m, s(p, "carid"));
            if (c == null) {
                return fail("请选择车辆");
            }
            o.car = new Car();
            o.car.brandid = c.brandid;
            o.car.modelid = c.modelid;
            o.car.carnumber = c.carnumber;
            o.car.framenumber = c.framenumber;
            o.car.contactname = c.contactname;
            o.car.contactmobile = c.contactmobile;
        } else if ("2".equals(o.type)) {
            o.cateid = s(p, "cateid");
            if (o.cateid.isEmpty() || shopPrice(shop, o.cateid).isEmpty()) {
                return fail("该门店不提供此项服务");
            }
            o.price = shopPrice(shop, o.cateid);
        } else {
            o.price = str(shop, "discount") + "折";
        }
        o.startdate = s(p, "startdate");
        if (o.startdate.isEmpty()) {
            return fail("请选择预约时间");
        }
        o.serial = serial();
        o.code = digits(8);
        o.created = now().format(MINUTE);
        m.orders.add(o);
        message(m, "预约成功", "您已预约" + str(shop, "name") + "，预约时间" + o.startdate + "，订单号" + o.serial + "。");
        Map<String, Object> r = ok("预约成功");
        r.put("serialnumber", o.serial);
        return r;
    }

    private Map<String, Object> submitRequest(Member m, String name, Map<String, String> p) {
        Map<String, Object> req = new LinkedHashMap<>(p);
        req.remove("token");
        String title;
        if ("submitgcorder".equals(name)) {
            JsonObject g = byId(cat.getAsJsonArray("goods"), s(p, "goodsid"));
            if (g == null) {
                return fail("车型不存在");
            }
            if (!strings(g.getAsJsonArray("models")).contains(s(p, "type"))) {
                return fail("请选择车型");
            }
            if (s(p, "contactname").isEmpty() || s(p, "contactmobile").isEmpty() || s(p, "city").isEmpty()) {
                return fail("请填写姓名、电话和购车城市");
            }
            title = "购车询价已提交";
            req.put("name", str(g, "name"));
        } else {
            boolean cx = "submitcxorder".equals(name);
            JsonObject shop = shop(s(p, "shopid"), cx ? 4 : 6);
            if (shop == null) {
                return fail(cx ? "保险公司不存在" : "银行不存在");
            }
            if (car(m, s(p, "carid")) == null) {
                return fail("请选择车辆");
            }
            if (cx && (s(p, "zhonglei").isEmpty() || s(p, "contactname").isEmpty() || s(p, "contactmobile").isEmpty())) {
                return fail("请填写险种、联系人和联系电话");
            }
            if (!cx && s(p, "mileage").isEmpty()) {
                return fail("请填写行驶里程");
            }
            if (s(p, "startdate").isEmpty()) {
                return fail("请选择预约时间");
            }
            title = (cx ? "车险" : "贷款") + "预约成功";
            req.put("name", str(shop, "name"));
        }
        String serial = serial();
        req.put("kind", name);
        req.put("serialnumber", serial);
        req.put("date", now().format(MINUTE));
        m.requests.add(req);
        message(m, title, "您的" + req.get("name") + "申请已提交，编号" + serial + "，我们会尽快与您联系。");
        Map<String, Object> r = ok("提交成功");
        r.put("serialnumber", serial);
        return r;
    }

    private static Order order(Member m, String serial) {
        for (Order o : m.orders) {
            if (o.serial.equals(serial)) {
                return o;
            }
        }
        return null;
    }

    /** 1 待支付, 2 已预约, 3 已完成(维修预约的时间已过)。 */
    private String statusCode(Order o) {
        if (!"3".equals(o.type)) {
            return "1";
        }
        Matcher d = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})(?:\\D+(\\d{1,2})\\D+(\\d{1,2}))?").matcher(o.startdate);
        if (d.find()) {
            try {
                LocalDateTime at = LocalDateTime.of(Integer.parseInt(d.group(1)), Integer.parseInt(d.group(2)),
                    Integer.parseInt(d.group(3)), d.group(4) == null ? 0 : Integer.parseInt(d.group(4)),
                    d.group(5) == null ? 0 : Integer.parseInt(d.group(5)));
                if (at.isBefore(now())) {
                    return "3";
                }
            } catch (Exception e) {
                // 无法识别的日期按未到期处理
            }
        }
        return "2";
    }

    private Map<String, Object> orderRow(Order o, boolean detail) {
        JsonObject shop = byId(cat.getAsJsonArray("shops"), o.shopid);
        String code = statusCode(o);
        Map<String, Object> r = row("serialnumber", o.serial, "shopname", str(shop, "name"),
                "imageurl", img(str(shop, "image")), "mobile", str(shop, "mobile"), "startdate", o.startdate,
                "status", "1".equals(code) ? "待支付" : "2".equals(code) ? "已预约" : "已完成",
                "discount", str(shop, "discount"), "orderprice", o.price);
        if (detail) {
            Car c = o.car;
            r.put("address", str(shop, "address"));
            r.put("code", o.code);
            r.put("payway", "3".equals(o.type) ? "到店支付" : "未支付");
            r.put("njtype", o.njtype == null ? "" : o.njtype);
            r.put("yhcate", o.cateid == null ? "" : cateName(o.cateid));
            r.put("carbrand", c == null ? "" : str(byId(cat.getAsJsonArray("brands"), c.brandid), "name"));
            r.put("carnumber", c == null ? "" : c.carnumber);
            r.put("framenumber", c == null ? "" : c.framenumber);
            r.put("contactname", c == null ? "" : c.contactname);
            r.put("contactmobile", c == null ? "" : c.contactmobile);
            r.put("created", o.created);
        }
        return r;
    }

    private String serial() {
        return now().format(SERIAL) + String.format("%04d", ++seq % 10000);
    }

    /******************************** 支 付 *********************************/

    private Map<String, Object> paySign(Member m, String name, Map<String, String> p) throws Exception {
        Order o = order(m, s(p, "serialnumber"));
        if (o == null) {
            return fail("订单不存在");
        }
        if ("3".equals(o.type)) {
            return fail("该订单无需在线支付");
        }
        String subject = str(byId(cat.getAsJsonArray("shops"), o.shopid), "name") + ("1".equals(o.type) ? " 年检" : " 养护");
        Map<String, Object> r = ok("");
        if ("getalipaysign".equals(name)) {
            Map<String, String> biz = new LinkedHashMap<>();
            biz.put("out_trade_no", o.serial);
            biz.put("total_amount", o.price);
            biz.put("subject", subject);
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            biz.put("timeout_express", "30m");
            Map<String, String> params = new TreeMap<>();
            params.put("app_id", str(cat.getAsJsonObject("alipay"), "appid"));
            params.put("biz_content", GSON.toJson(biz));
            params.put("charset", "utf-8");
            params.put("method", "alipay.trade.app.pay");
            params.put("sign_type", "RSA2");
            params.put("timestamp", now().format(SECOND));
            params.put("version", "1.0");
            StringBuilder content = new StringBuilder();
            StringBuilder order = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
                order.append(order.length() > 0 ? "&" : "").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            Signature sig = Signature.getInstance("SHA256withRSA");
            // The order string is signed with the per-run key from the constructor, not a merchant
            // key known to Alipay, so the real Alipay client or gateway would reject it even
            // though the parameter layout matches an app payment request.
            sig.initSign(rsa.getPrivate());
            sig.update(content.toString().getBytes(StandardCharsets.UTF_8));
            String sign = Base64.getEncoder().encodeToString(sig.sign());
            order.append("&sign=").append(URLEncoder.encode(sign, "UTF-8"));
            r.put("sign", order.toString());
        } else {
            JsonObject wx = cat.getAsJsonObject("wechat");
            Map<String, String> params = new TreeMap<>();
            params.put("appid", str(wx, "appid"));
            params.put("partnerid", str(wx, "partnerid"));
            // The prepay id is built locally from the shifted clock and random hex; it is not
            // obtained from WeChat Pay's unified order API, so the real WeChat client would have
            // no matching payment for it.
            params.put("prepayid", "wx" + now().format(SERIAL) + hex(9));
            params.put("noncestr", hex(16));
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000 + dayShift * 86400L));
            params.put("package", "Sign=WXPay");
            StringBuilder content = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                content.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            content.append("key=").append(str(wx, "key"));
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8))) {
                md5.append(String.format("%02X", b));
            }
            r.putAll(params);
            r.put("sign", md5.toString());
        }
        return r;
    }

    /******************************** 图片与页面 *********************************/

    private String img(String name) {
        return baseUrl() + "img/" + name + ".png";
    }

    /** 按名字着色的纯色占位图。 */
    private byte[] placeholder(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            BufferedImage im = new BufferedImage(400, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = im.createGraphics();
            float hue = (name.hashCode() & 0xffff) / 65536f;
            g.setColor(Color.getHSBColor(hue, 0.45f, 0.85f));
            g.fillRect(0, 0, 400, 240);
            g.setColor(Color.getHSBColor(hue, 0.35f, 0.95f));
            g.fillRect(40, 40, 320, 160);
            g.dispose();
            png = encode(im);
            images.put(name, png);
        }
        return png;
    }

    /** 新的图片验证码:字符用自带的点阵画出,不用系统字体。 */
    private byte[] checkCodeImage(String mobile) throws IOException {
        String chars = "";
        for (String glyph : GLYPHS) {
            chars += glyph.charAt(0);
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        checkCodes.put(mobile, code.toString());
        sentChecks.put(mobile, code.toString());
        log("check code for " + mobile + ": " + code);
        int cell = 4;
        BufferedImage im = new BufferedImage(140, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(0xF2F4F7));
        g.fillRect(0, 0, 140, 48);
        g.setStroke(new BasicStroke(1.5f));
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(150 + rnd.nextInt(80), 150 + rnd.nextInt(80), 150 + rnd.nextInt(80)));
            g.drawLine(rnd.nextInt(140), rnd.nextInt(48), rnd.nextInt(140), rnd.nextInt(48));
        }
        for (int i = 0; i < 4; i++) {
            String glyph = null;
            for (String gl : GLYPHS) {
                if (gl.charAt(0) == code.charAt(i)) {
                    glyph = gl;
                }
            }
            g.setColor(new Color(rnd.nextInt(120), rnd.nextInt(120), rnd.nextInt(120)));
            int x0 = 12 + i * 32;
            int y0 = 6 + rnd.nextInt(8);
            for (int row = 0; row < 7; row++) {
                int bits = Integer.parseInt(glyph.substring(1 + row * 2, 3 + row * 2), 16);
                for (int col = 0; col < 5; col++) {
                    if ((bits & (0x10 >> col)) != 0) {
                        g.fillRect(x0 + col * cell, y0 + row * cell, cell, cell);
                    }
                }
            }
        }
        g.dispose();
        return encode(im);
    }

    private static byte[] encode(BufferedImage im) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    /** page/news/{id}, page/shop/{id}, page/goods/{id} */
    private byte[] page(String path) {
        String[] parts = path.split("/");
        if (parts.length != 2) {
            return null;
        }
        String kind = parts[0];
        JsonObject o = byId(cat.getAsJsonArray("news".equals(kind) ? "news" : "shop".equals(kind) ? "shops" : "goods"), parts[1]);
        if (o == null || !Arrays.asList("news", "shop", "goods").contains(kind)) {
            return null;
        }
        String title = "news".equals(kind) ? str(o, "title") : str(o, "name");
        String body = "<img src='" + img(str(o, "image")) + "' style='width:100%'>";
        if ("news".equals(kind)) {
            body += "<p>" + esc(str(o, "date")) + "</p><p>" + esc(str(o, "contents")) + "</p>";
        } else if ("shop".equals(kind)) {
            body += "<p>地址：" + esc(str(o, "address")) + "</p><p>电话：" + esc(str(o, "mobile")) + "</p><p>"
                    + esc(str(o, "intro")) + "</p>";
        } else {
            body += "<p>指导价：" + esc(str(o, "price")) + "</p><p>" + esc(str(o, "description")) + "</p><p>车型："
                    + esc(String.join("、", strings(o.getAsJsonArray("models")))) + "</p>";
        }
        return html(title, body);
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset='utf-8'>"
                + "<meta name='viewport' content='width=device-width,initial-scale=1'><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    /******************************** 工 具 *********************************/

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("res", 1);
        r.put("msg", msg);
        return r;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("res", 0);
        r.put("msg", msg);
        return r;
    }

    /** 分页:pn 从 1 开始,ps 默认 10;超出末页时 elements 为空。 */
    private static Map<String, Object> paged(List<Object> rows, Map<String, String> p) {
        int ps = Math.max(1, num(p.get("ps"), 10));
        int pn = Math.max(1, num(p.get("pn"), 1));
        int from = (int) Math.min(rows.size(), (long) (pn - 1) * ps);
        int to = (int) Math.min(rows.size(), (long) from + ps);
        Map<String, Object> r = ok("");
        r.put("totalpage", (rows.size() + ps - 1) / ps);
        r.put("elements", new ArrayList<>(rows.subList(from, to)));
        return r;
    }

    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        }
        return r;
    }

    private void message(Member m, String title, String content) {
        m.messages.add(new String[]{title, content, now().format(MINUTE)});
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static String str(JsonObject o, String k) {
        return o == null || !o.has(k) ? "" : o.get(k).getAsString();
    }

    private static List<String> strings(JsonArray a) {
        List<String> r = new ArrayList<>();
        for (JsonElement e : a) {
            r.add(e.getAsString());
        }
        return r;
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(rnd.nextInt(10));
        }
        return b.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
