// Stand-in for the server's settings endpoints (the api host's login-password state, the SMS code
// and reset of the login password, the old-password change, the login-password check, the signing
// password and its SMS code, fingerprint signing's device tokens, and feedback): the passwords are
// the ones Accounts holds, so a changed password is the one the next login checks; the signing
// passwords, fingerprint tokens and feedback are kept in memory as they arrive.
package server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Settings implements StubServer.Part {

    /** user/passport codes the app reads: 301 = a login password is set, 302 = none. */
    static final int CODE_HAS_PASSWORD = 301;
    static final int CODE_NO_PASSWORD = 302;
    /** account/password/update: the old password is wrong. */
    static final int CODE_BAD_OLD_PASSWORD = 200;

    /** One piece of feedback as the server holds it. */
    public static class Feedback {
        public final String username;
        public final String description;
        public final int images;

        Feedback(String username, String description, int images) {
            this.username = username;
            this.description = description;
            this.images = images;
        }
    }

    private StubServer server;
    private final Map<String, String> pins = new HashMap<>();
    private final List<Feedback> feedbacks = new ArrayList<>();
    /** User name -> signing password. */
    private final Map<String, String> signPasswords = new HashMap<>();
    /** User name and device number ("user/device") -> fingerprint signing token. */
    private final Map<String, String> fingerprints = new HashMap<>();
    private final Random random = new Random();

    @Override
    public void install(StubServer server) {
        this.server = server;
        server.register("user/passport", this::passport);
        server.register("account/passwd/pin", this::sendPin);
        server.register("account/passwd/reset", this::resetPassword);
        server.register("account/password/update", this::updatePassword);
        server.register("feedback/create", this::createFeedback);
        server.register("account/passwd/check", this::checkPassword);
        server.register("user/trusted", this::trusted);
        server.register("signconfig/passwd/pin", this::sendPin);
        server.register("signconfig/passwd", this::setSignPassword);
        server.register("app/fingerprint/init", this::initFingerprint);
        server.register("app/fingerprint/delete", this::deleteFingerprint);
    }

    /** The user's signing password; null when none is set. */
    public synchronized String signPassword(String username) {
        return signPasswords.get(username);
    }

    /** The fingerprint signing token the server holds for the user's device; null when none. */
    public synchronized String fingerprintToken(String username, String deviceNo) {
        return fingerprints.get(username + "/" + deviceNo);
    }

    /** The last code account/passwd/pin sent to that user, as the phone would show it; null when none. */
    public synchronized String sentPin(String username) {
        return pins.get(username);
    }

    /** The feedback received so far, oldest first. */
    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    private Accounts accounts() {
        return server.part(Accounts.class);
    }

    /**
     * Whether the account has a login password: code 301 when it has, 302 when not. The settings
     * screen sends the user's display name (PrefUtils.getUserName); a name that is no login name
     * means the asking session's own account.
     */
    private synchronized void passport(StubServer.Call call, StubServer.Reply reply) {
        String sessionUser = accounts().sessionUser(call, reply);
        if (sessionUser == null) {
            return;
        }
        String username = call.param("username");
        if (username == null || !accounts().exists(username)) {
            username = sessionUser;
        }
        if (accounts().password(username) != null) {
            reply.fail(CODE_HAS_PASSWORD, "已设置登录密码");
        } else {
            reply.fail(CODE_NO_PASSWORD, "未设置登录密码");
        }
    }

    /** Sends a code to the logged-in user's phone for a login or signing password. */
    private synchronized void sendPin(StubServer.Call call, StubServer.Reply reply) {
        String username = accounts().sessionUser(call, reply);
        if (username != null) {
            pins.put(username, String.format("%06d", random.nextInt(1000000)));
        }
    }

    /** Sets the login password (RSA-encrypted) when the code is the one sent. */
    private synchronized void resetPassword(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String username = accounts().sessionUser(call, reply);
        if (username == null) {
            return;
        }
        String pin = call.param("pin");
        String password = call.param("password");
        if (pin == null || !pin.equals(pins.get(username))) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "验证码错误");
        } else if (password == null || password.isEmpty()) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "密码不能为空");
        } else {
            pins.remove(username);
            accounts().setPassword(username, Accounts.decryptPassword(password));
        }
    }

    /** Changes the login password given the old one; all three fields arrive RSA-encrypted. */
    private synchronized void updatePassword(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String username = accounts().sessionUser(call, reply);
        if (username == null) {
            return;
        }
        String old = decrypt(call.param("password"));
        String npassword = decrypt(call.param("npassword"));
        if (old == null || !old.equals(accounts().password(username))) {
            reply.fail(CODE_BAD_OLD_PASSWORD, "原密码错误");
        } else if (npassword == null || !npassword.equals(decrypt(call.param("rpassword")))) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "两次输入的密码不一致");
        } else {
            accounts().setPassword(username, npassword);
        }
    }

    /** Whether the password (sent plain) is the logged-in user's login password. */
    private synchronized void checkPassword(StubServer.Call call, StubServer.Reply reply) {
        String username = accounts().sessionUser(call, reply);
        if (username != null) {
            String password = call.param("password");
            reply.result(password != null && password.equals(accounts().password(username)));
        }
    }

    /**
     * Whether the user's own contact takes an SMS code for the signing password: every account
     * here signed up with a code sent to it, so a logged-in user is trusted.
     */
    private synchronized void trusted(StubServer.Call call, StubServer.Reply reply) {
        if (accounts().sessionUser(call, reply) != null) {
            reply.result(true);
        }
    }

    /** Sets the signing password (six digits) when the code is the one sent. */
    private synchronized void setSignPassword(StubServer.Call call, StubServer.Reply reply) {
        String username = accounts().sessionUser(call, reply);
        if (username == null) {
            return;
        }
        String pin = call.param("pin");
        String password = call.param("passwd");
        if (pin == null || !pin.equals(pins.get(username))) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "验证码错误");
        } else if (password == null || !password.matches("\\d{6}")) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "签署密码须为6位数字");
        } else {
            pins.remove(username);
            signPasswords.put(username, password);
        }
    }

    /** Turns fingerprint signing on for a device, given the signing password: a token for that device. */
    private synchronized void initFingerprint(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String username = accounts().sessionUser(call, reply);
        if (username == null) {
            return;
        }
        String deviceNo = call.param("deviceNo");
        String password = call.param("password");
        if (password == null || !password.equals(signPasswords.get(username))) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "签署密码错误");
            return;
        }
        String token = UUID.randomUUID().toString();
        fingerprints.put(username + "/" + deviceNo, token);
        JSONObject init = new JSONObject();
        init.put("deviceNo", deviceNo);
        init.put("token", token);
        reply.result(init);
    }

    /** Turns fingerprint signing off for the device whose token it is. */
    private synchronized void deleteFingerprint(StubServer.Call call, StubServer.Reply reply) {
        String username = accounts().sessionUser(call, reply);
        String key = username + "/" + call.param("deviceNo");
        if (username != null && fingerprints.containsKey(key) && fingerprints.get(key).equals(call.param("token"))) {
            fingerprints.remove(key);
        }
    }

    /** Stores the description (multipart form field) and counts the images sent with it. */
    private synchronized void createFeedback(StubServer.Call call, StubServer.Reply reply) {
        String username = accounts().sessionUser(call, reply);
        if (username == null) {
            return;
        }
        String description = formPart(call.body, "description");
        if (description == null || description.isEmpty()) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "反馈内容不能为空");
            return;
        }
        int images = 0;
        Matcher matcher = Pattern.compile("name=\"?images\"?").matcher(call.body);
        while (matcher.find()) {
            images++;
        }
        feedbacks.add(new Feedback(username, description, images));
    }

    private static String decrypt(String encrypted) throws Exception {
        return encrypted == null ? null : Accounts.decryptPassword(encrypted);
    }

    /** The value of a text part of a multipart/form-data body; null when absent. */
    private static String formPart(String body, String name) {
        Matcher matcher = Pattern.compile("name=\"" + Pattern.quote(name) + "\"[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--",
                Pattern.DOTALL).matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }
}
