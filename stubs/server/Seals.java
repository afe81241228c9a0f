// Stand-in for the server's seal service (api host): each account's personal signatures, each
// company's electronic seals (applied for with an image, made from a style, frozen, given users)
// and physical seals with their seal-control devices, and the requests to use a physical seal
// (applied for, approved or refused by the company's admin, cancelled, recalled and deleted,
// photographed after sealing, their exceptions handled by the admin). State lives in memory; the
// caller is the account its token (X-AUTH-QID) belongs to (Accounts), companies and their members
// are the ones Companies holds. A physical seal and its device come in the way the company's
// admin registers them in the web console (addPhysicalSeal); an exception comes in the way the
// device reports it (deviceException).
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Seals implements StubServer.Part {

    /** A personal signature or a company seal. */
    public static class Seal {
        public String id;
        public String owner;
        public String name;
        public String type;
        public String status = "NORMAL";
        public String image;
        /** The style fields a seal made from a style was drawn with (spec, content, foot...). */
        public final Map<String, String> style = new LinkedHashMap<>();
        /** Accounts that may use a company seal. */
        public final List<String> users = new ArrayList<>();
    }

    /** A physical seal and the device that holds it. */
    public static class PhysicalSeal {
        public String id;
        public String companyId;
        public String name;
        public String deviceId;
        public String bluetoothNo;
        public String version;
        public String responsible;
    }

    /** A request to use a physical seal. */
    public static class Usage {
        public String id;
        public String companyId;
        public String applyer;
        public String subject;
        public String description;
        public int count;
        public String sealId;
        public String status = "SEAL_AUDIT";
        public String comment;
        public String reason;
        public String authId;
        public int activity;
        /** Photos taken after sealing: id, user id and name, type (docType). */
        public final List<JSONObject> afterImages = new ArrayList<>();
        /** What the device reported going wrong while sealing (ExpRecordsBean); handled ones have an operator. */
        public final List<JSONObject> exceptions = new ArrayList<>();
    }

    private static final Map<String, String> STATUS_NAMES = new LinkedHashMap<>();

    static {
        STATUS_NAMES.put("SEAL_AUDIT", "用印审批中");
        STATUS_NAMES.put("AUTHED", "待用印");
        STATUS_NAMES.put("REJECTED", "已拒绝");
        STATUS_NAMES.put("CANCELED", "已取消");
        STATUS_NAMES.put("RECALLED", "已撤回");
        STATUS_NAMES.put("COMPLETE", "已完成");
    }

    private StubServer server;
    /** Account -> its personal signatures, the primary one first. */
    private final Map<String, List<Seal>> personal = new LinkedHashMap<>();
    private final List<Seal> companySeals = new ArrayList<>();
    private final List<PhysicalSeal> physicalSeals = new ArrayList<>();
    private final List<Usage> usages = new ArrayList<>();
    private int nextId = 1;

    @Override
    public void install(StubServer server) {
        this.server = server;
        server.register("seal/personal/seals", this::personalSeals);
        server.register("seal/create/person", this::createPersonal);
        server.register("seal/personal/primary", this::setPrimary);
        server.register("seal/personal/delete", this::deletePersonal);
        server.register("seal/enterprise/query", this::enterpriseSeals);
        server.register("seal/enterprise/freeze", (call, reply) -> setStatus(call, reply, "FREEZE"));
        server.register("seal/enterprise/unfreeze", (call, reply) -> setStatus(call, reply, "NORMAL"));
        server.register("seal/enterprise/delete", (call, reply) -> setStatus(call, reply, null));
        server.register("applyseal", this::applySeal);
        server.register("seal/create/company/auto", this::createAutoSeal);
        server.register("seal/user/updates", this::updateUsers);
        server.register("company/employees", this::employees);
        server.register("company/employees/available", this::employees);
        server.register("seal/responsible/physics", this::physicalSeals);
        server.register("seal/usage/start", this::startUsage);
        server.register("seal/usage/*", this::usage);
        server.register("seal/usage/audit", this::audit);
        server.register("seal/exp/list", this::exceptions);
        server.register("seal/exp/operate", this::handleException);
        server.register("business/remove", this::removeUsage);
        server.register("business/nextactivity", this::nextActivity);
        server.register("seal/doc/after/upload", this::uploadAfterImages);
    }

    /** The account's personal signatures, the primary one first. */
    public synchronized List<Seal> personalSeals(String account) {
        return new ArrayList<>(personalList(account));
    }

    /** The company's seals (deleted ones are gone). */
    public synchronized List<Seal> companySeals(String companyId) {
        List<Seal> list = new ArrayList<>();
        for (Seal seal : companySeals) {
            if (seal.owner.equals(companyId)) {
                list.add(seal);
            }
        }
        return list;
    }

    /** Registers a physical seal in its device, with the account responsible for it, as the web console does. */
    public synchronized String addPhysicalSeal(String companyId, String name, String bluetoothNo, String version, String responsible) {
        PhysicalSeal seal = new PhysicalSeal();
        seal.id = String.valueOf(5000 + nextId++);
        seal.companyId = companyId;
        seal.name = name;
        seal.deviceId = String.valueOf(6000 + nextId++);
        seal.bluetoothNo = bluetoothNo;
        seal.version = version;
        seal.responsible = responsible;
        physicalSeals.add(seal);
        return seal.id;
    }

    /**
     * Stands for the seal device's report of something going wrong while the applicant sealed
     * (LONG_PRESS, OUT_OF_AREA); the exception's id.
     */
    public synchronized String deviceException(String usageId, String status) throws Exception {
        Usage usage = usage(usageId);
        JSONObject exception = new JSONObject();
        exception.put("id", String.valueOf(9500 + nextId++));
        exception.put("status", status);
        exception.put("userName", server.part(Accounts.class).nameOf(usage.applyer));
        exception.put("createTime", StubServer.now());
        usage.exceptions.add(exception);
        return exception.getString("id");
    }

    /** Whether the account may use one of the company's seals. */
    public synchronized boolean mayUse(String companyId, String account) {
        for (Seal seal : companySeals(companyId)) {
            if (seal.users.contains(account)) {
                return true;
            }
        }
        return false;
    }

    /** The company's physical seals, as PhysicalSeal reads them (id, sealName, device). */
    public synchronized JSONArray physicalSealsOf(String companyId) throws Exception {
        JSONArray list = new JSONArray();
        for (PhysicalSeal seal : physicalSeals) {
            if (seal.companyId.equals(companyId)) {
                list.put(physicalSealJson(seal));
            }
        }
        return list;
    }

    /** A request to use a physical seal; null when none has that id. */
    public synchronized Usage usage(String id) {
        for (Usage usage : usages) {
            if (usage.id.equals(id)) {
                return usage;
            }
        }
        return null;
    }

    /** The requests to use a seal of the company, oldest first. */
    public synchronized List<Usage> usages(String companyId) {
        List<Usage> list = new ArrayList<>();
        for (Usage usage : usages) {
            if (usage.companyId.equals(companyId)) {
                list.add(usage);
            }
        }
        return list;
    }

    private Companies companies() {
        return server.part(Companies.class);
    }

    private List<Seal> personalList(String account) {
        List<Seal> list = personal.get(account);
        if (list == null) {
            list = new ArrayList<>();
            personal.put(account, list);
        }
        return list;
    }

    // Personal signatures

    private synchronized void personalSeals(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        JSONArray list = new JSONArray();
        List<Seal> seals = personalList(account);
        for (int i = 0; i < seals.size(); i++) {
            JSONObject json = new JSONObject();
            json.put("id", seals.get(i).id);
            json.put("sealKey", seals.get(i).id);
            json.put("owner", account);
            json.put("sealName", seals.get(i).name);
            json.put("type", seals.get(i).type);
            json.put("status", seals.get(i).status);
            json.put("active", i == 0);
            list.put(json);
        }
        reply.result(list);
    }

    /** A drawn signature (imgBase64) becomes the account's newest one; the first is the primary. */
    private synchronized void createPersonal(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        String image = call.field("imgBase64");
        if (image == null || image.isEmpty()) {
            reply.fail(100, "签名图片不能为空");
            return;
        }
        Seal seal = new Seal();
        seal.id = String.valueOf(3000 + nextId++);
        seal.owner = account;
        seal.type = call.field("sealType");
        seal.name = "个人签名";
        seal.image = image;
        personalList(account).add(seal);
        JSONObject json = new JSONObject();
        json.put("id", seal.id);
        json.put("sealName", seal.name);
        json.put("status", seal.status);
        json.put("primary", personalList(account).size() == 1);
        reply.result(json);
    }

    private synchronized void setPrimary(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        Seal seal = account == null ? null : find(personalList(account), call.field("sealId"), reply);
        if (seal != null) {
            personalList(account).remove(seal);
            personalList(account).add(0, seal);
        }
    }

    private synchronized void deletePersonal(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        Seal seal = account == null ? null : find(personalList(account), call.field("sealId"), reply);
        if (seal != null) {
            personalList(account).remove(seal);
        }
    }

    // Company seals

    private synchronized void enterpriseSeals(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        String companyId = call.param("companyId");
        if (!companies().members(companyId).containsKey(account)) {
            reply.fail(100, "没有权限查看企业印章");
            return;
        }
        JSONArray list = new JSONArray();
        for (Seal seal : companySeals(companyId)) {
            list.put(companySealJson(seal));
        }
        reply.result(list);
    }

    /** freeze (FREEZE), unfreeze (NORMAL) or delete (null) a seal of a company the caller administers. */
    private synchronized void setStatus(StubServer.Call call, StubServer.Reply reply, String status) {
        String account = Accounts.signedIn(call, reply);
        Seal seal = account == null ? null : find(companySeals, call.param("sealId"), reply);
        if (seal == null) {
            return;
        }
        if (!Boolean.TRUE.equals(companies().members(seal.owner).get(account))) {
            reply.fail(100, "只有管理员可以管理印章");
        } else if (status == null) {
            companySeals.remove(seal);
        } else {
            seal.status = status;
        }
    }

    /** A seal image uploaded by the company's admin (multipart: image, companyId, name). */
    private synchronized void applySeal(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        String companyId = call.field("companyId");
        String image = call.field("image");
        if (!Boolean.TRUE.equals(companies().members(companyId).get(account))) {
            reply.fail(100, "只有管理员可以申请印章");
        } else if (image == null || image.isEmpty() || call.field("name") == null) {
            reply.fail(100, "印章图片和名称不能为空");
        } else {
            Seal seal = newCompanySeal(companyId, call.field("name"), account);
            seal.image = image;
            reply.result(seal.id);
        }
    }

    /** A company seal drawn from a style (form fields), its users named by user id. */
    private synchronized void createAutoSeal(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        String companyId = call.param("companyId");
        if (!Boolean.TRUE.equals(companies().members(companyId).get(account))) {
            reply.fail(100, "只有管理员可以创建印章");
            return;
        }
        if (call.param("name") == null || call.param("content") == null || call.param("sealUsers") == null) {
            reply.fail(100, "印章名称、内容和用印人不能为空");
            return;
        }
        Seal seal = newCompanySeal(companyId, call.param("name"), account);
        seal.users.clear();
        for (String userId : call.param("sealUsers").split(",")) {
            String user = accountOfUserId(companyId, userId.trim());
            if (user != null) {
                seal.users.add(user);
            }
        }
        for (String key : new String[]{"spec", "sealCategory", "content", "innerContent", "foot", "head",
                "enterpriseCode", "sealLogo", "edgeWidth", "innerEdgeWidth", "logoSize"}) {
            if (call.param(key) != null) {
                seal.style.put(key, call.param(key));
            }
        }
        reply.result(companySealJson(seal));
    }

    /** The seal's users become the given user ids (sealId, users: JSON array). */
    private synchronized void updateUsers(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        Seal seal = account == null ? null : find(companySeals, call.param("sealId"), reply);
        if (seal == null) {
            return;
        }
        if (!Boolean.TRUE.equals(companies().members(seal.owner).get(account))) {
            reply.fail(100, "只有管理员可以设置用印人");
            return;
        }
        JSONArray ids = call.json() != null ? call.json().optJSONArray("users") : new JSONArray(call.param("users"));
        seal.users.clear();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String user = accountOfUserId(seal.owner, ids.getString(i));
            if (user == null) {
                reply.fail(100, "不是企业员工");
                return;
            }
            seal.users.add(user);
        }
    }

    /** The company's employees (companyId or company), the admins as seal admins. */
    private synchronized void employees(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        String companyId = call.param("companyId") != null ? call.param("companyId") : call.param("company");
        Map<String, Boolean> members = companies().members(companyId);
        if (!members.containsKey(account)) {
            reply.fail(100, "不是企业员工");
            return;
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Boolean> member : members.entrySet()) {
            JSONObject user = server.part(Accounts.class).userOf(member.getKey());
            JSONObject employee = new JSONObject();
            employee.put("id", "e" + user.getString("id"));
            employee.put("name", user.optString("name"));
            employee.put("contact", member.getKey());
            employee.put("user", user);
            companies().roles(companyId, member.getKey(), employee);
            list.put(employee);
        }
        reply.result(list);
    }

    private Seal newCompanySeal(String companyId, String name, String admin) {
        Seal seal = new Seal();
        seal.id = String.valueOf(4000 + nextId++);
        seal.owner = companyId;
        seal.name = name;
        seal.type = "COMPANY";
        seal.users.add(admin);
        companySeals.add(seal);
        return seal;
    }

    private JSONObject companySealJson(Seal seal) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", seal.id);
        json.put("sealName", seal.name);
        json.put("status", seal.status);
        JSONArray users = new JSONArray();
        for (String user : seal.users) {
            users.put(sealUser(user));
        }
        json.put("users", users);
        for (Map.Entry<String, Boolean> member : companies().members(seal.owner).entrySet()) {
            if (member.getValue()) {
                json.put("admin", sealUser(member.getKey()));
                break;
            }
        }
        return json;
    }

    private JSONObject sealUser(String account) throws Exception {
        JSONObject user = server.part(Accounts.class).userOf(account);
        JSONObject json = new JSONObject();
        json.put("id", user.getString("id"));
        json.put("name", user.optString("name"));
        return json;
    }

    /** The member of the company whose user id that is; null when none. */
    private String accountOfUserId(String companyId, String userId) throws Exception {
        for (String member : companies().members(companyId).keySet()) {
            if (server.part(Accounts.class).userOf(member).getString("id").equals(userId)) {
                return member;
            }
        }
        return null;
    }

    // Physical seals and their use

    /** The physical seals of the company (tenantId) that the caller is responsible for. */
    private synchronized void physicalSeals(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        JSONArray list = new JSONArray();
        for (PhysicalSeal seal : physicalSeals) {
            if (seal.companyId.equals(call.param("tenantId")) && seal.responsible.equals(account)) {
                list.put(physicalSealJson(seal));
            }
        }
        reply.result(list);
    }

    private static JSONObject physicalSealJson(PhysicalSeal seal) throws Exception {
        JSONObject device = new JSONObject();
        device.put("id", seal.deviceId);
        device.put("name", seal.name);
        device.put("bluetoothNo", seal.bluetoothNo);
        device.put("version", seal.version);
        JSONObject json = new JSONObject();
        json.put("id", seal.id);
        json.put("sealName", seal.name);
        json.put("device", device);
        return json;
    }

    /** A request to use a seal of the caller's active company; its admin approves it. */
    private synchronized void startUsage(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        String companyId = companies().activeCompany(account);
        if (companyId == null) {
            reply.fail(100, "请切换到企业身份后申请用印");
            return;
        }
        JSONObject params = call.json();
        if (params == null || params.optString("subject").isEmpty()) {
            reply.fail(100, "用印主题不能为空");
            return;
        }
        Usage usage = new Usage();
        usage.id = String.valueOf(7000 + nextId++);
        usage.companyId = companyId;
        usage.applyer = account;
        usage.subject = params.optString("subject");
        usage.description = params.optString("description", "");
        usage.count = Math.max(1, params.optInt("count", 1));
        usage.sealId = params.optString("sealId", "");
        usage.activity = nextId++;
        usages.add(usage);
        JSONObject result = new JSONObject();
        result.put("id", usage.id);
        reply.result(result);
    }

    /** seal/usage/{id}: the request; cancel/{id} and recall/{id} end it. */
    private synchronized void usage(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        String[] parts = call.pathRest.split("/");
        Usage usage = usage(parts[parts.length - 1]);
        if (usage == null || !companies().members(usage.companyId).containsKey(account)) {
            reply.fail(100, "用印申请不存在");
        } else if (parts.length == 1) {
            reply.result(usageJson(usage, account));
        } else if (parts[0].equals("cancel")) {
            if (!usage.applyer.equals(account) || !usage.status.equals("AUTHED")) {
                reply.fail(100, "不能取消用印");
            } else {
                usage.status = "CANCELED";
            }
        } else if (parts[0].equals("recall")) {
            if (!usage.applyer.equals(account) || !usage.status.equals("SEAL_AUDIT")) {
                reply.fail(100, "不能撤回");
            } else {
                usage.status = "RECALLED";
                usage.reason = call.param("reason");
            }
        } else {
            reply.fail(404, "no such endpoint: " + call.path);
        }
    }

    /** business/remove: the applicant deletes a request it recalled (entityId). */
    private synchronized void removeUsage(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        Usage usage = usage(String.valueOf(call.param("entityId")));
        if (account == null) {
            return;
        }
        if (usage == null || !usage.applyer.equals(account) || !usage.status.equals("RECALLED")) {
            reply.fail(100, "不能删除");
        } else {
            usages.remove(usage);
        }
    }

    /** seal/exp/list: the exceptions of a request (businessId) still to be handled; its company's admins handle them. */
    private synchronized void exceptions(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        Usage usage = usage(String.valueOf(call.param("businessId")));
        if (account == null) {
            return;
        }
        if (usage == null || !companies().members(usage.companyId).containsKey(account)) {
            reply.fail(100, "用印申请不存在");
            return;
        }
        JSONArray records = new JSONArray();
        for (JSONObject exception : usage.exceptions) {
            if (!exception.has("operateTime")) {
                records.put(exception);
            }
        }
        JSONObject list = new JSONObject();
        list.put("records", records);
        list.put("canOperate", Boolean.TRUE.equals(companies().members(usage.companyId).get(account)));
        reply.result(list);
    }

    /** seal/exp/operate: an admin of the request's company handles an exception (id) with a reason. */
    private synchronized void handleException(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        for (Usage usage : usages) {
            for (JSONObject exception : usage.exceptions) {
                if (exception.getString("id").equals(call.param("id")) && !exception.has("operateTime")) {
                    if (!Boolean.TRUE.equals(companies().members(usage.companyId).get(account))) {
                        reply.fail(100, "只有管理员可以处理异常");
                        return;
                    }
                    exception.put("operatorName", server.part(Accounts.class).nameOf(account));
                    exception.put("operateTime", StubServer.now());
                    exception.put("reason", call.param("reason"));
                    return;
                }
            }
        }
        reply.fail(100, "异常记录不存在");
    }

    /** The admin's answer (multipart: activityId, result, comment, sealId): approved -> AUTHED with that seal. */
    private synchronized void audit(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        Usage usage = null;
        for (Usage each : usages) {
            if (String.valueOf(each.activity).equals(call.field("activityId"))) {
                usage = each;
            }
        }
        if (usage == null || !usage.status.equals("SEAL_AUDIT")) {
            reply.fail(100, "没有待审批的用印申请");
            return;
        }
        if (!Boolean.TRUE.equals(companies().members(usage.companyId).get(account))) {
            reply.fail(100, "不是审批人");
            return;
        }
        usage.comment = call.field("comment");
        if (!Boolean.parseBoolean(call.field("result"))) {
            usage.status = "REJECTED";
            return;
        }
        String sealId = call.field("sealId");
        if (sealId != null && !sealId.isEmpty()) {
            usage.sealId = sealId;
        }
        if (physical(usage.sealId) == null) {
            reply.fail(100, "请选择印章");
            return;
        }
        usage.status = "AUTHED";
        usage.authId = String.valueOf(8000 + nextId++);
    }

    /** The next request waiting for the caller's approval, other than the one in view. */
    private synchronized void nextActivity(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        JSONObject next = new JSONObject();
        for (Usage usage : usages) {
            if (usage.status.equals("SEAL_AUDIT") && !usage.id.equals(call.param("entityId"))
                    && Boolean.TRUE.equals(companies().members(usage.companyId).get(account))) {
                JSONObject seal = new JSONObject();
                seal.put("id", usage.id);
                seal.put("count", usage.count);
                next.put("tenantId", usage.companyId);
                next.put("sealUsage", seal);
                break;
            }
        }
        reply.result(next);
    }

    /** Photos taken after sealing (multipart: sealUsageId, the images) are kept with the request. */
    private synchronized void uploadAfterImages(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        Usage usage = usage(String.valueOf(call.field("sealUsageId")));
        if (usage == null || !usage.applyer.equals(account)) {
            reply.fail(100, "用印申请不存在");
            return;
        }
        JSONObject user = server.part(Accounts.class).userOf(account);
        Matcher matcher = Pattern.compile("name=\"?images\"?;").matcher(call.body);
        int before = usage.afterImages.size();
        while (matcher.find()) {
            JSONObject image = new JSONObject();
            image.put("id", String.valueOf(9000 + nextId++));
            image.put("userId", user.getString("id"));
            image.put("userName", user.optString("name"));
            image.put("type", call.field("docType"));
            usage.afterImages.add(image);
        }
        if (usage.afterImages.size() == before) {
            reply.fail(100, "没有照片");
        }
    }

    private PhysicalSeal physical(String id) {
        for (PhysicalSeal seal : physicalSeals) {
            if (seal.id.equals(id)) {
                return seal;
            }
        }
        return null;
    }

    /** The request as SealRequest reads it, with the caller's part in it (auditor, author). */
    private JSONObject usageJson(Usage usage, String account) throws Exception {
        JSONObject json = new JSONObject();
        json.put("id", usage.id);
        json.put("subject", usage.subject);
        json.put("description", usage.description);
        json.put("count", String.valueOf(usage.count));
        json.put("tenantId", usage.companyId);
        json.put("applyerName", server.part(Accounts.class).userOf(usage.applyer).optString("name"));
        JSONObject status = new JSONObject();
        status.put("key", usage.status);
        status.put("name", STATUS_NAMES.get(usage.status));
        json.put("status", status);
        boolean admin = Boolean.TRUE.equals(companies().members(usage.companyId).get(account));
        json.put("currentAuditor", admin && usage.status.equals("SEAL_AUDIT"));
        json.put("currentAuthor", usage.applyer.equals(account) && usage.status.equals("AUTHED"));
        json.put("recall", usage.applyer.equals(account) && usage.status.equals("SEAL_AUDIT"));
        json.put("deletable", usage.applyer.equals(account) && usage.status.equals("RECALLED"));
        JSONObject activity = new JSONObject();
        activity.put("id", String.valueOf(usage.activity));
        json.put("currentActivity", activity);
        PhysicalSeal seal = physical(usage.sealId);
        if (seal != null) {
            json.put("sealId", seal.id);
            json.put("sealName", seal.name);
            json.put("device", physicalSealJson(seal).getJSONObject("device"));
        }
        if (usage.authId != null) {
            JSONObject auth = new JSONObject();
            auth.put("id", usage.authId);
            auth.put("businessId", usage.id);
            auth.put("subject", usage.subject);
            auth.put("leftCount", usage.count);
            auth.put("usedCount", 0);
            json.put("sealAuth", auth);
        }
        json.put("afterImages", new JSONArray(usage.afterImages));
        json.put("tasks", new JSONArray());
        json.put("sealLogs", new JSONArray());
        json.put("authLogs", new JSONArray());
        json.put("documents", new JSONArray());
        json.put("doc", new JSONArray());
        return json;
    }

    private static Seal find(List<Seal> seals, String id, StubServer.Reply reply) {
        for (Seal seal : seals) {
            if (seal.id.equals(id)) {
                return seal;
            }
        }
        reply.fail(100, "印章不存在");
        return null;
    }
}
