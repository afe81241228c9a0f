// Stand-in for the server's account service (the passport host's pre-login, sign-up, login and
// SMS-code endpoints, and the api host's user and company endpoints that the main screen asks
// first): accounts live in memory, signing up stores one (its password arrives RSA-encrypted with
// util.RsaCipher's public key), logging in checks it and hands out a token, and the user's
// requests carry that token in X-AUTH-QID. An account with login protection (901: an SMS code,
// 902: a virtual MFA code) needs that second check after its password; a temporary
// authorisation (multifactor/pre, X-TEMPORARYAUTH-QID) that passed the face check may reset the
// password or close the protection. A signed-in user binds another phone number or e-mail address
// with the code sent there. The login reply carries the account's companies as the Companies part
// holds them.
package server;

import com.gy.jaltenia.business.mine.mfa.util.OtpAccountUtils;
import com.gy.jaltenia.util.RsaCipher;
import com.jaltenia.library.greendao.entities.OtpAccountEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class Accounts implements StubServer.Part {

    /** Pre-login codes the app reads: 0 = known account, 301 = not registered yet. */
    static final int CODE_NOT_REGISTERED = 301;
    static final int CODE_BAD_LOGIN = 111;
    /** PKCS#8 private half of the server's key pair (util.RsaCipher holds the public half), Base64. */
    private static final String PASSWORD_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAKQVmwfXollRnplcZmeiT+rpYaIMFW+brIIGp2yIqeBEwyeVGtuVQbf023NfqKJK3WmsdpQx6PTc4cMnzeqT7Q7BfmjYBvAQPdapoYGxS7/lTLny4hrHJ6ZOHGrWaAB6TEkNakrZagP8I7uXha93v4ymECP6Ixsky7ydjqW1qN6nAgMBAAECgYAaAiK0t4VQSxOsk2zX+G5aeeuz19599lr9sThQh8kFd2DHoWbEb4AfPHycaQk90EgQO/n/u3mFdo2CdYi6KgBlGUrbHMC1LjzIXuop9dv+hPbP1bD2XqVp+Zok0E3rmmSLi8cnteocD1LDJpLXJ2eGBb20zcEh02wuarAxRUvDYQJBANjYhMm1dUQdUhr5tn49tHY5CZKJxlnEsJuUJhoH4amXkChaQTSNpZfsk6/yJFTjKq45GcKiZTVcAUKLliC5zZMCQQDBtj6OxCx0va5cUdCFnN7z7G+y1Tkhr6LR4FXT3hoTcBDqHzsaOBf5MRTx+euvQ8DEMXgkO56oaaxmYeQsBjcdAkBSCznSh5FiwCU8h5aAlSAeSt5QT0h41m5rrtXrq2e6HtowKlXZaG5q2NvYCims5HZVjM0uUvswASuI3f9jSml5AkEAgL6EI1TEiy5KBTenFDZng8y/jCbkmrvlxgGIaZCy2fpgc4ogONPRMyBo4E4PU2P/aSXLyKELWLkrCLzE7nGPDQJBANT2GeyjYAdNhWJp22XrTM59bnHI9GVlOSOIvTHoV30Lyq2NCCzuzFBWNJUf1CeSwIAm1lQVOdCo3IWJP45YeoU=";

    private static class Account {
        String id;
        String username;
        String password;
        String name;
        /** The phone number and e-mail address bound to the account (the user name is one of them). */
        String mobile;
        String email;
        boolean appUkeySign;
        boolean privacyConfirmed;
        boolean realNamed;
        /** 0, or the second check its logins need: 901 SMS code, 902 virtual MFA code. */
        int protection;
        /** The Base32 key of the account's virtual MFA (protection 902). */
        String mfaSecret;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    /** Token -> account; shared, so the other parts can tell whose a request is (accountOf). */
    private static final Map<String, Account> sessions = Collections.synchronizedMap(new HashMap<String, Account>());
    private final Map<String, String> pins = new HashMap<>();
    /** Phone number or e-mail address -> the code sent to bind it to an account. */
    private final Map<String, String> bindPins = new HashMap<>();
    private final Random random = new Random();
    /** User names whose password was right and whose second check is still due. */
    private final Set<String> secondCheckDue = new HashSet<>();
    /** Temporary authorisations (multifactor/pre) -> user name; those that passed the face check. */
    private final Map<String, String> temporaryAuths = new HashMap<>();
    private final Set<String> faceChecked = new HashSet<>();
    private StubServer server;

    /** Stores an account as signing up does; the password is the one the user types. */
    synchronized void register(String username, String password, String name) {
        Account account = new Account();
        account.id = String.valueOf(accounts.size() + 1000);
        account.username = username;
        account.password = password;
        account.name = name;
        accounts.put(username, account);
        rename(username, username);
    }

    /** The account logs in from now on with that phone number or e-mail address, which is bound to it. */
    synchronized void rename(String username, String contact) {
        Account account = accounts.remove(username);
        account.username = contact;
        if (contact.contains("@")) {
            account.email = contact;
        } else {
            account.mobile = contact;
        }
        accounts.put(contact, account);
    }

    /**
     * A password as the app sends it (RSA-encrypted with util.RsaCipher's public key), read with
     * the server's private key; "" for empty input.
     */
    static String decryptPassword(String encrypted) {
        return RsaCipher.rsaDecrypt(encrypted, PASSWORD_KEY);
    }

    /** The user name a session token belongs to, for the other parts' endpoints; null when none. */
    public static String accountOf(String token) {
        synchronized (sessions) {
            Account account = token == null ? null : sessions.get(token);
            return account == null ? null : account.username;
        }
    }

    /** The signed-in account of a request (its X-AUTH-QID session); null after a 401 reply when none. */
    public static String signedIn(StubServer.Call call, StubServer.Reply reply) {
        String account = accountOf(call.header("X-AUTH-QID"));
        if (account == null) {
            reply.fail(401, "请重新登录");
        }
        return account;
    }

    /** The user info (as user/quser answers it) of a session token's account; null when none. */
    public static JSONObject userInfoOf(String token) throws Exception {
        synchronized (sessions) {
            Account account = token == null ? null : sessions.get(token);
            return account == null ? null : userInfo(account);
        }
    }

    /** The user (as the user endpoint answers it: id, name, contact) of a login name; null when none. */
    public synchronized JSONObject userOf(String username) throws Exception {
        Account account = accounts.get(username);
        return account == null ? null : user(account);
    }

    /** The last SMS code sent to a user name, as the phone would show it; null when none. */
    public synchronized String sentPin(String username) {
        return pins.get(username);
    }

    /** The last code sent to bind that phone number or e-mail address, as it arrives there; null when none. */
    public synchronized String sentBindPin(String contact) {
        return bindPins.get(contact);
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
    public synchronized String password(String username) {
        Account account = accounts.get(username);
        return account == null ? null : account.password;
    }

    /** Logs the account in, as the login endpoint answers (another check of the user came first). */
    synchronized void logIn(String username, StubServer.Reply reply) throws Exception {
        loggedIn(accounts.get(username), reply);
    }

    /** The user id of the account with that user name; null when none. */
    public synchronized String idOf(String username) {
        Account account = accounts.get(username);
        return account == null ? null : account.id;
    }

    /** The name the account's user goes by; null when none. */
    public synchronized String nameOf(String username) {
        Account account = accounts.get(username);
        return account == null ? null : account.name;
    }

    /** The user name of the account with that user id; null when none. */
    public synchronized String usernameOf(String id) {
        for (Account account : accounts.values()) {
            if (account.id.equals(id)) {
                return account.username;
            }
        }
        return null;
    }

    /** Deletes the account (account cancellation) and ends its sessions. */
    public synchronized void remove(String username) {
        accounts.remove(username);
        synchronized (sessions) {
            sessions.values().removeIf(account -> account.username.equals(username));
        }
    }

    synchronized void setPassword(String username, String password) {
        accounts.get(username).password = password;
    }

    /** Turns login protection on (901 SMS code, 902 virtual MFA), as the account's security settings do. */
    public synchronized void protect(String username, int protection) {
        Account account = accounts.get(username);
        account.protection = protection;
        if (protection == 902 && account.mfaSecret == null) {
            StringBuilder secret = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                secret.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".charAt(random.nextInt(32)));
            }
            account.mfaSecret = secret.toString();
        }
    }

    /** The link the account's MFA binding QR code carries (otpauth://totp/...?secret=...). */
    public synchronized String mfaLink(String username) {
        return "otpauth://totp/" + username + "?secret=" + accounts.get(username).mfaSecret;
    }

    public synchronized int protection(String username) {
        return accounts.get(username).protection;
    }

    /** Stands for the real-name verification (a web page with the face SDK, which can't run here). */
    public synchronized void realNamed(String username) {
        accounts.get(username).realNamed = true;
    }

    /**
     * Stands for the face page of a temporary authorisation (a web page with the face SDK, which
     * can't run here) passing the account's face check.
     */
    public synchronized void faceVerified(String username) {
        for (Map.Entry<String, String> auth : temporaryAuths.entrySet()) {
            if (auth.getValue().equals(username)) {
                faceChecked.add(auth.getKey());
            }
        }
    }

    @Override
    public void install(StubServer server) {
        this.server = server;
        server.register("login/prelogin", this::preLogin);
        server.register("login/pin/new", this::sendPin);
        server.register("login/voice/new", this::sendPin);
        server.register("signup/pre/record", (call, reply) -> { });
        server.register("signup/active", this::signUp);
        server.register("login", this::login);
        server.register("login/multipin", this::secondCheck);
        server.register("login/multicode", this::mfaCheck);
        server.register("multifactor/pre", this::temporaryAuth);
        server.register("accountsecurity/recover/idcard/face/url", this::faceUrl);
        server.register("accountsecurity/recover/idcard/face/result", this::faceResult);
        server.register("multifactor/close", this::closeProtection);
        server.register("multifactor/reset", this::resetPassword);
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
        server.register("account/pin/*", this::sendBindPin);
        server.register("account/mail/*", this::sendBindPin);
        server.register("account/bind", this::bind);
        server.register("user/get/needQuestion", (call, reply) -> reply.result(false));
        server.register("user/notice/privacy/get", this::privacyNotice);
        server.register("user/notice/privacy/confirm", this::privacyNotice);
    }

    private synchronized void preLogin(StubServer.Call call, StubServer.Reply reply) {
        String username = call.param("username");
        if (username == null || username.isEmpty()) {
            reply.fail(CODE_BAD_LOGIN, "账号不能为空");
        } else if (!accounts.containsKey(username)) {
            // The request itself went through: the code tells the account's state, the message
            // stays SUCCESS (UserApi.getPreLogin hands on other codes only with it).
            reply.fail(CODE_NOT_REGISTERED, "SUCCESS");
        } else if (accounts.get(username).protection != 0) {
            reply.fail(accounts.get(username).protection, "SUCCESS");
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
        register(username, password == null ? null : decryptPassword(password), call.param("name"));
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
                password = decryptPassword(password);
            }
            if (account == null || account.password == null || !account.password.equals(password)) {
                reply.fail(CODE_BAD_LOGIN, "账号或密码错误");
                return;
            }
            if (account.protection != 0) {
                secondCheckDue.add(username);
                reply.fail(account.protection, "需要二次验证");
                return;
            }
        }
        loggedIn(account, reply);
    }

    /** login/multipin: the SMS code of a login whose password was right (protection 901). */
    private synchronized void secondCheck(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String username = call.param("username");
        String pin = call.param("pin");
        if (!secondCheckDue.contains(username)) {
            reply.fail(CODE_BAD_LOGIN, "请重新登录");
        } else if (pin == null || !pin.equals(pins.get(username))) {
            reply.fail(CODE_BAD_LOGIN, "验证码错误");
        } else {
            pins.remove(username);
            secondCheckDue.remove(username);
            loggedIn(accounts.get(username), reply);
        }
    }

    /** login/multicode: the virtual MFA code (TOTP) of a login whose password was right (protection 902). */
    private synchronized void mfaCheck(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String username = call.param("username");
        if (!secondCheckDue.contains(username)) {
            reply.fail(CODE_BAD_LOGIN, "请重新登录");
            return;
        }
        OtpAccountEntity key = new OtpAccountEntity();
        key.setSecret(accounts.get(username).mfaSecret);
        if (!OtpAccountUtils.toPinInfo(key).getPin().equals(call.param("multicode"))) {
            reply.fail(CODE_BAD_LOGIN, "动态码错误");
        } else {
            secondCheckDue.remove(username);
            loggedIn(accounts.get(username), reply);
        }
    }

    /** multifactor/pre: a temporary authorisation for the account, to pass the face check with. */
    private synchronized void temporaryAuth(StubServer.Call call, StubServer.Reply reply) {
        String username = call.param("username");
        if (username == null || !accounts.containsKey(username)) {
            reply.fail(CODE_BAD_LOGIN, "账号不存在");
            return;
        }
        String qid = UUID.randomUUID().toString();
        temporaryAuths.put(qid, username);
        reply.result(qid);
    }

    /** The user name of the request's temporary authorisation; null, and a 601 reply, when none. */
    private String temporaryUser(StubServer.Call call, StubServer.Reply reply) {
        String username = temporaryAuths.get(call.header("X-TEMPORARYAUTH-QID"));
        if (username == null) {
            reply.fail(601, "身份验证已过期");
        }
        return username;
    }

    /** The face page of the temporary authorisation (shown in the app's web view). */
    private synchronized void faceUrl(StubServer.Call call, StubServer.Reply reply) {
        if (temporaryUser(call, reply) != null) {
            reply.result(server.getBaseUrl() + "accountsecurity/recover/idcard/face?qid="
                    + call.header("X-TEMPORARYAUTH-QID"));
        }
    }

    /** "1" once the temporary authorisation passed the face check, else "0". */
    private synchronized void faceResult(StubServer.Call call, StubServer.Reply reply) {
        if (temporaryUser(call, reply) != null) {
            boolean passed = faceChecked.contains(call.header("X-TEMPORARYAUTH-QID"));
            reply.fail(0, passed ? "SUCCESS" : "人脸识别未通过");
            reply.result(passed ? "1" : "0");
        }
    }

    /** The account whose temporary authorisation passed the face check; null, and a reply, when none. */
    private Account faceCheckedAccount(StubServer.Call call, StubServer.Reply reply) {
        String username = temporaryUser(call, reply);
        if (username == null) {
            return null;
        }
        if (!faceChecked.contains(call.header("X-TEMPORARYAUTH-QID"))) {
            reply.fail(CODE_BAD_LOGIN, "请先完成人脸识别");
            return null;
        }
        return accounts.get(username);
    }

    private synchronized void closeProtection(StubServer.Call call, StubServer.Reply reply) {
        Account account = faceCheckedAccount(call, reply);
        if (account != null) {
            account.protection = 0;
            temporaryAuths.remove(call.header("X-TEMPORARYAUTH-QID"));
        }
    }

    /** multifactor/reset: the new login password, RSA-encrypted. */
    private synchronized void resetPassword(StubServer.Call call, StubServer.Reply reply) throws Exception {
        Account account = faceCheckedAccount(call, reply);
        String password = call.param("password");
        if (account != null && password != null) {
            account.password = decryptPassword(password);
            temporaryAuths.remove(call.header("X-TEMPORARYAUTH-QID"));
        }
    }

    /**
     * The login reply: the retrofit client reads it whole (code, message, token, user), the
     * Volley client reads the same fields from result.
     */
    private void loggedIn(Account account, StubServer.Reply reply) throws Exception {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        JSONObject info = userInfo(account);
        Companies companies = server.part(Companies.class);
        if (companies != null) {
            companies.withCompanies(account.username, info);
        }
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
        // Without the Companies part the account belongs to no company.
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
        user.put("mobile", account.mobile);
        user.put("email", account.email);
        user.put("contact", account.username);
        user.put("tenantType", "PERSONAL");
        user.put("realNamed", account.realNamed);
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

    /** account/pin/{phone} or account/mail/{address}: a code to bind that phone or address to the caller's account. */
    private synchronized void sendBindPin(StubServer.Call call, StubServer.Reply reply) {
        if (session(call, reply) != null) {
            bindPins.put(call.pathRest, String.format("%06d", random.nextInt(1000000)));
        }
    }

    /** Binds the phone number (bindType MOBILE) or e-mail address (EMAIL) the code was sent to; answers the user. */
    private synchronized void bind(StubServer.Call call, StubServer.Reply reply) throws Exception {
        Account account = session(call, reply);
        String contact = call.param("bind");
        if (account == null) {
            return;
        }
        Account other = contact == null ? null : accounts.get(contact);
        if (contact == null || call.param("pin") == null || !call.param("pin").equals(bindPins.get(contact))) {
            reply.fail(CODE_BAD_LOGIN, "验证码错误");
        } else if (other != null && other != account) {
            reply.fail(CODE_BAD_LOGIN, "该账号已被其他用户绑定");
        } else {
            bindPins.remove(contact);
            if ("EMAIL".equals(call.param("bindType"))) {
                account.email = contact;
            } else {
                account.mobile = contact;
            }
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
