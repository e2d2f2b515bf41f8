/*
 * Stand-in for the game server's accounts (part of StubServer): an in-memory account store
 * (uname -> uid, pwd, phone), the phone-code, account, one-key and WeChat logins, the account filter
 * and the password reset. The SMS codes a real server would send are printed on stdout. A login
 * answers the account and a new session token in sessionId.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AccountRoutes {

    public static class Account {
        public final String uid;
        public final String uname;
        public volatile String pwd;
        public volatile String phone;

        Account(String uid, String uname, String pwd, String phone) {
            this.uid = uid;
            this.uname = uname;
            this.pwd = pwd;
            this.phone = phone;
        }
    }

    /** Who a code was sent for (a phone or an account name) and the code. */
    private static class Code {
        final String owner;
        final String code;

        Code(String owner, String code) {
            this.owner = owner;
            this.code = code;
        }
    }

    private static final Map<StubServer, AccountRoutes> ROUTES = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    /** uname -> account. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(100001);
    /** The last code sent to each phone, what its owner reads from the SMS. */
    private final Map<String, String> sms = new ConcurrentHashMap<>();
    private final Map<String, Code> loginCodes = new ConcurrentHashMap<>();
    private final Map<String, Code> resetCodes = new ConcurrentHashMap<>();
    /** Session id of a checked reset code -> uname. */
    private final Map<String, String> resetSessions = new ConcurrentHashMap<>();
    private final Set<String> usedWxCodes = ConcurrentHashMap.newKeySet();

    static void register(StubServer server) {
        AccountRoutes routes = new AccountRoutes();
        ROUTES.put(server, routes);
        server.route("/v2022/get_login_phone_code", routes::getLoginPhoneCode);
        server.route("/v2022/check_login_phone_code", routes::checkLoginPhoneCode);
        server.route("/v2022/check_account_has_phone", routes::checkAccountHasPhone);
        server.route("/v2022/account_login", routes::accountLogin);
        server.route("/v2022/once_login", routes::onceLogin);
        server.route("/v2022/filter_account", routes::filterAccount);
        server.route("/v2022/wechat_login", routes::wechatLogin);
        server.route("/v2022/reset_send_code", routes::resetSendCode);
        server.route("/v2022/reset_verify_code", routes::resetVerifyCode);
        server.route("/v2022/reset_password", routes::resetPassword);
    }

    /** The account routes of that server. */
    public static AccountRoutes of(StubServer server) {
        return ROUTES.get(server);
    }

    public Account add(String uname, String pwd, String phone) {
        Account account = new Account(String.valueOf(nextUid.getAndIncrement()), uname, pwd, phone);
        accounts.put(uname, account);
        return account;
    }

    public Account findByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) return account;
        }
        return null;
    }

    /** The last code texted to that phone. */
    public String smsTo(String phone) {
        return sms.get(phone);
    }

    private String getLoginPhoneCode(StubServer.Request r) {
        String phone = r.param("phone");
        if (!phone.matches("1\\d{10}")) return StubServer.error(10101, "手机号格式错误");
        return okWithSession("验证码已发送", send(phone, phone, loginCodes));
    }

    private String checkLoginPhoneCode(StubServer.Request r) {
        String phone = r.param("phone");
        Code sent = loginCodes.get(r.param("sessionid"));
        if (sent == null || !sent.owner.equals(phone) || !sent.code.equals(r.param("code"))) {
            return StubServer.error(10102, "验证码错误");
        }
        loginCodes.remove(r.param("sessionid"));
        return phoneLogin(phone);
    }

    /** The phone's account logs in; a new phone registers an account named after it. */
    private String phoneLogin(String phone) {
        Account account = findByPhone(phone);
        return account != null ? login(account, false) : login(add(phone, randomPwd(), phone), true);
    }

    /** A new name registers with the password given; a known one must give its password. */
    private String accountLogin(StubServer.Request r) {
        String uname = r.param("uname");
        if (uname.isEmpty() || r.param("pwd").isEmpty()) return StubServer.error(10103, "请输入账号和密码");
        Account account = accounts.get(uname);
        if (account == null) return login(add(uname, r.param("pwd"), ""), true);
        if (account.pwd.equals(r.param("pwd"))) return login(account, false);
        JsonObject dialog = new JsonObject();
        dialog.addProperty("title", "密码错误");
        dialog.addProperty("content", "账号" + uname + "的密码不正确，请重新输入或找回密码");
        JsonObject answer = JsonParser.parseString(StubServer.error(30050020, "密码错误")).getAsJsonObject();
        answer.add("data", new JsonObject());
        answer.getAsJsonObject("data").add("dialog", dialog);
        return answer.toString();
    }

    /** The OneLogin stand-in's token is the Base64 of "number:random". */
    private String onceLogin(StubServer.Request r) {
        String phone = new String(Base64.getDecoder().decode(r.param("token")), StandardCharsets.UTF_8).split(":")[0];
        if (!phone.matches("1\\d{10}")) return StubServer.error(10104, "一键登录校验失败");
        return phoneLogin(phone);
    }

    /** Of the accounts sent ([{uname, pwd}]), those this game knows, as userList [{u}]. */
    private String filterAccount(StubServer.Request r) {
        JsonArray known = new JsonArray();
        for (JsonElement sent : JsonParser.parseString(r.param("user_list")).getAsJsonArray()) {
            String uname = sent.getAsJsonObject().get("uname").getAsString();
            if (accounts.containsKey(uname)) {
                JsonObject user = new JsonObject();
                user.addProperty("u", uname);
                known.add(user);
            }
        }
        JsonObject data = new JsonObject();
        data.add("userList", known);
        return StubServer.ok(data);
    }

    /** The WeChat stand-in's auth code, "wx.<openid>.<nonce>", is good once; the open id's account logs in. */
    private String wechatLogin(StubServer.Request r) {
        String[] code = r.param("code").split("\\.");
        if (code.length != 3 || !"wx".equals(code[0]) || !usedWxCodes.add(r.param("code"))) {
            return StubServer.error(10105, "微信授权失败");
        }
        Account account = accounts.get("wx_" + code[1]);
        return account != null ? login(account, false) : login(add("wx_" + code[1], randomPwd(), ""), true);
    }

    private static String login(Account account, boolean reg) {
        JsonObject data = new JsonObject();
        data.addProperty("uid", account.uid);
        data.addProperty("uname", account.uname);
        data.addProperty("pwd", account.pwd);
        data.addProperty("reg", reg ? 1 : 0);
        data.addProperty("fcm", 0);
        data.addProperty("cancelResetLogin", 0);
        data.addProperty("cancelResetMsg", "");
        JsonObject answer = JsonParser.parseString(StubServer.ok(data)).getAsJsonObject();
        answer.addProperty("sessionId", UUID.randomUUID().toString().replace("-", ""));
        return answer.toString();
    }

    private static String randomPwd() {
        return Integer.toString(RANDOM.nextInt(Integer.MAX_VALUE), 36);
    }

    private String checkAccountHasPhone(StubServer.Request r) {
        Account account = accounts.get(r.param("uname"));
        if (account == null) return StubServer.error(10201, "账号不存在");
        JsonObject data = new JsonObject();
        data.addProperty("phone", account.phone.isEmpty() ? "" : account.phone.substring(0, 3) + "****" + account.phone.substring(7));
        return StubServer.ok(data);
    }

    private String resetSendCode(StubServer.Request r) {
        Account account = accounts.get(r.param("uname"));
        if (account == null) return StubServer.error(10201, "账号不存在");
        if (account.phone.isEmpty()) return StubServer.error(10202, "账号未绑定手机");
        return okWithSession("验证码已发送", send(account.phone, account.uname, resetCodes));
    }

    private String resetVerifyCode(StubServer.Request r) {
        Code sent = resetCodes.get(r.param("sessionid"));
        if (sent == null || !sent.code.equals(r.param("code"))) return StubServer.error(10203, "验证码错误");
        resetCodes.remove(r.param("sessionid"));
        String session = UUID.randomUUID().toString();
        resetSessions.put(session, sent.owner);
        return okWithSession("验证成功", session);
    }

    private String resetPassword(StubServer.Request r) {
        if (r.param("pwd").isEmpty()) return StubServer.error(10204, "请输入新密码");
        String uname = resetSessions.remove(r.param("sessionid"));
        if (uname == null) return StubServer.error(10205, "请先验证手机");
        accounts.get(uname).pwd = r.param("pwd");
        return okWithSession("密码修改成功", "");
    }

    /** Texts a new code to the phone and keeps it for the owner under a new session id. */
    private String send(String phone, String owner, Map<String, Code> codes) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String session = UUID.randomUUID().toString();
        codes.put(session, new Code(owner, code));
        sms.put(phone, code);
        System.out.println("SMS to " + phone + ": 验证码 " + code);
        return session;
    }

    private static String okWithSession(String message, String sessionId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.addProperty("errorMessage", message);
        answer.addProperty("sessionId", sessionId);
        answer.add("data", new JsonObject());
        return answer.toString();
    }
}
