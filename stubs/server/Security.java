// Stand-in for the server's account-security service: recovering an account by real name and ID
// card (captcha session, the ID data collected, the face check's page and result, the accounts
// real-named with that ID card and their avatars, rebinding one to a new phone or e-mail address
// with the code sent there, then the passport login) and the ownership check that a login must
// pass when a phone number may have changed hands (pre-login answers 307, the SMS code, the
// real-name user shown masked, the name and ID-card suffix, the passport login). The real-name
// records come from the real-name verification, which is a web flow outside this stand-in
// (realName); the face page can't run here either, so a recovery's face check fails unless a
// test stands for it passing (faceVerified).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Security implements StubServer.Part {

    /** Pre-login: the account must pass the ownership check first. */
    static final int CODE_CHECK_OWNERSHIP = 307;
    /** The temporary authorization (X-TEMPORARYAUTH-QID) is unknown or expired. */
    static final int CODE_AUTH_EXPIRED = 601;
    /** ID-card collection: the captcha session is unknown; the data is not valid. */
    static final int CODE_SESSION_EXPIRED = 204;
    static final int CODE_BAD_ID_CARD = 203;
    /** Number of the ID card's last characters the owner types. */
    private static final int ID_SUFFIX_LENGTH = 4;

    /** A person's real-name data as the real-name verification stored it. */
    private static class RealName {
        String name;
        String idCardNo;
    }

    private StubServer server;
    private StubServer.Endpoint loginFaceUrl;
    private StubServer.Endpoint loginFaceResult;
    private final Map<String, RealName> realNames = new HashMap<>();
    private final Set<String> ownershipInDoubt = new HashSet<>();
    private final Set<String> captchaSessions = new HashSet<>();
    /** X-TEMPORARYAUTH-QID of a recovery -> the name and ID card it collected; those whose face check passed. */
    private final Map<String, RealName> recoveries = new HashMap<>();
    private final Set<String> facesPassed = new HashSet<>();
    /** X-TEMPORARYAUTH-QID of an ownership check -> user name. */
    private final Map<String, String> ownershipChecks = new HashMap<>();
    /** Stateless passport token -> user name. */
    private final Map<String, String> passports = new HashMap<>();

    @Override
    public void install(StubServer server) {
        this.server = server;
        final StubServer.Endpoint preLogin = server.endpoint("login/prelogin");
        server.register("login/prelogin", (call, reply) -> {
            if (inDoubt(call.param("username"))) {
                reply.fail(CODE_CHECK_OWNERSHIP, "请验证账号归属");
                reply.put("captcha", false);
            } else {
                preLogin.answer(call, reply);
            }
        });
        server.register("accountsecurity/ownership/pincheck", this::pinCheck);
        server.register("accountsecurity/ownership/user", this::ownershipUser);
        server.register("accountsecurity/ownership/user/suffixverify", this::suffixVerify);
        server.register("verifylogin", this::verifyLogin);
        server.register("captcha/prepare", this::prepareCaptcha);
        server.register("accountsecurity/recover/idcard/collect", this::collectIdCard);
        // Accounts' multi-factor checks use the same face endpoints: their sessions are answered there.
        loginFaceUrl = server.endpoint("accountsecurity/recover/idcard/face/url");
        loginFaceResult = server.endpoint("accountsecurity/recover/idcard/face/result");
        server.register("accountsecurity/recover/idcard/face/url", this::faceUrl);
        server.register("accountsecurity/recover/idcard/face/page", this::faceResult);
        server.register("accountsecurity/recover/idcard/face/result", this::faceResult);
        server.register("accountsecurity/recover/related", this::related);
        server.register("accountsecurity/recover/related/avatar/*", this::relatedAvatar);
        server.register("accountsecurity/recover/rebinding", this::rebind);
    }

    /** Stores a user's real name and ID card, as the real-name verification does. */
    public synchronized void realName(String username, String name, String idCardNo) {
        RealName realName = new RealName();
        realName.name = name;
        realName.idCardNo = idCardNo;
        realNames.put(username, realName);
    }

    /**
     * Stands for the face page of a recovery (a web page with the face SDK, which can't run here)
     * passing: the face is that ID card's holder's.
     */
    public synchronized void faceVerified(String idCardNo) {
        for (Map.Entry<String, RealName> recovery : recoveries.entrySet()) {
            if (recovery.getValue().idCardNo.equalsIgnoreCase(idCardNo)) {
                facesPassed.add(recovery.getKey());
            }
        }
    }

    /** Marks the account's phone number as possibly passed to someone else: its next login is checked. */
    public synchronized void doubtOwnership(String username) {
        ownershipInDoubt.add(username);
    }

    public synchronized boolean inDoubt(String username) {
        return ownershipInDoubt.contains(username);
    }

    private Accounts accounts() {
        return server.part(Accounts.class);
    }

    /** The SMS code of a login under check: right -> a temporary authorization for the check. */
    private synchronized void pinCheck(StubServer.Call call, StubServer.Reply reply) {
        String username = call.param("username");
        String pin = call.param("pin");
        if (!inDoubt(username) || pin == null || !pin.equals(accounts().sentPin(username))) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "验证码错误");
            return;
        }
        String qid = UUID.randomUUID().toString();
        ownershipChecks.put(qid, username);
        reply.result(qid);
    }

    /** The user under check with the real name and ID card masked: the owner types what is hidden. */
    private synchronized void ownershipUser(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String username = ownershipChecks.get(call.header("X-TEMPORARYAUTH-QID"));
        if (username == null) {
            reply.fail(CODE_AUTH_EXPIRED, "验证已失效");
            return;
        }
        RealName realName = realNames.get(username);
        JSONObject user = new JSONObject();
        user.put("contact", username);
        user.put("realname", realName != null);
        if (realName != null) {
            String id = realName.idCardNo;
            user.put("name", realName.name.substring(0, 1));
            user.put("lengths", new JSONArray().put(realName.name.length() - 1));
            user.put("idCardNo", id.substring(0, id.length() - ID_SUFFIX_LENGTH) + "****");
            user.put("containsSymbol", false);
        }
        reply.result(user);
    }

    /** The hidden part of the name and the ID card's last characters: right -> a passport to log in with. */
    private synchronized void suffixVerify(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String username = ownershipChecks.get(call.header("X-TEMPORARYAUTH-QID"));
        if (username == null) {
            reply.fail(CODE_AUTH_EXPIRED, "验证已失效");
            return;
        }
        RealName realName = realNames.get(username);
        String suffixName = call.param("suffixName");
        String suffixCardNo = call.param("suffixCardno");
        if (realName == null || suffixName == null || suffixCardNo == null
                || !realName.name.substring(1).equals(suffixName)
                || !realName.idCardNo.toUpperCase().endsWith(suffixCardNo.toUpperCase())
                || suffixCardNo.length() != ID_SUFFIX_LENGTH) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "姓名或证件号码不正确");
            return;
        }
        reply.result(passport(username));
    }

    /** A passport that verifylogin takes once to log the user in. */
    private JSONObject passport(String username) throws Exception {
        String token = UUID.randomUUID().toString();
        passports.put(token, username);
        JSONObject passport = new JSONObject();
        passport.put("statelessToken", token);
        passport.put("userId", accounts().idOf(username));
        passport.put("contact", username);
        return passport;
    }

    /** Logs the checked owner in with the passport; the account's ownership is then settled. */
    private synchronized void verifyLogin(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String username = passports.remove(call.param("passportId"));
        if (username == null || !username.equals(call.param("username"))) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "验证已失效");
            return;
        }
        ownershipInDoubt.remove(username);
        accounts().logIn(username, reply);
    }

    private synchronized void prepareCaptcha(StubServer.Call call, StubServer.Reply reply) {
        String sid = UUID.randomUUID().toString();
        captchaSessions.add(sid);
        reply.put("SID", sid);
    }

    /** The name and ID card of a recovery, in a captcha session: a temporary authorization for the face check. */
    private synchronized void collectIdCard(StubServer.Call call, StubServer.Reply reply) {
        if (!captchaSessions.remove(call.header("X-SID"))) {
            reply.fail(CODE_SESSION_EXPIRED, "验证已失效");
            return;
        }
        String name = call.param("name");
        String idCardNo = call.param("idCardNo");
        if (name == null || name.isEmpty() || idCardNo == null || !idCardNo.matches("\\d{17}[\\dXx]|\\d{15}")) {
            reply.fail(CODE_BAD_ID_CARD, "姓名或身份证号不正确");
            return;
        }
        RealName recovery = new RealName();
        recovery.name = name;
        recovery.idCardNo = idCardNo;
        String qid = UUID.randomUUID().toString();
        recoveries.put(qid, recovery);
        reply.result(qid);
    }

    /** The address of the face check's page for this recovery. */
    private synchronized void faceUrl(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String qid = call.header("X-TEMPORARYAUTH-QID");
        if (!recoveries.containsKey(qid) && loginFaceUrl != null) {
            loginFaceUrl.answer(call, reply);
        } else if (!recoveries.containsKey(qid)) {
            reply.fail(CODE_AUTH_EXPIRED, "验证已失效");
            return;
        }
        reply.result(server.getBaseUrl() + "accountsecurity/recover/idcard/face/page?qid=" + qid);
    }

    /**
     * The face check's state ("1" passed, "2" failed with the reason in errorMsg), also what its
     * page shows. A face is compared only when its image arrives, and none can arrive here: a
     * check passes only through faceVerified.
     */
    private synchronized void faceResult(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String qid = call.param("qid") != null ? call.param("qid") : call.header("X-TEMPORARYAUTH-QID");
        if (!recoveries.containsKey(qid) && loginFaceResult != null && call.param("qid") == null) {
            loginFaceResult.answer(call, reply);
        } else if (!recoveries.containsKey(qid)) {
            reply.fail(CODE_AUTH_EXPIRED, "验证已失效");
        } else if (facesPassed.contains(qid)) {
            reply.result("1");
        } else {
            reply.result("2");
            reply.put("errorMsg", "未收到人脸图像，人脸识别未通过");
        }
    }

    /**
     * The accounts real-named with the ID card of the request's recovery, once its face check
     * passed; null, and a reply, when it did not.
     */
    private List<String> relatedAccounts(StubServer.Call call, StubServer.Reply reply) {
        String qid = call.header("X-TEMPORARYAUTH-QID");
        if (!recoveries.containsKey(qid)) {
            reply.fail(CODE_AUTH_EXPIRED, "验证已失效");
            return null;
        }
        if (!facesPassed.contains(qid)) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "请先完成人脸识别");
            return null;
        }
        List<String> related = new ArrayList<>();
        for (Map.Entry<String, RealName> realName : realNames.entrySet()) {
            if (realName.getValue().idCardNo.equalsIgnoreCase(recoveries.get(qid).idCardNo) && accounts().exists(realName.getKey())) {
                related.add(realName.getKey());
            }
        }
        return related;
    }

    /** The related accounts as users (id, name, mobile, email; binding: it has a phone or e-mail to log in with). */
    private synchronized void related(StubServer.Call call, StubServer.Reply reply) throws Exception {
        List<String> related = relatedAccounts(call, reply);
        if (related == null) {
            return;
        }
        JSONArray users = new JSONArray();
        for (String username : related) {
            JSONObject user = accounts().userOf(username);
            user.put("binding", user.has("mobile") || user.has("email"));
            users.put(user);
        }
        reply.result(users);
    }

    /** related/avatar/{user id}: a related account's avatar as uploaded (Companies), empty when it has none. */
    private synchronized void relatedAvatar(StubServer.Call call, StubServer.Reply reply) {
        List<String> related = relatedAccounts(call, reply);
        String username = accounts().usernameOf(call.pathRest);
        if (related == null) {
            return;
        }
        if (!related.contains(username)) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "账号不存在");
            return;
        }
        Companies companies = server.part(Companies.class);
        String avatar = companies == null ? null : companies.avatar(username);
        reply.file("avatar", avatar == null ? new byte[0] : avatar.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A related account (userId) logs in from now on with the phone number or e-mail address
     * (contact) that the code (pin) was sent to; answers the passport to log in with.
     */
    private synchronized void rebind(StubServer.Call call, StubServer.Reply reply) throws Exception {
        List<String> related = relatedAccounts(call, reply);
        String username = accounts().usernameOf(call.param("userId"));
        String contact = call.param("contact");
        String pin = call.param("pin");
        if (related == null) {
            return;
        }
        if (!related.contains(username)) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "账号不存在");
        } else if (contact == null || pin == null || !pin.equals(accounts().sentPin(contact))) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "验证码错误");
        } else if (!contact.equals(username) && accounts().exists(contact)) {
            reply.fail(Accounts.CODE_BAD_LOGIN, "该账号已被其他用户绑定");
        } else {
            accounts().rename(username, contact);
            realNames.put(contact, realNames.remove(username));
            recoveries.remove(call.header("X-TEMPORARYAUTH-QID"));
            reply.result(passport(contact));
        }
    }
}
