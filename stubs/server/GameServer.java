/*
 * Stand-in for the game's server (not rebuilt here). One small program on the JDK's HTTP server,
 * started as `java stubs/server/GameServer.java PORT`, answering on 127.0.0.1 every endpoint that the
 * game SDK and the channel SDK post to. The SDKs reach it through the `aw.server` setting: a request for
 * https://HOST/PATH?QUERY arrives as /HOST/PATH?QUERY. Each reply is computed from the request and
 * wrapped as {"code":200,"msg":"ok","data":...}; any other code is an error. Its billing answers unpaid:
 * an order's status never becomes paid, and a platform-coin payment is always refused.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public class GameServer {

    /** An error reply: {"code":code,"msg":msg}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Endpoint {
        Object answer(Map<String, String> req);
    }

    static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() / 1000);
    static final String GAME = "api.gameportal.example/common/";
    static final String CHANNEL = "api.sdk.example/";

    static void on(String key, Endpoint e) {
        ENDPOINTS.put(key, e);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String need(Map<String, String> req, String key) {
        String v = req.get(key);
        if (v == null || v.isEmpty()) {
            throw new Fail(400, "missing " + key);
        }
        return v;
    }

    static String newId() {
        return String.valueOf(IDS.incrementAndGet());
    }

    // ---- game SDK endpoints (com.evrolix.gamesdk) ----
    static {
        Endpoint role = req -> obj("rid", need(req, "rid"), "roleid", req.get("roleid"), "serverid", req.get("serverid"));
        on(GAME + "?ct=role&ac=create", role);
        on(GAME + "?ct=role&ac=login", role);
        on(GAME + "?ct=role&ac=level", role);
        // AWAdEventReporter: up_type 1 = register (reg_type), 2 = pay (orderId, status, amount)
        on("ad.report.example/gamelog2", req -> "1".equals(need(req, "up_type"))
                ? obj("up_type", "1", "uid", req.get("uid"), "reg_type", need(req, "reg_type"))
                : obj("up_type", req.get("up_type"), "orderId", need(req, "orderId"), "status", req.get("status")));
    }

    // ---- game SDK: init and login ----
    /** Game SDK accounts by username: username, pwd (salted MD5 as sent), rid, phone, token, adult. */
    static final Map<String, Map<String, String>> GAME_USERS = new HashMap<>();
    /** Last SMS code per phone (the stand-in sends no SMS: the code is the phone's last 4 digits). */
    static final Map<String, String> GAME_SMS = new HashMap<>();
    static final String GAME_SALT = "YOUR_PASSWORD_SALT";

    static Map<String, String> gameUser(String name) {
        for (Map<String, String> u : GAME_USERS.values()) {
            if (name.equals(u.get("username")) || name.equals(u.get("phone")) || name.equals(u.get("rid"))) {
                return u;
            }
        }
        return null;
    }

    static Map<String, String> gameNewUser(String username, String pwd) {
        Map<String, String> u = new HashMap<>();
        u.put("username", username);
        u.put("pwd", pwd);
        u.put("rid", newId());
        u.put("phone", "");
        GAME_USERS.put(username, u);
        return u;
    }

    /** An AwLoginBean reply: a fresh token each login. */
    static Map<String, Object> gameLogin(Map<String, String> u, boolean isNew) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        u.put("token", token);
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        return obj("rid", u.get("rid"), "username", u.get("username"), "phone", u.get("phone"),
                "isnew", isNew ? "1" : "0", "age", Integer.parseInt(u.getOrDefault("age", "0")), "game_model", "0",
                "token", token, "vsign", md5(u.get("rid") + token + time), "time", time, "sign", "");
    }

    static void gameCheckSms(String phone, String code) {
        if (!code.equals(GAME_SMS.get(phone))) {
            throw new Fail(403, "验证码错误");
        }
    }

    static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static {
        String gf = "https://sdk.gamesdk.example/gf/";
        on("ad.report.example/init2", req -> obj(
                "status", 1,
                "api", obj("login", gf + "login", "logout", gf + "logout", "send_code", gf + "send_code",
                        "to_pay", gf + "to_pay", "check_order", gf + "check_order", "bind_idcard", gf + "bind_idcard",
                        "order", gf + "order", "fast_account", gf + "fast_account", "reg", gf + "reg",
                        "find_passwd", gf + "find_passwd", "bind_mobile", gf + "bind_mobile",
                        "check_vcode", gf + "check_vcode", "change_passwd", gf + "change_passwd"),
                "kefu", obj("qq", "mqqwpa://im/chat?chat_type=wpa&uin=10000", "tel", "4000000000",
                        "gzh", "http://" + req.get("Host") + "/img/gzh.png", "time", "9:00-18:00"),
                "need_fcm", 0, "need_bind", 0, "is_agree_protocol", false));
        on(GAME + "?ct=system&ac=init", req -> {
            boolean known = !"0".equals(req.getOrDefault("gameid", "0"));
            return obj("initstatus", known ? "1" : "0", "initstatusmsg", known ? "ok" : "游戏未配置: gameid " + req.get("gameid"),
                    "follow_wx", "关注公众号领券", "follow_wx_url", "https://sdk-h5.example/wx.html",
                    "floaturl", "https://sdk-h5.example/h5/index.html?type=swUserCenter&gameid=" + req.get("gameid"),
                    "kf_url", "https://sdk-h5.example/kf.html", "archival_info", "");
        });
        on(GAME + "?ct=info&ac=externalArgs", req -> obj("args",
                json(obj("params", json(obj("syAppid", "sy" + req.get("gameid")))))));
        on(GAME + "?ct=system&ac=activate", req -> obj("deviceid", req.get("deviceid")));
        on(GAME + "?ct=system&ac=activateLogin", req -> obj("deviceid", req.get("deviceid")));
        on("sdk3.gamesdk-service.example/common/?ct=user&ac=login", req -> {
            Map<String, String> u = gameUser(need(req, "username"));
            if (u == null || !need(req, "password").equals(u.get("pwd"))) {
                throw new Fail(401, "账号或密码错误");
            }
            return gameLogin(u, false);
        });
        on("sdk3.gamesdk-service.example/common/?ct=user&ac=tokenLogin", req -> {
            Map<String, String> u = gameUser(need(req, "username"));
            if (u == null || !need(req, "token").equals(u.get("token"))) {
                throw new Fail(401, "登录已过期");
            }
            return gameLogin(u, false);
        });
        Endpoint sms = req -> {
            String phone = need(req, "phone");
            need(req, "type");
            if (phone.length() < 4) {
                throw new Fail(400, "手机号错误");
            }
            GAME_SMS.put(phone, phone.substring(phone.length() - 4));
            System.out.println("sms code for " + phone + ": " + GAME_SMS.get(phone));
            return obj("phone", phone, "type", req.get("type"));
        };
        on("sdk.platform.example/common/?ct=sms&ac=send", sms);
        on("sdk.gamesdk.example/common/?ct=sms&ac=send", sms);
        on("sdk.platform.example/common/?ct=user&ac=freeLogin", req -> {
            String phone = need(req, "phone");
            gameCheckSms(phone, need(req, "verify"));
            Map<String, String> u = gameUser(phone);
            boolean isNew = u == null;
            if (isNew) {
                u = gameNewUser(phone, "");
                u.put("phone", phone);
            }
            return gameLogin(u, isNew);
        });
        on("sdk.platform.example/common/?ct=user&ac=register", req -> {
            String name = need(req, "username");
            if (name.length() < 6) {
                throw new Fail(400, "账号至少6位");
            }
            if (gameUser(name) != null) {
                throw new Fail(409, "账号已存在");
            }
            return gameLogin(gameNewUser(name, need(req, "password")), true);
        });
        on("sdk.platform.example/common/?ct=user&ac=registerReport", req -> obj("deviceid", req.get("deviceid")));
        on("sdk.platform.example/common/?ct=user&ac=flashLogin", req -> {
            String token = need(req, "token");
            if (!token.contains("\"token\"")) {
                throw new Fail(400, "一键登录token无效");
            }
            return gameLogin(gameNewUser("yk" + newId(), ""), true);
        });
        on("sdk.gamesdk.example/common/?ct=user&ac=realName", req -> {
            Map<String, String> u = gameUser(need(req, "rid"));
            String card = need(req, "idcard");
            need(req, "cname");
            if (u == null || card.length() != 18) {
                throw new Fail(400, "身份信息错误");
            }
            int age = java.time.Year.now().getValue() - Integer.parseInt(card.substring(6, 10));
            u.put("age", String.valueOf(age));
            return obj("adult", age >= 18 ? 1 : 0, "age", age, "state", 1, "fcm", age >= 18 ? 0 : 1, "enter_game", age >= 18 ? 1 : 0);
        });
        on("sdk.gamesdk.example/common/?ct=user&ac=bind", req -> {
            Map<String, String> u = gameUser(need(req, "rid"));
            String phone = need(req, "phone");
            gameCheckSms(phone, need(req, "verify"));
            if (u == null) {
                throw new Fail(401, "请先登录");
            }
            u.put("phone", phone);
            return obj("rid", u.get("rid"), "phone", phone);
        });
        on("sdk.gamesdk.example/gf/login", req -> {
            Map<String, String> u = gameUser(need(req, "user_account"));
            String pwd = need(req, "user_password");
            if (u == null || !md5(pwd + GAME_SALT + pwd).equals(u.get("pwd"))) {
                throw new Fail(401, "账号或密码错误");
            }
            Map<String, Object> bean = gameLogin(u, false);
            return obj("token_info", obj("auto_token", bean.get("token"), "uid", u.get("rid")),
                    "user_info", obj("fcm", u.containsKey("age") ? "1" : "0", "phone", u.get("phone"), "show_phone", u.get("phone"), "pwd", ""));
        });
    }

    // ---- game SDK: pay, logout, user centre, passwords ----
    /** Game SDK orders by cno: they stay unpaid (status 1). */
    static final Map<String, Map<String, String>> GAME_ORDERS = new HashMap<>();

    static Map<String, String> gameSession(Map<String, String> req) {
        Map<String, String> u = gameUser(need(req, "uid"));
        if (u == null || !need(req, "token").equals(u.get("token"))) {
            throw new Fail(401, "请先登录");
        }
        return u;
    }

    static {
        String gf = "sdk.gamesdk.example/gf/";
        on(GAME + "?ct=pay&ac=product", req -> {
            String price = need(req, "price");
            Double.parseDouble(price);
            return obj("productid", need(req, "productid"), "productname", req.getOrDefault("product_name", ""),
                    "price", price, "paytype", "[\"wxpay\",\"alipay\",\"coinplatformpay\"]",
                    "discount_type", "0", "discount_money", price, "save_money", "0");
        });
        on("sdk.gamesdk.example/common/?ct=pay&ac=couponList", req -> {
            String rid = need(req, "rid");
            return obj("couponlist", json(List.of(obj("couponuserid", rid + "-1", "name", "新人代金券", "quota", "6",
                    "concession", "1", "endtime", "2099-12-31", "status", "0", "showquota", "6", "showconcession", "1",
                    "showmsg", "满6元可用"))));
        });
        Endpoint order = req -> {
            String payType = need(req, "paytype");
            need(req, "productid");
            need(req, "price");
            String cno = newId();
            GAME_ORDERS.put(cno, new HashMap<>(req));
            return obj("cno", cno, "url", "https://pay.gamesdk.example/cashier?cno=" + cno + "&paytype=" + payType,
                    "price", need(req, "price"), "payType", payType);
        };
        on("sdk.gamesdk.example/common/?ct=pay&ac=order", order);
        Endpoint status = req -> {
            Map<String, String> o = GAME_ORDERS.get(need(req, "cno"));
            if (o == null) {
                throw new Fail(404, "订单不存在");
            }
            return obj("status", 1, "payType", o.get("paytype"), "price", Double.parseDouble(o.get("price")),
                    "report", "[]", "order_list", List.of());
        };
        on("sdk.gamesdk.example/common/?ct=pay&ac=statusNew", status);
        on(GAME + "?ct=pay&ac=statusNew", status);
        on("sdk.gamesdk.example/common/?ct=pay&ac=coinPlatformPay", req -> {
            need(req, "rid");
            return obj("coin", "0", "cost", need(req, "price"));
        });
        on("sdk.gamesdk.example/common/?ct=pay&ac=coinPlatformCost", req -> {
            need(req, "rid");
            throw new Fail(402, "平台币余额不足");
        });
        on(gf + "logout", req -> {
            gameSession(req).remove("token");
            return obj("uid", req.get("uid"));
        });
        on(gf + "check_vcode", req -> {
            String phone = need(req, "phone");
            gameCheckSms(phone, need(req, "vcode"));
            GAME_SMS.put(phone, "t" + newId());
            return obj("sms_token", GAME_SMS.get(phone));
        });
        on(gf + "change_passwd", req -> {
            Map<String, String> u = gameSession(req);
            gameCheckSms(need(req, "phone"), need(req, "sms_token"));
            String pwd = need(req, "user_password");
            if (pwd.length() < 6) {
                throw new Fail(400, "密码至少6位");
            }
            u.put("pwd", md5(pwd + GAME_SALT + pwd));
            return obj("uid", u.get("rid"));
        });
        on(gf + "find_passwd", req -> {
            String phone = need(req, "phone");
            gameCheckSms(phone, need(req, "sms_token"));
            Map<String, String> u = gameUser(phone);
            String pwd = need(req, "user_password");
            if (u == null || pwd.length() < 6) {
                throw new Fail(400, u == null ? "手机号未绑定账号" : "密码至少6位");
            }
            u.put("pwd", md5(pwd + GAME_SALT + pwd));
            return obj("username", u.get("username"));
        });
    }

    // ---- channel SDK: request layer and base services (com.alrerix.*) ----
    static {
        // device activation, once per ad id
        on(CHANNEL + "?ct=system&ac=activate", req -> obj("adid", need(req, "adid"), "deviceid", req.get("deviceid")));
        // crash report: device info lines and the stack trace
        on(CHANNEL + "?ct=system&ac=crash", req -> obj("length", need(req, "message").length()));
        // ad attribution events
        on(CHANNEL + "?ct=system&ac=adReport", req -> obj("adtype", req.get("adtype"), "eventtype", need(req, "eventtype")));
        // online heartbeat and ad time points
        on(CHANNEL + "?ct=message&ac=logsTimePoint", req -> obj("rid", req.get("rid"), "point", need(req, "point")));
        on(CHANNEL + "?ct=message&ac=timePoint", req -> obj("point", need(req, "point"), "ext", req.get("ext")));
        // pay status: never paid (status 1 = waiting); the SDK retries once, then drops the order
        on(CHANNEL + "?ct=pay&ac=statusNew", req -> obj("cno", need(req, "cno"), "status", 1, "report", "",
                "paytime", "", "price", "", "paytype", ""));
    }

    // ---- channel SDK: rebate ----
    static {
        // hid per game; rebates claimed, store codes, exchanges and Alipay accounts kept per rid
        String rb = CHANNEL + "?ct=rebatev6&ac=";
        List<Map<String, Object>> types = List.of(obj("typeid", "1", "typename", "充值返利"), obj("typeid", "2", "typename", "等级返利"));
        Map<String, List<Map<String, Object>>> claims = new HashMap<>();
        Map<String, List<Map<String, Object>>> codes = new HashMap<>();
        Map<String, List<Map<String, Object>>> exchanges = new HashMap<>();
        Map<String, String> aliUsers = new HashMap<>();
        on(CHANNEL + "?ct=info&ac=rebateParams", req -> obj("hid", "h" + req.getOrDefault("gameid", ""), "rebatestatus", "1"));
        on(rb + "status", req -> obj("holidayStatus", need(req, "hid").equals("h" + req.getOrDefault("gameid", "")) ? "1" : "0", "cp", req.get("cp")));
        on(rb + "init", req -> obj("hid", need(req, "hid"), "serverid", req.get("serverid"), "rebateTypes", json(types)));
        on(rb + "show", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : claims.getOrDefault(need(req, "rid"), List.of())) {
                if (req.getOrDefault("typeid", "").isEmpty() || req.get("typeid").equals(c.get("typeid"))) {
                    list.add(c);
                }
            }
            return obj("hid", need(req, "hid"), "rebateList", json(list));
        });
        on(rb + "receive", req -> {
            Map<String, Object> c = obj("typeid", need(req, "confid"), "typename", "返利" + req.get("confid"), "serverid", req.get("serverid"), "roleid", req.get("roleid"), "money", "10");
            claims.computeIfAbsent(need(req, "rid"), k -> new ArrayList<>()).add(c);
            return obj("status", "1", "confid", req.get("confid"), "money", "10");
        });
        on(rb + "user", req -> {
            String rid = need(req, "rid");
            List<Map<String, Object>> money = new ArrayList<>();
            List<Map<String, Object>> bonus = new ArrayList<>();
            for (Map<String, Object> t : types) {
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> c : claims.getOrDefault(rid, List.of())) {
                    if (t.get("typeid").equals(c.get("typeid"))) {
                        mine.add(obj("bonus", c.get("money"), "money", c.get("money"), "desc", c.get("typename"), "level", c.get("roleid"), "once", "1", "status", "1", "times", "1"));
                    }
                }
                money.add(obj("typeid", t.get("typeid"), "money", String.valueOf(10 * mine.size())));
                bonus.add(obj("typeid", t.get("typeid"), "typename", t.get("typename"), "bonuslist", json(mine)));
            }
            return obj("aliuser", aliUsers.getOrDefault(rid, ""), "moneylist", json(money), "bonusalllist", json(bonus),
                    "timeout", "0", "cangetmoney", String.valueOf(10 * claims.getOrDefault(rid, List.of()).size()));
        });
        on(rb + "store", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : types) {
                if (req.getOrDefault("typeid", "").isEmpty() || req.get("typeid").equals(t.get("typeid"))) {
                    list.add(t);
                }
            }
            return obj("rid", need(req, "rid"), "storelist", json(list));
        });
        on(rb + "storeReceive", req -> {
            String code = "C" + newId();
            codes.computeIfAbsent(need(req, "rid"), k -> new ArrayList<>()).add(obj("name", need(req, "storeid"), "code", code, "datetime", String.valueOf(System.currentTimeMillis() / 1000)));
            return obj("status", "1", "code", code, "money", "0");
        });
        on(rb + "storeCode", req -> obj("rid", need(req, "rid"), "giftList", json(codes.getOrDefault(req.get("rid"), List.of()))));
        on(rb + "aliAuth", req -> {
            aliUsers.put(need(req, "rid"), need(req, "hid"));
            return obj("rid", req.get("rid"), "aliuser", req.get("hid"), "empowerid", req.get("serverid"));
        });
        on(rb + "authStatus", req -> obj("rid", need(req, "rid"), "status", aliUsers.containsKey(req.get("rid")) ? "1" : "0", "aliuser", aliUsers.getOrDefault(req.get("rid"), "")));
        on(rb + "exchangeConfGrabAli", req -> obj("rid", need(req, "rid"), "confid", need(req, "confid"), "status", aliUsers.containsKey(req.get("rid")) ? "1" : "0"));
        on(rb + "exchangeAli", req -> {
            Map<String, Object> e = obj("cno", newId(), "bonus", need(req, "bonus"), "amount", need(req, "amount"), "typeid", req.get("typeid"), "serverid", req.get("serverid"));
            exchanges.computeIfAbsent(need(req, "rid"), k -> new ArrayList<>()).add(e);
            return e;
        });
        on(rb + "exchangeLog", req -> obj("rid", need(req, "rid"), "exchangeLog", json(exchanges.getOrDefault(req.get("rid"), List.of()))));
    }

    // ---- channel SDK: init, login, pay, roles, float window ----
    static {
        String h5 = "https://sdk-h5.example/suwan/index.html";
        Endpoint init = req -> obj("initstatus", "1", "initstatusmsg", "", "timepoint", "0", "isantiaddiction", "0",
                "h5LoginLink", h5 + "?type=h5login&gameid=" + req.get("gameid"));
        on(CHANNEL + "?ct=system&ac=init", init);
        on(CHANNEL + "?ct=system&ac=fusionInit", init);
        on(CHANNEL + "?ct=system&ac=gameExtends", req -> obj("agetype", "0"));
        on(CHANNEL + "?ct=info&ac=intro", req -> obj(
                "loginurl", h5 + "?type=login&gameid=" + req.get("gameid"),
                "usercenterurl", h5 + "?type=usercenter&gameid=" + req.get("gameid"),
                "paycenterurl", h5 + "?type=paycenter&gameid=" + req.get("gameid")));
        on(CHANNEL + "?ct=info&ac=richnotice", req -> obj("hasnotice", "0", "content", ""));
        on(CHANNEL + "?ct=info&ac=advParams", req -> List.of(obj("code", "reward", "part", "1", "config", "unit" + req.get("gameid"))));
        on(CHANNEL + "?ct=info&ac=changeSkin", req -> obj("change", "0", "float", ""));
        on(CHANNEL + "?ct=info&ac=gameConfig", req -> obj("questionnaire", ""));
        on(CHANNEL + "?ct=info&ac=customerService", req -> obj(
                "info", json(obj("workWeixin", "", "QQGroupKey", "group" + need(req, "rid"))), "qq", ""));
        on(CHANNEL + "?ct=info&ac=minigameList", req -> obj("rid", need(req, "rid"), "list", List.of()));
        on(CHANNEL + "?ct=pay&ac=couponList", req -> obj("rid", need(req, "rid"), "couponlist", List.of()));
        on(CHANNEL + "?ct=gift&ac=userGift", req -> obj("rid", need(req, "rid"), "giftlist", List.of()));
        on(CHANNEL + "?ct=user&ac=realNameState", req -> obj("rid", need(req, "rid"), "state", 0, "adult", 0, "age", 0));
        Endpoint role = req -> obj("rid", req.get("rid"), "roleid", need(req, "roleid"), "serverid", req.get("serverid"));
        on(CHANNEL + "?ct=role&ac=create", role);
        on(CHANNEL + "?ct=role&ac=login", role);
        on(CHANNEL + "?ct=role&ac=level", role);
        // The price is the product id's trailing digits (e.g. gold60 -> 60.00), 6.00 when it has none.
        on(CHANNEL + "?ct=pay&ac=product", req -> {
            String id = need(req, "productid");
            String digits = id.replaceAll("^.*?(\\d*)$", "$1");
            return obj("price", (digits.isEmpty() ? "6" : digits) + ".00", "productid", id, "param", "p" + id, "productname", "product " + id);
        });
        // A new order: the cashier page URL carries its id; its status stays unpaid.
        on(CHANNEL + "?ct=pay&ac=order", req -> {
            String cno = newId();
            return obj("cno", cno, "price", req.get("price"), "url", h5 + "?type=pay&cno=" + cno + "&productid=" + need(req, "productid"),
                    "paytype", req.get("paytype"));
        });

        String fusion = "sdk3.fusion-sdk.example/common/";
        on(fusion + "?ct=system&ac=fusionInit", req -> obj("gameid", req.get("gameid")));
        on(fusion + "?ct=user&ac=fusionLogin", req -> {
            String uid = need(req, "uid");
            need(req, "vsign");
            return obj("token", "t" + newId(), "rid", uid, "vsign", req.get("vsign"), "time", need(req, "vtime"),
                    "username", "user" + uid, "game_model", "1");
        });
        on(fusion + "?ct=pay&ac=fusionOrder", req -> obj("cno", newId(), "productid", need(req, "productid"),
                "productname", req.get("product_name")));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GameServer::handle);
        server.start();
        System.out.println("GameServer on http://127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(1);
        if (path.equals("img/gzh.png")) {
            send(ex, "image/png", placeholderPng());
            return;
        }
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String key = path + (query.containsKey("ct") ? "?ct=" + query.get("ct") + "&ac=" + query.get("ac") : "");
        Map<String, String> req = new HashMap<>(query);
        req.putAll(request(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))));
        req.put("Host", ex.getRequestHeaders().getFirst("Host"));
        Map<String, Object> reply;
        Endpoint e = ENDPOINTS.get(key);
        try {
            if (e == null) {
                throw new Fail(404, "no endpoint " + key);
            }
            Object data = e.answer(req);
            reply = obj("code", 200, "msg", "ok", "data", data);
        } catch (Fail f) {
            reply = obj("code", f.code, "msg", f.getMessage());
        }
        byte[] body = json(reply).getBytes(StandardCharsets.UTF_8);
        System.out.println(key + " " + req.keySet() + " -> " + reply.get("code"));
        send(ex, "application/json; charset=utf-8", body);
    }

    static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The official-account QR code's placeholder: a plain dark square. */
    static byte[] placeholderPng() throws IOException {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x33, 0x33, 0x33));
        g.fillRect(0, 0, 160, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The game SDK sends one field `data`, Base64 of a flat JSON object; the channel SDK sends plain fields. */
    static Map<String, String> request(Map<String, String> fields) {
        String data = fields.get("data");
        if (fields.size() != 1 || data == null) {
            return fields;
        }
        try {
            return flatObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException notBase64) {
            return fields;
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String piece : raw.split("&")) {
            int eq = piece.indexOf('=');
            String k = eq < 0 ? piece : piece.substring(0, eq);
            String v = eq < 0 ? "" : piece.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Reads a JSON object whose values are strings (as AwBaseParams writes it). */
    static Map<String, String> flatObject(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        int[] i = {s.indexOf('{') + 1};
        while (true) {
            skip(s, i);
            if (i[0] >= s.length() || s.charAt(i[0]) == '}') {
                return m;
            }
            String k = string(s, i);
            skip(s, i);
            i[0]++; // ':'
            skip(s, i);
            String v;
            if (s.charAt(i[0]) == '"') {
                v = string(s, i);
            } else {
                int start = i[0];
                while (i[0] < s.length() && ",}".indexOf(s.charAt(i[0])) < 0) {
                    i[0]++;
                }
                v = s.substring(start, i[0]).trim();
            }
            m.put(k, v);
            skip(s, i);
            if (i[0] < s.length() && s.charAt(i[0]) == ',') {
                i[0]++;
            }
        }
    }

    static void skip(String s, int[] i) {
        while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) {
            i[0]++;
        }
    }

    static String string(String s, int[] i) {
        StringBuilder b = new StringBuilder();
        i[0]++; // opening quote
        while (s.charAt(i[0]) != '"') {
            char c = s.charAt(i[0]++);
            if (c == '\\') {
                char n = s.charAt(i[0]++);
                switch (n) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i[0], i[0] + 4), 16)); i[0] += 4; break;
                    default: b.append(n);
                }
            } else {
                b.append(c);
            }
        }
        i[0]++; // closing quote
        return b.toString();
    }

    static String json(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Number || o instanceof Boolean) {
            return o.toString();
        }
        if (o instanceof Map) {
            List<String> parts = new ArrayList<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                parts.add(json(String.valueOf(e.getKey())) + ":" + json(e.getValue()));
            }
            return "{" + String.join(",", parts) + "}";
        }
        if (o instanceof List) {
            List<String> parts = new ArrayList<>();
            for (Object v : (List<?>) o) {
                parts.add(json(v));
            }
            return "[" + String.join(",", parts) + "]";
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
