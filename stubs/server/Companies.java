// Stand-in for the server's company service (api host: user/company/all, company/list,
// company/active, company/getcompanyinfo, company/recover/query, and user/quser with the active
// company): companies and their members live in memory, with each account's active company
// (none = the personal identity); and the account's profile picture (user/avatar/upload, the
// personal-info screen), kept as it arrived. A company comes in the way the server's company
// verification, done in a web page outside the app, founds one (found); the caller's account is
// the one its token (X-AUTH-QID) belongs to (Accounts).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Companies implements StubServer.Part {

    private static class Company {
        String id;
        String name;
        String legalPerson;
        String registerNo;
        /** Member account -> admin. */
        final Map<String, Boolean> members = new LinkedHashMap<>();
    }

    private final List<Company> companies = new ArrayList<>();
    /** Account -> id of its active company. */
    private final Map<String, String> active = new HashMap<>();
    /** Account -> the image part of its last avatar upload, as StubServer read the body (text). */
    private final Map<String, String> avatars = new HashMap<>();
    private int nextId = 1;

    /** A verified company with the account as its admin, as the web verification founds it. */
    public synchronized String found(String account, String name, String legalPerson, String registerNo) {
        Company company = new Company();
        company.id = String.valueOf(2000 + nextId++);
        company.name = name;
        company.legalPerson = legalPerson;
        company.registerNo = registerNo;
        company.members.put(account, true);
        companies.add(company);
        return company.id;
    }

    /** The account's active company id; null for the personal identity. */
    public synchronized String activeCompany(String account) {
        return active.get(account);
    }

    /** The account's uploaded avatar image as received; null when none. */
    public synchronized String avatar(String account) {
        return avatars.get(account);
    }

    @Override
    public void install(StubServer server) {
        server.register("user/quser", this::currentUser);
        server.register("user/company/all", this::userCompanies);
        server.register("company/list", this::list);
        server.register("company/active", this::activate);
        server.register("company/getcompanyinfo", this::companyInfo);
        // Recovery applications are made in a web page; this stand-in holds none.
        server.register("user/avatar/upload", this::uploadAvatar);
        server.register("company/recover/query", (call, reply) -> reply.result(new JSONArray()));
    }

    private synchronized void currentUser(StubServer.Call call, StubServer.Reply reply) throws Exception {
        JSONObject info = userInfo(call, reply);
        if (info != null) {
            reply.result(info);
        }
    }

    /** The companies the account belongs to, as CompanyAuthStatusBean reads them. */
    private synchronized void userCompanies(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = account(call, reply);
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
                list.put(item);
            }
        }
        reply.result(list);
    }

    /** The account's companies as Company beans (the switch-company list). */
    private synchronized void list(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = account(call, reply);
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
        String account = account(call, reply);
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

    private synchronized void companyInfo(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = account(call, reply);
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
        String account = account(call, reply);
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

    /** The account's user info with its active company as employee and company. */
    private JSONObject userInfo(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String token = call.header("X-AUTH-QID");
        JSONObject info = Accounts.userInfoOf(token);
        if (info == null) {
            reply.fail(401, "请重新登录");
            return null;
        }
        String account = Accounts.accountOf(token);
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
            employee.put("admin", company.members.get(account));
            employee.put("legalPerson", false);
            info.put("employee", employee);
            info.put("company", json(company));
            info.put("activeUser", false);
        }
        return info;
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
        return json;
    }

    private static String account(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.accountOf(call.header("X-AUTH-QID"));
        if (account == null) {
            reply.fail(401, "请重新登录");
        }
        return account;
    }
}
