// Stand-in for the server's account service (the passport host's pre-login, sign-up, login and
// SMS-code endpoints, and the api host's user and company endpoints that the main screen asks
// first): accounts live in memory, signing up stores one (its password arrives RSA-encrypted with
// util.RsaCipher's public key), logging in checks it and hands out a token, and the user's
// requests carry that token in X-AUTH-QID.
package server;

import com.gy.jaltenia.util.RsaCipher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Accounts implements StubServer.Part {

    /** Pre-login codes the app reads: 0 = known account, 301 = not registered yet. */
    static final int CODE_NOT_REGISTERED = 301;
    static final int CODE_BAD_LOGIN = 111;

    private static class Account {
        String id;
        String username;
        String password;
        String name;
        boolean appUkeySign;
        boolean privacyConfirmed;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    /** Token -> account; shared, so the other parts can tell whose a request is (accountOf). */
    private static final Map<String, Account> sessions = Collections.synchronizedMap(new HashMap<String, Account>());
    private final Map<String, String> pins = new HashMap<>();
    private final Random random = new Random();

    /** Stores an account as signing up does; the password is the one the user types. */
    synchronized void register(String username, String password, String name) {
        Account account = new Account();
        account.id = String.valueOf(accounts.size() + 1000);
        account.username = username;
        account.password = password;
        account.name = name;
        accounts.put(username, account);
    }

    /** The user name a session token belongs to, for the other parts' endpoints; null when none. */
    public static String accountOf(String token) {
        synchronized (sessions) {
            Account account = token == null ? null : sessions.get(token);
            return account == null ? null : account.username;
        }
    }

    /** The user info (as user/quser answers it) of a session token's account; null when none. */
    public static JSONObject userInfoOf(String token) throws Exception {
        synchronized (sessions) {
            Account account = token == null ? null : sessions.get(token);
            return account == null ? null : userInfo(account);
        }
    }

    /** The last SMS code sent to a user name, as the phone would show it; null when none. */
    public synchronized String sentPin(String username) {
        return pins.get(username);
    }

    /** The user name whose session the request's token names; null, and a 401 reply, when none. */
    synchronized String sessionUser(StubServer.Call call, StubServer.Reply reply) {
        Account account = session(call, reply);
        return account == null ? null : account.username;
    }

    synchronized boolean exists(String username) {
        return accounts.containsKey(username);
    }

    /** The account's login password; null when it has none (signed up by SMS code). */
    synchronized String password(String username) {
        Account account = accounts.get(username);
        return account == null ? null : account.password;
    }

    synchronized void setPassword(String username, String password) {
        accounts.get(username).password = password;
    }

    @Override
    public void install(StubServer server) {
        server.register("login/prelogin", this::preLogin);
        server.register("login/pin/new", this::sendPin);
        server.register("login/voice/new", this::sendPin);
        server.register("signup/pre/record", (call, reply) -> { });
        server.register("signup/active", this::signUp);
        server.register("login", this::login);
        server.register("logout", this::logout);
        // Why a session ended: this stand-in ends one only on logout, so it names no reason.
        server.register("login/notification", (call, reply) -> { });
        server.register("user/quser", this::currentUser);
        server.register("user", this::user);
        server.register("company/list", this::noList);
        server.register("user/company/all", this::noList);
        server.register("business/list", this::noList);
        server.register("category/permission/available", this::noList);
        server.register("user/config/appukeysign", this::appUkeySign);
        server.register("user/get/needQuestion", (call, reply) -> reply.result(false));
        server.register("user/notice/privacy/get", this::privacyNotice);
        server.register("user/notice/privacy/confirm", this::privacyNotice);
    }

    private synchronized void preLogin(StubServer.Call call, StubServer.Reply reply) {
        String username = call.param("username");
        if (username == null || username.isEmpty()) {
            reply.fail(CODE_BAD_LOGIN, "账号不能为空");
        } else if (!accounts.containsKey(username)) {
            reply.fail(CODE_NOT_REGISTERED, "账号未注册");
        }
        reply.put("captcha", false);
        reply.put("sid", UUID.randomUUID().toString());
    }

    private synchronized void sendPin(StubServer.Call call, StubServer.Reply reply) {
        String username = call.param("username");
        if (username == null || username.isEmpty()) {
            reply.fail(CODE_BAD_LOGIN, "账号不能为空");
            return;
        }
        pins.put(username, String.format("%06d", random.nextInt(1000000)));
        reply.put("isReg", accounts.containsKey(username));
    }

    private synchronized void signUp(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String username = call.param("username");
        String pin = call.param("pin");
        if (username == null || pin == null || !pin.equals(pins.get(username))) {
            reply.fail(CODE_BAD_LOGIN, "验证码错误");
            return;
        }
        if (accounts.containsKey(username)) {
            reply.fail(CODE_BAD_LOGIN, "账号已注册");
            return;
        }
        pins.remove(username);
        String password = call.param("password");
        register(username, password == null ? null : RsaCipher.rsaDecrypt(password), call.param("name"));
        loggedIn(accounts.get(username), reply);
    }

    /** Password login (encrypted password) or SMS-code login (pin, which signs a new user up). */
    private synchronized void login(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String username = call.param("username");
        String password = call.param("password");
        String pin = call.param("pin");
        Account account = username == null ? null : accounts.get(username);
        if (pin != null) {
            if (!pin.equals(pins.get(username))) {
                reply.fail(CODE_BAD_LOGIN, "验证码错误");
                return;
            }
            pins.remove(username);
            if (account == null) {
                register(username, null, null);
                account = accounts.get(username);
            }
        } else {
            if (password != null && "true".equals(call.param("encrypted"))) {
                password = RsaCipher.rsaDecrypt(password);
            }
            if (account == null || account.password == null || !account.password.equals(password)) {
                reply.fail(CODE_BAD_LOGIN, "账号或密码错误");
                return;
            }
        }
        loggedIn(account, reply);
    }

    /**
     * The login reply: the retrofit client reads it whole (code, message, token, user), the
     * Volley client reads the same fields from result.
     */
    private void loggedIn(Account account, StubServer.Reply reply) throws Exception {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        JSONObject info = userInfo(account);
        info.put("token", token);
        reply.result(info);
        Iterator<String> keys = info.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            reply.put(key, info.get(key));
        }
    }

    private static JSONObject userInfo(Account account) throws Exception {
        JSONObject info = new JSONObject();
        info.put("account", account.username);
        info.put("user", user(account));
        info.put("companies", new JSONArray());
        info.put("join", false);
        info.put("hasSeal", false);
        info.put("activeUser", true);
        return info;
    }

    private static JSONObject user(Account account) throws Exception {
        JSONObject user = new JSONObject();
        user.put("id", account.id);
        user.put("name", account.name);
        user.put(account.username.contains("@") ? "email" : "mobile", account.username);
        user.put("contact", account.username);
        user.put("tenantType", "PERSONAL");
        user.put("realNamed", false);
        return user;
    }

    /** The account the request's token belongs to; null, and a 401 reply, when none. */
    private Account session(StubServer.Call call, StubServer.Reply reply) {
        String token = call.header("X-AUTH-QID");
        Account account = token == null ? null : sessions.get(token);
        if (account == null) {
            reply.fail(401, "请重新登录");
        }
        return account;
    }

    private synchronized void logout(StubServer.Call call, StubServer.Reply reply) {
        String token = call.header("X-AUTH-QID");
        if (token != null) {
            sessions.remove(token);
        }
    }

    private synchronized void currentUser(StubServer.Call call, StubServer.Reply reply) throws Exception {
        Account account = session(call, reply);
        if (account != null) {
            reply.result(userInfo(account));
        }
    }

    private synchronized void user(StubServer.Call call, StubServer.Reply reply) throws Exception {
        Account account = session(call, reply);
        if (account != null) {
            reply.result(user(account));
        }
    }

    private synchronized void appUkeySign(StubServer.Call call, StubServer.Reply reply) {
        Account account = session(call, reply);
        if (account != null) {
            account.appUkeySign = Boolean.parseBoolean(call.param("appUkeySign"));
        }
    }

    /** get: whether the user has confirmed the privacy notice; confirm: records that. */
    private synchronized void privacyNotice(StubServer.Call call, StubServer.Reply reply) {
        Account account = session(call, reply);
        if (account != null) {
            if (call.path.endsWith("confirm")) {
                account.privacyConfirmed = true;
            }
            reply.result(account.privacyConfirmed);
        }
    }

    /** Lists this stand-in holds nothing for (companies, categories, contracts): an account's list is empty. */
    private synchronized void noList(StubServer.Call call, StubServer.Reply reply) throws Exception {
        if (session(call, reply) != null) {
            reply.result(new JSONArray());
            JSONObject page = new JSONObject();
            String pageNo = call.param("pageNo");
            page.put("pageNo", pageNo == null ? 1 : Integer.parseInt(pageNo));
            page.put("totalPages", 0);
            reply.put("page", page);
        }
    }
}
