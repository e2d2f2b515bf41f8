/*
 * Stand-in for the game server's accounts (part of StubServer): an in-memory account store
 * (uname -> uid, pwd, phone), the phone-code login and the password reset. The SMS codes a real
 * server would send are printed on stdout.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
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

    static void register(StubServer server) {
        AccountRoutes routes = new AccountRoutes();
        ROUTES.put(server, routes);
        server.route("/v2022/get_login_phone_code", routes::getLoginPhoneCode);
        server.route("/v2022/check_login_phone_code", routes::checkLoginPhoneCode);
        server.route("/v2022/check_account_has_phone", routes::checkAccountHasPhone);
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
        Account account = findByPhone(phone);
        boolean reg = account == null;
        if (reg) {
            account = add("tw" + nextUid.get(), Integer.toString(RANDOM.nextInt(Integer.MAX_VALUE), 36), phone);
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", account.uid);
        data.addProperty("uname", account.uname);
        data.addProperty("pwd", account.pwd);
        data.addProperty("reg", reg ? 1 : 0);
        data.addProperty("fcm", 0);
        data.addProperty("cancelResetLogin", 0);
        data.addProperty("cancelResetMsg", "");
        return StubServer.ok(data);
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
