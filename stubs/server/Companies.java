// Stand-in for the server's user and company services (api host), which can't be had. In memory:
// companies with their members (admin or not, joining time), join requests and recovery
// applications; each account's active company, real name (personal verification),
// questionnaire answer, profile picture, cancellation code and web logins. Endpoints: user,
// user/quser (with the companies, the active one with the account's roles in it, and the real
// name; the login reply too, through withCompanies), user/company/all, company/list,
// company/active, company/getcompanyinfo, company/recover/url, company/recover/query,
// user/get/needQuestion, customer, user/avatar/upload, user/auth/app/url,
// user/auth/update/allowed, company/auth/url, department/root, company/employee/detail/{id},
// company/fire/employee, company/employee/submitquit (leaving),
// invitation[/state|/apply|/exist|/pass|/reject], account/merge/check/authed, account/merge/,
// user/logout/check, user/pin, user/checkpin, user/logout/deleteaccount, login/qrlogin. The
// verification and recovery pages and the web page that shows a login QR code are outside the
// app: the server hands out their addresses, and passPersonAuth / passCompanyAuth / passRecovery /
// webLoginCode stand for what those pages report. The caller's account is the one its token
// (X-AUTH-QID) belongs to (Accounts).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Companies implements StubServer.Part {

    private static class Company {
        String id;
        String name;
        String legalPerson;
        String registerNo;
        /** Member account -> admin. */
        final Map<String, Boolean> members = new LinkedHashMap<>();
        /** Account -> when it joined; kept for members who were dismissed (fired). */
        final Map<String, String> joined = new LinkedHashMap<>();
    }

    /** An application to take back a company's administration (company recovery), open until its page passes. */
    private static class Recovery {
        String id;
        String companyId;
        String account;
        String reason;
    }

    /**
     * A request to join a company (invitation/apply), REQUEST until an admin passes or rejects it;
     * or an admin's invitation of a user (invitation/team), INVITE until the user does.
     */
    private static class Invitation {
        String id;
        String companyId;
        String account;
        String reason;
        String status = "REQUEST";
    }

    private final List<Company> companies = new ArrayList<>();
    private final List<Invitation> invitations = new ArrayList<>();
    private final List<Recovery> recoveries = new ArrayList<>();
    /** Account -> id of its active company. */
    private final Map<String, String> active = new HashMap<>();
    /** Account -> the image part of its last avatar upload, as StubServer read the body (text). */
    private final Map<String, String> avatars = new HashMap<>();
    /** Account -> its answer to the customer questionnaire (customerChannel, tenantName, channelName). */
    private final Map<String, JSONObject> customers = new HashMap<>();
    /** Account -> {name, id card} once its personal verification (a web page) has passed. */
    private final Map<String, String[]> realNames = new HashMap<>();
    /** Verification id -> account, for the pages handed out (personal "p…", company "c…"). */
    private final Map<String, String> authPages = new HashMap<>();
    /** Company verification id -> company name asked for; removed once it has passed. */
    private final Map<String, String> companyAuths = new LinkedHashMap<>();
    /** Account -> the code last sent to confirm its cancellation, and whether it was confirmed. */
    private final Map<String, String> cancelPins = new HashMap<>();
    private final Map<String, Boolean> cancelConfirmed = new HashMap<>();
    private final java.util.Random random = new java.util.Random();
    /** Web login code (shown as a QR code on the web page) -> the account that confirmed it; "" while waiting. */
    private final Map<String, String> webLogins = new HashMap<>();
    private StubServer server;
    private int nextId = 1;

    /** A verified company with the account as its admin, as the web verification founds it. */
    public synchronized String found(String account, String name, String legalPerson, String registerNo) {
        Company company = new Company();
        company.id = String.valueOf(2000 + nextId++);
        company.name = name;
        company.legalPerson = legalPerson;
        company.registerNo = registerNo;
        company.members.put(account, true);
        company.joined.put(account, StubServer.now());
        companies.add(company);
        return company.id;
    }

    /** The company's members (account -> admin), in joining order; empty when no such company. */
    public synchronized Map<String, Boolean> members(String companyId) {
        Company company = find(companyId);
        return company == null ? new LinkedHashMap<String, Boolean>() : new LinkedHashMap<>(company.members);
    }

    /** Adds the account to the company as a member, as accepting an invitation does. */
    public synchronized void join(String companyId, String account) {
        Company company = find(companyId);
        company.members.put(account, false);
        company.joined.put(account, StubServer.now());
    }

    /** The account's active company id; null for the personal identity. */
    public synchronized String activeCompany(String account) {
        return active.get(account);
    }

    /**
     * The user finished the personal verification page at that address (as the page reports to
     * the server): its account becomes real-named under that name and id card.
     */
    public synchronized void passPersonAuth(String url, String name, String idCard) {
        realNames.put(authPages.get(pageId(url)), new String[]{name, idCard});
    }

    /** An account that passed personal verification before (in the web page) under that name and id card. */
    public synchronized void verified(String account, String name, String idCard) {
        realNames.put(account, new String[]{name, idCard});
    }

    /** The company verification page at that address passed: the company is founded. */
    public synchronized String passCompanyAuth(String url, String name, String legalPerson, String registerNo) {
        String authId = pageId(url);
        companyAuths.remove(authId);
        return found(authPages.get(authId), name, legalPerson, registerNo);
    }

    /** The last code sent to confirm the account's cancellation, as the phone would show it. */
    public synchronized String cancelPin(String account) {
        return cancelPins.get(account);
    }

    /** A code the web page shows as a QR code, waiting for the app to confirm the login. */
    public synchronized String webLoginCode() {
        String code = "W" + String.format(Locale.ROOT, "%08d", random.nextInt(100000000));
        webLogins.put(code, "");
        return code;
    }

    /** The account that logged the web page in with that code; "" while none has, null for an unknown code. */
    public synchronized String webLogin(String code) {
        return webLogins.get(code);
    }

    /** The account's companies, id -> name. */
    public synchronized Map<String, String> companiesOf(String account) {
        Map<String, String> found = new LinkedHashMap<>();
        for (Company company : companies) {
            if (company.members.containsKey(account)) {
                found.put(company.id, company.name);
            }
        }
        return found;
    }

    /** The recovery page at that address passed: the applicant becomes an admin of the company. */
    public synchronized void passRecovery(String url) {
        String id = pageId(url);
        for (Recovery recovery : recoveries) {
            if (recovery.id.equals(id)) {
                Company company = find(recovery.companyId);
                company.members.put(recovery.account, true);
                company.joined.putIfAbsent(recovery.account, StubServer.now());
                recoveries.remove(recovery);
                return;
            }
        }
    }

    /** The account's questionnaire answer; null while it has given none. */
    public synchronized JSONObject customer(String account) {
        return customers.get(account);
    }

    /** The account's uploaded avatar image as received; null when none. */
    public synchronized String avatar(String account) {
        return avatars.get(account);
    }

    @Override
    public void install(StubServer server) {
        this.server = server;
        server.register("user/quser", this::currentUser);
        server.register("user/company/all", this::userCompanies);
        server.register("company/list", this::list);
        server.register("company/active", this::activate);
        server.register("company/getcompanyinfo", this::companyInfo);
        server.register("user/avatar/upload", this::uploadAvatar);
        server.register("company/recover/url", this::recover);
        server.register("company/recover/query", this::recoveries);
        server.register("user/get/needQuestion", this::needQuestion);
        server.register("customer", this::customer);
        server.register("user", this::user);
        server.register("user/auth/app/url", this::personAuthUrl);
        server.register("user/auth/update/allowed", this::reAuthAllowed);
        server.register("company/auth/url", this::companyAuthUrl);
        server.register("login/qrlogin", this::webLogin);
        server.register("department/root", this::organization);
        server.register("company/employee/detail/*", this::employeeDetail);
        server.register("company/fire/employee", this::fire);
        server.register("company/employee/submitquit", this::quit);
        server.register("invitation/state", this::invitationState);
        server.register("invitation/apply", this::apply);
        server.register("invitation/exist", this::invitationsWaiting);
        server.register("invitation/team", this::invite);
        server.register("invitation", this::invitations);
        server.register("invitation/pass", (call, reply) -> decide(call, reply, "CHECKED"));
        server.register("invitation/reject", (call, reply) -> decide(call, reply, "REJECTED"));
        server.register("account/merge/check/authed", this::mergeCandidates);
        server.register("account/merge/", this::merge);
        server.register("user/logout/check", this::cancelCheck);
        server.register("user/pin", this::cancelPin);
        server.register("user/checkpin", this::cancelConfirm);
        server.register("user/logout/deleteaccount", this::cancelAccount);
    }

    private synchronized void currentUser(StubServer.Call call, StubServer.Reply reply) throws Exception {
        JSONObject info = userInfo(call, reply);
        if (info != null) {
            reply.result(info);
        }
    }

    /**
     * The companies the account belongs to, as CompanyAuthStatusBean reads them; lp = the account's
     * real name is the company's legal person.
     */
    private synchronized void userCompanies(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        JSONArray list = new JSONArray();
        for (Company company : companies) {
            if (company.members.containsKey(account)) {
                JSONObject item = new JSONObject();
                item.put("companyId", company.id);
                item.put("name", company.name);
                item.put("corpName", company.name);
                item.put("role", company.members.get(account) ? "ADMIN" : "MEMBER");
                item.put("auth", true);
                item.put("lp", isLegalPerson(company, account));
                list.put(item);
            }
        }
        reply.result(list);
    }

    /** The account's companies as Company beans (the switch-company list). */
    private synchronized void list(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        JSONArray list = new JSONArray();
        for (Company company : companies) {
            if (company.members.containsKey(account)) {
                list.put(json(company));
            }
        }
        reply.result(list);
    }

    /** Makes the company (id; none = the personal identity) the account's active one. */
    private synchronized void activate(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        String id = call.param("id");
        if (id == null || id.isEmpty()) {
            active.remove(account);
        } else {
            Company company = find(id);
            if (company == null || !company.members.containsKey(account)) {
                reply.fail(100, "不是该企业成员");
                return;
            }
            active.put(account, id);
        }
        // The app reads this reply whole (UserApi.activateCompany: parseRawResponse), so the user
        // info stands at the top level too.
        JSONObject info = userInfo(call, reply);
        reply.result(info);
        Iterator<String> keys = info.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            reply.put(key, info.get(key));
        }
    }

    private synchronized void user(StubServer.Call call, StubServer.Reply reply) throws Exception {
        JSONObject info = userInfo(call, reply);
        if (info != null) {
            reply.result(info.getJSONObject("user"));
        }
    }

    /** A personal verification page for the account; the reply's result is its address. */
    private synchronized void personAuthUrl(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account != null) {
            String id = "p" + nextId++;
            authPages.put(id, account);
            reply.result(page(call, "auth/person", id));
        }
    }

    /** Re-verification (changing one's real-name info) is open to real-named accounts. */
    private synchronized void reAuthAllowed(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account != null) {
            reply.result(realNames.containsKey(account));
        }
    }

    /**
     * A company verification page (status 0, url, authId at the top level). Without an authId,
     * an earlier verification of the account that has not passed is answered with status 1 and
     * its authId, to be corrected first.
     */
    private synchronized void companyAuthUrl(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        if (!realNames.containsKey(account)) {
            reply.fail(100, "请先完成实名认证");
            return;
        }
        String authId = call.param("authId");
        if (authId == null || !companyAuths.containsKey(authId) || !account.equals(authPages.get(authId))) {
            for (Map.Entry<String, String> earlier : companyAuths.entrySet()) {
                if (account.equals(authPages.get(earlier.getKey()))) {
                    reply.put("status", 1).put("url", "").put("authId", earlier.getKey());
                    return;
                }
            }
            authId = "c" + nextId++;
            authPages.put(authId, account);
        }
        String name = call.param("corpName");
        companyAuths.put(authId, name == null ? "" : name);
        reply.put("status", 0).put("url", page(call, "auth/company", authId)).put("authId", authId);
    }

    /**
     * The company's organisation for a member: one department (the company) and its employees,
     * dismissed ones included; at the top level of the reply, which the app reads whole.
     */
    private synchronized void organization(StubServer.Call call, StubServer.Reply reply) throws Exception {
        Company company = memberCompany(call, reply, call.param("companyId"));
        if (company == null) {
            return;
        }
        JSONObject root = new JSONObject();
        root.put("id", company.id);
        root.put("name", company.name);
        root.put("level", 0);
        root.put("child", false);
        root.put("children", new JSONArray());
        JSONArray employees = new JSONArray();
        Accounts accounts = server.part(Accounts.class);
        for (String account : company.joined.keySet()) {
            JSONObject employee = new JSONObject();
            employee.put("id", company.id + "-" + accounts.idOf(account));
            employee.put("name", accounts.nameOf(account));
            employee.put("user", accounts.idOf(account));
            employee.put("contract", account);
            employee.put("departmentId", company.id);
            employee.put("departmentIds", new JSONArray().put(company.id));
            employee.put("dismissed", !company.members.containsKey(account));
            employees.put(employee);
        }
        reply.put("departments", root).put("employees", employees);
    }

    private synchronized void employeeDetail(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String[] id = call.pathRest.split("-", 2);
        Company company = memberCompany(call, reply, id[0]);
        if (company == null) {
            return;
        }
        Accounts accounts = server.part(Accounts.class);
        String account = id.length < 2 ? null : accounts.usernameOf(id[1]);
        if (account == null || !company.joined.containsKey(account)) {
            reply.fail(100, "员工不存在");
            return;
        }
        JSONObject user = new JSONObject();
        user.put("id", id[1]);
        user.put("name", accounts.nameOf(account));
        user.put(account.contains("@") ? "email" : "mobile", account);
        JSONObject employee = new JSONObject();
        employee.put("id", call.pathRest);
        employee.put("name", accounts.nameOf(account));
        employee.put("contact", account);
        employee.put("joinTime", company.joined.get(account));
        employee.put("user", user);
        employee.put("company", json(company));
        roles(company, account, employee);
        employee.put("dismissed", !company.members.containsKey(account));
        reply.result(employee);
    }

    /** An admin dismisses another member: the member leaves the company. */
    private synchronized void fire(StubServer.Call call, StubServer.Reply reply) {
        String[] id = String.valueOf(call.param("employeeId")).split("-", 2);
        Company company = adminCompany(call, reply, id[0]);
        if (company == null) {
            return;
        }
        String account = id.length < 2 ? null : server.part(Accounts.class).usernameOf(id[1]);
        if (account == null || !company.members.containsKey(account) || account.equals(Accounts.signedIn(call, reply))) {
            reply.fail(100, "不能离职该员工");
            return;
        }
        leave(company, account);
    }

    /** company/employee/submitquit: the caller leaves the company (companyId, with a reason). */
    private synchronized void quit(StubServer.Call call, StubServer.Reply reply) {
        Company company = memberCompany(call, reply, call.param("companyId"));
        if (company != null) {
            leave(company, Accounts.accountOf(call.header("X-AUTH-QID")));
        }
    }

    /** The member is no longer one of the company's, nor is it the member's active company. */
    private void leave(Company company, String account) {
        company.members.remove(account);
        if (company.id.equals(active.get(account))) {
            active.remove(account);
        }
    }

    /** The state of an invitation or join request (INVITE, REQUEST, CHECKED, REJECTED); null when none has that id. */
    public synchronized String invitationStatus(String id) {
        for (Invitation invitation : invitations) {
            if (invitation.id.equals(id)) {
                return invitation.status;
            }
        }
        return null;
    }

    /** The name of the company whose invitation code (its id) the user scanned. */
    private synchronized void invitationState(StubServer.Call call, StubServer.Reply reply) {
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        Company company = find(call.param("code"));
        if (company == null) {
            reply.fail(100, "邀请已失效");
        } else {
            reply.result(company.name);
        }
    }

    /** The user asks to join the company of the invitation code, with a reason. */
    private synchronized void apply(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        Company company = find(call.param("code"));
        if (company == null) {
            reply.fail(100, "邀请已失效");
            return;
        }
        if (company.members.containsKey(account)) {
            reply.fail(100, "您已是该企业成员");
            return;
        }
        Invitation invitation = new Invitation();
        invitation.id = "I" + nextId++;
        invitation.companyId = company.id;
        invitation.account = account;
        invitation.reason = call.param("reason");
        invitations.add(invitation);
    }

    /**
     * An admin invites a registered user (contact) into the company; the user is told in a TEAM
     * message whose business is the invitation, to pass or reject it themselves.
     */
    private synchronized void invite(StubServer.Call call, StubServer.Reply reply) {
        Company company = adminCompany(call, reply, call.param("companyId"));
        if (company == null) {
            return;
        }
        String contact = call.param("contact");
        if (server.part(Accounts.class).idOf(contact) == null) {
            reply.fail(111, "该账号尚未注册");
            return;
        }
        if (company.members.containsKey(contact)) {
            reply.fail(100, "该用户已是企业成员");
            return;
        }
        Invitation invitation = new Invitation();
        invitation.id = "I" + nextId++;
        invitation.companyId = company.id;
        invitation.account = contact;
        invitation.status = "INVITE";
        invitations.add(invitation);
        Messages messages = server.part(Messages.class);
        if (messages != null) {
            messages.deliver(contact, company.name + "邀请您加入", call.param("inviteeName") + "，" + company.name + "邀请您加入企业", "TEAM", invitation.id);
        }
    }

    /** Code 0 while join requests wait for the company's admin, else a failure. */
    private synchronized void invitationsWaiting(StubServer.Call call, StubServer.Reply reply) {
        Company company = adminCompany(call, reply, call.param("id"));
        if (company == null) {
            return;
        }
        for (Invitation invitation : invitations) {
            if (invitation.companyId.equals(company.id) && "REQUEST".equals(invitation.status)) {
                return;
            }
        }
        reply.fail(100, "没有待审核的申请");
    }

    /** The company's join requests, newest first (the app reads the reply whole, result inside). */
    private synchronized void invitations(StubServer.Call call, StubServer.Reply reply) throws Exception {
        Company company = adminCompany(call, reply, call.param("id"));
        if (company == null) {
            return;
        }
        Accounts accounts = server.part(Accounts.class);
        JSONArray list = new JSONArray();
        for (int i = invitations.size() - 1; i >= 0; i--) {
            Invitation invitation = invitations.get(i);
            if (invitation.companyId.equals(company.id)) {
                JSONObject item = new JSONObject();
                item.put("id", invitation.id);
                item.put("userId", accounts.idOf(invitation.account));
                item.put("name", accounts.nameOf(invitation.account));
                item.put("contact", invitation.account);
                item.put("reason", invitation.reason);
                item.put("status", invitation.status);
                list.put(item);
            }
        }
        reply.result(list);
    }

    /**
     * Passes (the user joins) or rejects a waiting invitation: a join request by the company's
     * admin, an admin's invitation by the invited user.
     */
    private synchronized void decide(StubServer.Call call, StubServer.Reply reply, String status) {
        Invitation found = null;
        for (Invitation invitation : invitations) {
            if (invitation.id.equals(call.param("id"))) {
                found = invitation;
            }
        }
        if (found == null || !("REQUEST".equals(found.status) || "INVITE".equals(found.status))) {
            reply.fail(100, "申请已处理");
            return;
        }
        if ("INVITE".equals(found.status)) {
            String account = Accounts.signedIn(call, reply);
            if (account == null) {
                return;
            } else if (!account.equals(found.account)) {
                reply.fail(100, "不是邀请的用户");
                return;
            }
        } else if (adminCompany(call, reply, found.companyId) == null) {
            return;
        }
        found.status = status;
        if ("CHECKED".equals(status)) {
            join(found.companyId, found.account);
        }
    }

    /** The company, when the caller is one of its members; else null and a failure reply. */
    private Company memberCompany(StubServer.Call call, StubServer.Reply reply, String companyId) {
        String account = Accounts.signedIn(call, reply);
        Company company = account == null ? null : find(companyId);
        if (account != null && (company == null || !company.members.containsKey(account))) {
            reply.fail(100, "不是该企业成员");
            return null;
        }
        return company;
    }

    /** The company, when the caller is one of its admins; else null and a failure reply. */
    private Company adminCompany(StubServer.Call call, StubServer.Reply reply, String companyId) {
        Company company = memberCompany(call, reply, companyId);
        if (company != null && !company.members.get(Accounts.accountOf(call.header("X-AUTH-QID")))) {
            reply.fail(100, "没有管理权限");
            return null;
        }
        return company;
    }

    /**
     * An application to take back the administration of the named company (a real-named user
     * only; 102 for one who already administers it). Its legal person is told first (104) that
     * they can do it as legal person, unless the application is sent again with force. The reply's
     * url is the recovery page.
     */
    private synchronized void recover(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        Company company = null;
        for (Company each : companies) {
            company = each.name.equals(call.param("companyName")) ? each : company;
        }
        String[] realName = realNames.get(account);
        if (realName == null) {
            reply.fail(100, "请先完成实名认证");
        } else if (company == null) {
            reply.fail(100, "企业不存在");
        } else if (Boolean.TRUE.equals(company.members.get(account))) {
            reply.fail(102, "您已是该企业管理员");
        } else if (realName[0].equals(company.legalPerson) && !"true".equals(call.param("force"))) {
            reply.fail(104, "您是该企业的法定代表人");
        } else {
            Recovery recovery = new Recovery();
            recovery.id = "r" + nextId++;
            recovery.companyId = company.id;
            recovery.account = account;
            recovery.reason = call.param("reason");
            recoveries.add(recovery);
            authPages.put(recovery.id, account);
            reply.put("url", page(call, "recover", recovery.id));
        }
    }

    /** The account's recovery applications still open, as CompanyAuthStatusBean reads them. */
    private synchronized void recoveries(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        JSONArray list = new JSONArray();
        for (Recovery recovery : recoveries) {
            if (recovery.account.equals(account)) {
                Company company = find(recovery.companyId);
                JSONObject item = new JSONObject();
                item.put("companyId", company.id);
                item.put("bizId", recovery.id);
                item.put("name", company.name);
                item.put("corpName", company.name);
                item.put("auth", false);
                list.put(item);
            }
        }
        reply.result(list);
    }

    /** The app confirms a web login: the waiting code is logged in as the app's account (its token). */
    private synchronized void webLogin(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.accountOf(call.param("token"));
        if (account == null) {
            reply.fail(401, "请重新登录");
        } else if (!"".equals(webLogins.get(call.param("qrcode")))) {
            reply.fail(100, "二维码已失效");
        } else {
            webLogins.put(call.param("qrcode"), account);
        }
    }

    /** The other accounts verified with the same id card as the asking account (userId). */
    private synchronized void mergeCandidates(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        Accounts accounts = server.part(Accounts.class);
        if (!account.equals(accounts.usernameOf(call.param("userId")))) {
            reply.fail(403, "无权查看");
            return;
        }
        JSONArray list = new JSONArray();
        String[] mine = realNames.get(account);
        for (Map.Entry<String, String[]> other : realNames.entrySet()) {
            if (mine != null && !other.getKey().equals(account) && other.getValue()[1].equals(mine[1])) {
                JSONObject item = new JSONObject();
                item.put("id", accounts.idOf(other.getKey()));
                item.put("name", other.getValue()[0]);
                item.put("contact", other.getKey());
                list.put(item);
            }
        }
        reply.result(list);
    }

    /**
     * Merges the old account (baseUser) into the asking one (targetUser): its companies pass to
     * the asking account, and the old account is deleted.
     */
    private synchronized void merge(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        Accounts accounts = server.part(Accounts.class);
        String old = accounts.usernameOf(call.param("baseUser"));
        String[] mine = realNames.get(account);
        if (!account.equals(accounts.usernameOf(call.param("targetUser"))) || old == null || old.equals(account)
                || mine == null || realNames.get(old) == null || !realNames.get(old)[1].equals(mine[1])) {
            reply.fail(100, "账号不可合并");
            return;
        }
        for (Company company : companies) {
            Boolean admin = company.members.remove(old);
            if (admin != null) {
                company.members.put(account, admin);
                company.joined.put(account, company.joined.remove(old));
            }
        }
        realNames.remove(old);
        active.remove(old);
        accounts.remove(old);
    }

    /**
     * What stands in the way of cancelling the account: contracts it sent still in progress
     * (activityNum) and companies it belongs to (companyNum); time = the account is in a state
     * that can be cancelled (it exists and is signed in).
     */
    private synchronized void cancelCheck(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        Contracts contracts = server.part(Contracts.class);
        JSONObject result = new JSONObject();
        result.put("activityNum", contracts == null ? 0 : contracts.inProgress(account));
        result.put("companyNum", companiesOf(account).size());
        result.put("time", true);
        reply.result(result);
    }

    /** Sends a code to the account's phone to confirm the cancellation. */
    private synchronized void cancelPin(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account != null) {
            cancelPins.put(account, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
            cancelConfirmed.remove(account);
        }
    }

    private synchronized void cancelConfirm(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        String code = call.param("code");
        if (code == null || !code.equals(cancelPins.get(account))) {
            reply.fail(100, "验证码错误");
            return;
        }
        cancelConfirmed.put(account, true);
    }

    /** Deletes the account once its code was confirmed and nothing stands in the way. */
    private synchronized void cancelAccount(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        Contracts contracts = server.part(Contracts.class);
        if (!cancelConfirmed.containsKey(account)) {
            reply.fail(100, "请先验证手机号");
        } else if (!companiesOf(account).isEmpty() || (contracts != null && contracts.inProgress(account) > 0)) {
            reply.fail(100, "账户尚有企业或进行中的合同");
        } else {
            server.part(Accounts.class).remove(account);
            cancelPins.remove(account);
            cancelConfirmed.remove(account);
        }
    }

    /** The address of a verification page on this server; it carries the id as its query. */
    private static String page(StubServer.Call call, String path, String id) {
        return "http://" + call.header("Host") + "/m./" + path + "?authId=" + id;
    }

    private static String pageId(String url) {
        String rest = url.substring(url.indexOf("authId=") + "authId=".length());
        return rest.contains("&") ? rest.substring(0, rest.indexOf('&')) : rest;
    }

    /** The questionnaire is asked until the account has answered it. */
    private synchronized void needQuestion(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account != null) {
            reply.result(!customers.containsKey(account));
        }
    }

    /** Keeps the questionnaire's answer; the channel and the user's name are required. */
    private synchronized void customer(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        String channel = call.param("customerChannel");
        String name = call.param("tenantName");
        if (channel == null || channel.isEmpty() || name == null || name.isEmpty()) {
            reply.fail(100, "请填写完整");
            return;
        }
        JSONObject answer = new JSONObject();
        answer.put("customerChannel", channel);
        answer.put("tenantName", name);
        answer.put("channelName", call.param("channelName"));
        customers.put(account, answer);
    }

    private synchronized void companyInfo(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        Company company = find(call.param("companyId"));
        if (company == null || !company.members.containsKey(account)) {
            reply.fail(100, "企业不存在");
            return;
        }
        JSONObject info = new JSONObject();
        info.put("name", company.name);
        info.put("legalPerson", company.legalPerson);
        info.put("registerNo", company.registerNo);
        info.put("isChange", false);
        reply.result(info);
    }

    /** Keeps the multipart body's "image" part (MultipartJsonRequest) as the account's avatar. */
    private synchronized void uploadAvatar(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        String contentType = call.header("Content-Type");
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        String image = null;
        if (at >= 0) {
            String boundary = "--" + contentType.substring(at + "boundary=".length()).split(";")[0];
            for (String part : call.body.split(java.util.regex.Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end > 0 && part.substring(0, end).contains("name=\"image\"")) {
                    image = part.substring(end + 4, part.length() - 2);
                }
            }
        }
        if (image == null || image.isEmpty()) {
            reply.fail(100, "没有图片");
            return;
        }
        avatars.put(account, image);
    }

    /** The caller's user info with its companies (withCompanies). */
    private JSONObject userInfo(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String token = call.header("X-AUTH-QID");
        JSONObject info = Accounts.userInfoOf(token);
        if (info == null) {
            reply.fail(401, "请重新登录");
            return null;
        }
        return withCompanies(Accounts.accountOf(token), info);
    }

    /**
     * The account's user info (as Accounts gives it) with its real name, its companies, and its
     * active company as employee (with its roles) and company; hasSeal = the account may use a
     * seal of its active company.
     */
    public synchronized JSONObject withCompanies(String account, JSONObject info) throws Exception {
        String[] realName = realNames.get(account);
        if (realName != null) {
            JSONObject user = info.getJSONObject("user");
            user.put("realNamed", true);
            user.put("name", realName[0]);
            user.put("shieldIdcard", realName[1].substring(0, 3) + "***********" + realName[1].substring(realName[1].length() - 4));
        }
        Company company = find(active.get(account));
        JSONArray list = new JSONArray();
        for (Company each : companies) {
            if (each.members.containsKey(account)) {
                list.put(json(each));
            }
        }
        info.put("companies", list);
        info.put("join", list.length() > 0);
        if (company != null) {
            JSONObject employee = new JSONObject();
            employee.put("id", account);
            employee.put("name", info.getJSONObject("user").optString("name"));
            employee.put("user", info.getJSONObject("user"));
            employee.put("company", json(company));
            roles(company, account, employee);
            info.put("employee", employee);
            Seals seals = server.part(Seals.class);
            info.put("hasSeal", seals != null && seals.mayUse(company.id, account));
            info.put("company", json(company));
            info.put("activeUser", false);
        }
        return info;
    }

    /**
     * Puts the account's part in the company into an employee (admin, sealAdmin, legalPerson and
     * their roles): the admins manage its seals, and a real-named member whose name is the
     * company's legal person's is its legal person.
     */
    private void roles(Company company, String account, JSONObject employee) throws Exception {
        boolean admin = Boolean.TRUE.equals(company.members.get(account));
        boolean legalPerson = isLegalPerson(company, account);
        JSONArray roles = new JSONArray();
        if (admin) {
            roles.put(new JSONObject().put("key", "ADMIN").put("name", "管理员"));
            roles.put(new JSONObject().put("key", "SA").put("name", "印章管理员"));
        }
        if (legalPerson) {
            roles.put(new JSONObject().put("key", "LP").put("name", "法定代表人"));
        }
        employee.put("admin", admin).put("sealAdmin", admin).put("legalPerson", legalPerson).put("roles", roles);
    }

    /** The account's roles in the company, put into an employee as roles(...) does. */
    public synchronized void roles(String companyId, String account, JSONObject employee) throws Exception {
        roles(find(companyId), account, employee);
    }

    private boolean isLegalPerson(Company company, String account) {
        String[] realName = realNames.get(account);
        return realName != null && realName[0].equals(company.legalPerson);
    }

    private Company find(String id) {
        for (Company company : companies) {
            if (company.id.equals(id)) {
                return company;
            }
        }
        return null;
    }

    private static JSONObject json(Company company) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", company.id);
        json.put("name", company.name);
        json.put("tenantType", "COMPANY");
        json.put("registerNo", company.registerNo);
        json.put("auth", true);
        // Every company here was founded by a verification that passed.
        json.put("authLevel", "FULL");
        return json;
    }
}
