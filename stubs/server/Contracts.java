// Stand-in for the server's contract service (documents, drafts, sending, the contract list and a
// contract's detail, and the actions on a sent contract): documents uploaded, drafts saved and
// contracts sent live in memory, each belonging to the account whose session (X-AUTH-QID) made it.
// A draft sent is a contract listed by business/list and shown by contract/{id} to its sender and
// to the accounts its signatories name (contact). What the detail screen offers follows from the
// contract's state and who looks: the sender recalls, postpones, copies to others and shares a
// link while it is in progress, and deletes it once recalled or rejected; a signatory rejects it;
// approval steps (a signatory's AUDIT actions) come before signing and can be rolled back to; a
// complete contract can be annulled, which its parties may refuse. Signing itself is the Signing
// part's; this part reads from it only how many signatories signed.
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class Contracts implements StubServer.Part {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";\r\n]*)");
    private static final Map<String, String> STATUS_TEXT = new HashMap<>();

    static {
        STATUS_TEXT.put("SIGNING", "签署中");
        STATUS_TEXT.put("REQUIRED", "待我审批");
        STATUS_TEXT.put("COMPLETE", "已完成");
        STATUS_TEXT.put("RECALLED", "已撤回");
        STATUS_TEXT.put("REJECTED", "已退回");
        STATUS_TEXT.put("INVALIDING", "作废中");
    }

    /** An approval step of a signatory (an AUDIT action), done before the contract is signed. */
    private static class Step {
        String id;
        String name;
        String operator;
        String operatorName;
        boolean done;
        String comments;
    }

    private static class Draft {
        String id;
        String owner;
        String ownerId;
        String ownerName;
        JSONObject params;
        boolean sent;
        String createTime;
        /** Null while in progress; RECALLED, REJECTED or INVALIDING (being annulled) once it ends. */
        String ended;
        String comments;
        final List<Step> steps = new ArrayList<>();
        final List<JSONObject> copySends = new ArrayList<>();
        final List<JSONObject> transmits = new ArrayList<>();
        final List<String> reminded = new ArrayList<>();
        JSONObject invalid;
    }

    private final Map<String, JSONObject> documents = new HashMap<>();
    private final Map<String, Draft> drafts = new HashMap<>();
    /** Sent contracts, oldest first. */
    private final List<Draft> sent = new ArrayList<>();
    /** Company verifications handed on to someone else (company/auth/forward). */
    private final List<JSONObject> authForwards = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 2000;
    private StubServer server;

    @Override
    public void install(StubServer server) {
        this.server = server;
        server.register("document/upload", this::uploadDocument);
        server.register("business/draft", this::saveDraft);
        server.register("business/draft/*", this::draft);
        server.register("contract/send/*", this::send);
        server.register("business/list", this::list);
        server.register("contract/*", this::contract);
        server.register("contract/recall", this::recall);
        server.register("contract/reject", this::reject);
        server.register("contract/audit", this::audit);
        server.register("contract/back/actions", this::backActions);
        server.register("contract/back/start", this::backStart);
        server.register("contract/configured/expiredtime", this::expireLimit);
        server.register("contract/modify/expiretime", this::modifyExpireTime);
        server.register("contract/copysendtype/*", this::copySendType);
        server.register("contract/copysend/list", this::copySendList);
        server.register("contract/copysend/add", this::addCopySend);
        server.register("contract/copysend/remove/*", this::removeCopySend);
        server.register("contract/transmit/generate", this::generateTransmit);
        server.register("contract/transmit/change/expiretime", this::transmitExpireTime);
        server.register("contract/transmit/public/simple", this::transmitSimple);
        server.register("contract/transmit/close", this::closeTransmit);
        server.register("notify/mobile", this::notifyMobile);
        server.register("notify/weixinurl", this::weixinUrl);
        server.register("company/auth/forward", this::forwardCompanyAuth);
        server.register("contract/invalid/send", this::sendInvalid);
        server.register("contract/invalid/reject", this::rejectInvalid);
        server.register("contract/join/add", this::addJoin);
        server.register("contract/join/url/*", this::joinLink);
        server.register("contract/join/base64/qr/*", this::joinLink);
        server.register("contract/modify/signatory", this::modifySignatory);
        server.register("contract/modify/signatory/*", this::modifySignatory);
    }

    /** The account whose session the request carries; null, and a 401 reply, when none. */
    /** A file sent as multipart form data: stored as a document named after the file. */
    private synchronized void uploadDocument(StubServer.Call call, StubServer.Reply reply) throws Exception {
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        Matcher name = FILE_NAME.matcher(call.body);
        String title = name.find() ? name.group(1) : "";
        int dot = title.lastIndexOf('.');
        JSONObject document = new JSONObject();
        document.put("id", String.valueOf(nextId++));
        document.put("title", dot > 0 ? title.substring(0, dot) : title);
        document.put("pageCount", 1);
        // One page image a page (this stand-in renders none: a page has the A4 size the app assumes).
        JSONObject page = new JSONObject();
        page.put("id", document.getString("id") + "-1");
        page.put("docId", document.getString("id"));
        page.put("pageNo", 1);
        document.put("docimgs", new JSONArray().put(page));
        documents.put(document.getString("id"), document);
        reply.result(document);
    }

    /** Saves a new draft, or a draft again under the id it carries; answers with id and signatories. */
    private synchronized void saveDraft(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String owner = Accounts.signedIn(call, reply);
        JSONObject params = call.json();
        if (owner == null) {
            return;
        }
        if (params == null) {
            reply.fail(400, "参数错误");
            return;
        }
        String id = params.optString("id", "");
        Draft draft = drafts.get(id);
        if (draft == null || !owner.equals(draft.owner)) {
            JSONObject user = Accounts.userInfoOf(call.header("X-AUTH-QID")).getJSONObject("user");
            draft = new Draft();
            draft.id = String.valueOf(nextId++);
            draft.owner = owner;
            draft.ownerId = user.optString("id");
            draft.ownerName = user.optString("name");
            draft.createTime = StubServer.now();
            drafts.put(draft.id, draft);
        }
        params.put("id", draft.id);
        draft.params = params;
        JSONObject saved = new JSONObject();
        saved.put("id", draft.id);
        saved.put("signatories", params.optJSONArray("signatories"));
        reply.result(saved);
    }

    private synchronized void draft(StubServer.Call call, StubServer.Reply reply) {
        String owner = Accounts.signedIn(call, reply);
        Draft draft = drafts.get(call.pathRest);
        if (owner == null) {
            return;
        }
        if (draft == null || !owner.equals(draft.owner)) {
            reply.fail(404, "草稿不存在");
            return;
        }
        reply.result(draft.params);
    }

    /**
     * Sends a draft: it needs a subject and a document, and is listed from then on. Each AUDIT
     * action of a signatory becomes an approval step of the signatory's account.
     */
    private synchronized void send(StubServer.Call call, StubServer.Reply reply) {
        String owner = Accounts.signedIn(call, reply);
        Draft draft = drafts.get(call.pathRest);
        if (owner == null) {
            return;
        }
        if (draft == null || !owner.equals(draft.owner)) {
            reply.fail(404, "草稿不存在");
        } else if (draft.params.optString("subject").isEmpty()) {
            reply.fail(400, "请填写合同主题");
        } else if (!hasUploadedDocuments(draft.params.optJSONArray("documents"))) {
            reply.fail(400, "请添加合同文件");
        } else if (!draft.sent) {
            draft.sent = true;
            JSONArray signatories = signatories(draft);
            for (int i = 0; i < signatories.length(); i++) {
                JSONObject signatory = signatories.optJSONObject(i);
                JSONArray actions = signatory.optJSONArray("actions");
                for (int j = 0; actions != null && j < actions.length(); j++) {
                    JSONObject action = actions.optJSONObject(j);
                    if (action != null && "AUDIT".equals(action.optString("actionType"))) {
                        Step step = new Step();
                        step.id = draft.id + "-a" + draft.steps.size();
                        step.name = action.optString("name", "审批");
                        step.operator = signatory.optString("contact");
                        step.operatorName = signatory.optString("tenantName");
                        draft.steps.add(step);
                    }
                }
            }
            sent.add(draft);
        }
    }

    private boolean hasUploadedDocuments(JSONArray list) {
        if (list == null || list.length() == 0) {
            return false;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject document = list.optJSONObject(i);
            if (document == null || !documents.containsKey(document.optString("id"))) {
                return false;
            }
        }
        return true;
    }

    private static JSONArray signatories(Draft draft) {
        JSONArray signatories = draft.params.optJSONArray("signatories");
        return signatories == null ? new JSONArray() : signatories;
    }

    /** The sender, or an account a signatory names. */
    private static boolean isParty(Draft draft, String account) {
        if (account.equals(draft.owner)) {
            return true;
        }
        JSONArray signatories = signatories(draft);
        for (int i = 0; i < signatories.length(); i++) {
            if (account.equals(signatories.optJSONObject(i).optString("contact"))) {
                return true;
            }
        }
        return false;
    }

    /** The first approval step not done yet, or null. */
    private static Step pendingStep(Draft draft) {
        for (Step step : draft.steps) {
            if (!step.done) {
                return step;
            }
        }
        return null;
    }

    /** The contract's state: its end state, else COMPLETE once every signatory signed, else SIGNING. */
    private String state(Draft draft) {
        if (draft.ended != null) {
            return draft.ended;
        }
        Signing signing = server.part(Signing.class);
        int count = signatories(draft).length();
        if (pendingStep(draft) == null && signing != null && count > 0 && signing.signatures(draft.id).length() >= count) {
            return "COMPLETE";
        }
        return "SIGNING";
    }

    /** A sent contract the account may see (as sender or signatory); null, and a 404 reply, when none. */
    private Draft contractOf(String id, String account, StubServer.Reply reply) {
        Draft draft = id == null ? null : drafts.get(id);
        if (draft == null || !draft.sent || !isParty(draft, account)) {
            reply.fail(404, "合同不存在");
            return null;
        }
        return draft;
    }

    /** The contract an activity id (contract id, '-', step) belongs to. */
    private Draft contractOfActivity(String activityId, String account, StubServer.Reply reply) {
        int dash = activityId == null ? -1 : activityId.indexOf('-');
        return contractOf(dash < 0 ? activityId : activityId.substring(0, dash), account, reply);
    }

    /** The contracts the session's account sent or must sign, newest first, ten a page. */
    private synchronized void list(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String owner = Accounts.signedIn(call, reply);
        if (owner == null) {
            return;
        }
        List<Draft> own = new ArrayList<>();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (isParty(sent.get(i), owner)) {
                own.add(sent.get(i));
            }
        }
        String pageParam = call.param("pageNo");
        int pageNo = pageParam == null || pageParam.isEmpty() ? 1 : Integer.parseInt(pageParam);
        int pageSize = 10;
        JSONArray items = new JSONArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(own.size(), pageNo * pageSize); i++) {
            Draft draft = own.get(i);
            JSONObject item = new JSONObject();
            item.put("entityId", draft.id);
            item.put("subject", draft.params.optString("subject"));
            item.put("status", state(draft));
            item.put("statusDesc", STATUS_TEXT.get(state(draft)));
            item.put("categoryType", "CONTRACT");
            item.put("draftsman", draft.ownerName);
            item.put("receivers", receivers(draft));
            item.put("createTime", draft.createTime);
            item.put("currentTime", StubServer.now());
            if (!draft.params.optString("expireTime").isEmpty()) {
                item.put("expireTime", draft.params.optString("expireTime"));
            }
            items.put(item);
        }
        reply.result(items);
        JSONObject page = new JSONObject();
        page.put("pageNo", pageNo);
        page.put("totalPages", (own.size() + pageSize - 1) / pageSize);
        reply.put("page", page);
    }

    /** The names of the signatories other than the sender, as the detail shows them (tenantName), joined with "、". */
    private static String receivers(Draft draft) {
        StringBuilder names = new StringBuilder();
        JSONArray signatories = signatories(draft);
        for (int i = 0; i < signatories.length(); i++) {
            JSONObject signatory = signatories.optJSONObject(i);
            if (!draft.owner.equals(signatory.optString("contact"))) {
                names.append(names.length() == 0 ? "" : "、").append(signatory.optString("tenantName"));
            }
        }
        return names.toString();
    }

    /** contract/{id}: a sent contract as its viewer sees it (GET), or deleted by its sender (DELETE). */
    private synchronized void contract(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String viewer = Accounts.signedIn(call, reply);
        if (viewer == null) {
            return;
        }
        Draft draft = contractOf(call.pathRest, viewer, reply);
        if (draft == null) {
            return;
        }
        String state = state(draft);
        boolean sponsor = viewer.equals(draft.owner);
        if ("DELETE".equals(call.method)) {
            if (!sponsor || !("RECALLED".equals(state) || "REJECTED".equals(state))) {
                reply.fail(403, "合同不可删除");
            } else {
                drafts.remove(draft.id);
                sent.remove(draft);
            }
            return;
        }
        JSONObject viewerInfo = Accounts.userInfoOf(call.header("X-AUTH-QID")).getJSONObject("user");
        boolean inProgress = "SIGNING".equals(state);
        JSONObject contract = new JSONObject();
        contract.put("id", draft.id);
        contract.put("subject", draft.params.optString("subject"));
        contract.put("description", draft.params.optString("description"));
        contract.put("sponsor", sponsor);
        contract.put("creatorId", draft.ownerId);
        contract.put("creatorName", draft.ownerName);
        contract.put("creatorContact", draft.owner);
        contract.put("draftsmanId", draft.ownerId);
        contract.put("draftsmanName", draft.ownerName);
        contract.put("tenantId", viewerInfo.optString("id"));
        contract.put("tenantName", viewerInfo.optString("name"));
        contract.put("createTime", draft.createTime);
        contract.put("currentTime", StubServer.now());
        if (!draft.params.optString("expireTime").isEmpty()) {
            contract.put("expireTime", draft.params.optString("expireTime"));
        }
        if (!draft.params.optString("endTime").isEmpty()) {
            contract.put("endTime", draft.params.optString("endTime"));
        }
        contract.put("documents", draft.params.optJSONArray("documents"));
        JSONArray signatories = new JSONArray(signatories(draft).toString());
        for (int i = 0; i < signatories.length(); i++) {
            JSONObject signatory = signatories.getJSONObject(i);
            signatory.put("id", draft.id + "-" + i);
            signatory.put("ordinal", i);
            signatory.put("sponsor", draft.owner.equals(signatory.optString("contact")));
            if (inProgress) {
                signatory.put("status", "SIGNING").put("statusDesc", "签署中");
                // The sender may correct whom a place is sent to, other than its own.
                signatory.put("allowEdit", sponsor && !isJoinSlot(signatory) && !draft.owner.equals(signatory.optString("contact")));
            }
            if (isJoinSlot(signatory)) {
                // A place a receiver joins (one receiver a place): the sender may fill it in.
                signatory.put("preSignagory", true);
                contract.put("joinType", "SINGLE");
                contract.put("addReceiverable", sponsor && inProgress);
            }
            if (viewer.equals(signatory.optString("contact")) && !contract.has("signatoryId")) {
                contract.put("signatoryId", signatory.getString("id"));
                // The signatory's own activity on the contract (its signing) is named after it.
                contract.put("activityId", signatory.getString("id"));
                // This stand-in verifies no company: a company signatory asks for its verification.
                if ("COMPANY".equals(signatory.optString("type"))) {
                    signatory.put("tenantStatus", "UNREGISTERED");
                    contract.put("needAuth", true);
                    contract.put("receiveAuth", false);
                }
            }
        }
        if ("COMPLETE".equals(state)) {
            contract.put("lastSignTime", server.part(Signing.class).lastSignTime(draft.id));
            for (int i = 0; i < signatories.length(); i++) {
                signatories.getJSONObject(i).put("status", "SIGNED").put("statusDesc", "已签署");
            }
        }
        contract.put("signatories", signatories);
        contract.put("comments", draft.comments == null ? "" : draft.comments);
        Step pending = pendingStep(draft);
        if (inProgress && pending != null && viewer.equals(pending.operator)) {
            state = "REQUIRED";
            contract.put("signable", true);
            contract.put("actStep", "AUDIT");
            contract.put("activityId", pending.id);
        } else if (inProgress && pending == null && !draft.steps.isEmpty()) {
            // Signing comes after approval, which it can be sent back to.
            contract.put("backType", "BACK_EDITABLE");
        } else if ("INVALIDING".equals(state)) {
            contract.put("actStep", "INVALID_PERSON");
            contract.put("activityId", draft.id + "-i");
        }
        contract.put("status", state);
        contract.put("statusDesc", STATUS_TEXT.get(state));
        contract.put("recallable", sponsor && inProgress);
        contract.put("rejectable", !sponsor && inProgress);
        contract.put("expireModifiable", sponsor && inProgress);
        contract.put("deleteable", sponsor && ("RECALLED".equals(state) || "REJECTED".equals(state)));
        contract.put("sendInvalidable", "COMPLETE".equals(state));
        JSONArray transmits = new JSONArray();
        for (JSONObject transmit : draft.transmits) {
            transmits.put(transmit);
        }
        contract.put("transmitable", sponsor && inProgress);
        contract.put("transmitViewable", transmits.length() > 0);
        contract.put("transmits", transmits);
        reply.result(contract);
    }

    /** The contract a request's contractId names and the account may act on as its sender, in progress. */
    private Draft ownInProgress(StubServer.Call call, StubServer.Reply reply, String account) {
        Draft draft = contractOf(call.param("contractId"), account, reply);
        if (draft != null && (!account.equals(draft.owner) || !"SIGNING".equals(state(draft)))) {
            reply.fail(403, "无权操作该合同");
            return null;
        }
        return draft;
    }

    /** The sender takes an in-progress contract back. */
    private synchronized void recall(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        Draft draft = account == null ? null : ownInProgress(call, reply, account);
        if (draft != null) {
            draft.ended = "RECALLED";
            draft.comments = call.param("comments");
        }
    }

    /** A signatory (not the sender) turns an in-progress contract down. */
    private synchronized void reject(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        Draft draft = account == null ? null : contractOf(call.param("contractId"), account, reply);
        if (draft == null) {
            return;
        }
        if (account.equals(draft.owner) || !"SIGNING".equals(state(draft))) {
            reply.fail(403, "无权退回该合同");
        } else {
            draft.ended = "REJECTED";
            draft.comments = call.param("comments");
        }
    }

    /** Approves (result true) the approval step waiting for the account, or turns the contract down. */
    private synchronized void audit(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        String activityId = call.param("activityId");
        Draft draft = account == null ? null : contractOfActivity(activityId, account, reply);
        if (draft == null) {
            return;
        }
        Step step = pendingStep(draft);
        if (step == null || !step.id.equals(activityId) || !account.equals(step.operator) || draft.ended != null) {
            reply.fail(403, "审批任务不存在");
        } else if ("true".equals(call.param("result"))) {
            step.done = true;
            step.comments = call.param("comments");
        } else {
            draft.ended = "REJECTED";
            draft.comments = call.param("comments");
        }
    }

    /** The approval steps done so far, and the current signing step: where a contract can be sent back to. */
    private synchronized void backActions(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        String activityId = call.param("activityId");
        Draft draft = account == null ? null : contractOfActivity(activityId, account, reply);
        if (draft == null) {
            return;
        }
        JSONArray actions = new JSONArray();
        for (Step step : draft.steps) {
            if (step.done) {
                JSONObject operator = new JSONObject().put("operatorName", step.operatorName);
                actions.put(new JSONObject().put("id", step.id).put("name", step.name).put("actionType", "AUDIT")
                        .put("backType", "BACK_EDITABLE").put("operators", new JSONArray().put(operator)));
            }
        }
        actions.put(new JSONObject().put("id", activityId).put("name", "签署").put("actionType", "PERSONAL"));
        reply.result(new JSONObject().put("id", activityId).put("contractId", draft.id).put("actions", actions));
    }

    /** Sends the contract back to an approval step done before: it and the steps after it wait again. */
    private synchronized void backStart(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        Draft draft = account == null ? null : contractOfActivity(call.param("activityId"), account, reply);
        if (draft == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < draft.steps.size(); i++) {
            if (draft.steps.get(i).id.equals(call.param("actionId")) && draft.steps.get(i).done) {
                index = i;
            }
        }
        if (index < 0 || !"SIGNING".equals(state(draft))) {
            reply.fail(403, "不可退回到该环节");
            return;
        }
        for (int i = index; i < draft.steps.size(); i++) {
            draft.steps.get(i).done = false;
        }
        draft.comments = call.param("comments");
    }

    /** How far the signing deadline may be put off: at most 30 days at a time (flag: limited). */
    private synchronized void expireLimit(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account != null && contractOf(call.param("contractId"), account, reply) != null) {
            reply.result(new JSONObject().put("flag", true).put("label", "30"));
        }
    }

    /** The sender sets a new signing deadline ("yyyy-MM-dd HH:mm:ss", not in the past). */
    private synchronized void modifyExpireTime(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        Draft draft = account == null ? null : ownInProgress(call, reply, account);
        if (draft == null) {
            return;
        }
        String time = call.param("expireTime");
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
            if (date.before(new Date())) {
                reply.fail(400, "截止日期不能早于当前时间");
                return;
            }
        } catch (Exception e) {
            reply.fail(400, "截止日期格式错误");
            return;
        }
        draft.params.put("expireTime", time);
    }

    /** Copies go out when the contract is complete. */
    private synchronized void copySendType(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account != null && contractOf(call.pathRest, account, reply) != null) {
            reply.result("COMPELETE");
        }
    }

    private synchronized void copySendList(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        Draft draft = account == null ? null : contractOf(call.param("contractId"), account, reply);
        if (draft != null) {
            JSONArray list = new JSONArray();
            for (JSONObject copySend : draft.copySends) {
                list.put(copySend);
            }
            reply.result(list);
        }
    }

    /** The sender names someone (name and contact) to get a copy; a contact only once. */
    private synchronized void addCopySend(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        Draft draft = account == null ? null : ownInProgress(call, reply, account);
        if (draft == null) {
            return;
        }
        String name = call.param("receiverName");
        String contact = call.param("receiverContact");
        if (name == null || name.isEmpty() || contact == null || contact.isEmpty()) {
            reply.fail(400, "请填写抄送人姓名和联系方式");
            return;
        }
        for (JSONObject copySend : draft.copySends) {
            if (contact.equals(copySend.optString("receiverContact"))) {
                reply.fail(400, "该抄送人已存在");
                return;
            }
        }
        JSONObject copySend = new JSONObject();
        copySend.put("id", String.valueOf(nextId++));
        copySend.put("contractId", draft.id);
        copySend.put("receiverName", name);
        copySend.put("receiverContact", contact);
        copySend.put("creatorId", draft.ownerId);
        copySend.put("creatorName", draft.ownerName);
        copySend.put("createTime", StubServer.now());
        copySend.put("send", false);
        draft.copySends.add(copySend);
        reply.result(copySend);
    }

    private synchronized void removeCopySend(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        for (Draft draft : sent) {
            for (JSONObject copySend : draft.copySends) {
                if (copySend.optString("id").equals(call.pathRest) && account.equals(draft.owner)) {
                    draft.copySends.remove(copySend);
                    return;
                }
            }
        }
        reply.fail(404, "抄送人不存在");
    }

    /** The sender makes a link (with an access code) under which others may open and sign the contract. */
    private synchronized void generateTransmit(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        Draft draft = account == null ? null : ownInProgress(call, reply, account);
        if (draft == null) {
            return;
        }
        JSONObject transmit = new JSONObject();
        transmit.put("id", String.valueOf(nextId++));
        transmit.put("contractId", draft.id);
        transmit.put("createUser", draft.ownerId);
        transmit.put("createTime", StubServer.now());
        transmit.put("tenantType", call.param("tenantType") == null ? "" : call.param("tenantType"));
        transmit.put("accessCode", String.format("%06d", random.nextInt(1000000)));
        transmit.put("link", server.getBaseUrl() + "contract/transmit/" + transmit.getString("id"));
        transmit.put("transmitStatus", "OPEN");
        draft.transmits.add(transmit);
        reply.result(transmit);
    }

    /** The sender's link of that id; null, and a 404 reply, when none. */
    private JSONObject transmit(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return null;
        }
        for (Draft draft : sent) {
            for (JSONObject transmit : draft.transmits) {
                if (transmit.optString("id").equals(call.param("transmitId")) && account.equals(draft.owner)) {
                    return transmit;
                }
            }
        }
        reply.fail(404, "链接不存在");
        return null;
    }

    private synchronized void transmitExpireTime(StubServer.Call call, StubServer.Reply reply) throws Exception {
        JSONObject transmit = transmit(call, reply);
        if (transmit != null) {
            transmit.put("expireTime", call.param("expireTime"));
        }
    }

    /** A link still open answers 0; a closed one 10006 (no longer valid). */
    private synchronized void transmitSimple(StubServer.Call call, StubServer.Reply reply) {
        JSONObject transmit = transmit(call, reply);
        if (transmit != null && !"OPEN".equals(transmit.optString("transmitStatus"))) {
            reply.fail(10006, "链接已失效");
        }
    }

    /** A closed link is no longer shown on the contract. */
    private synchronized void closeTransmit(StubServer.Call call, StubServer.Reply reply) throws Exception {
        JSONObject transmit = transmit(call, reply);
        if (transmit != null) {
            transmit.put("transmitStatus", "CLOSED");
            drafts.get(transmit.getString("contractId")).transmits.remove(transmit);
        }
    }

    /** A party reminds a signatory (by its id) to sign: the reminder is recorded. */
    private synchronized void notifyMobile(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        String signatoryId = call.param("signatoryId");
        int dash = signatoryId == null ? -1 : signatoryId.indexOf('-');
        Draft draft = account == null ? null : contractOf(dash < 0 ? null : signatoryId.substring(0, dash), account, reply);
        if (draft != null) {
            draft.reminded.add(signatoryId);
        }
    }

    /** The contract's link to share (or send a signatory as a reminder) through WeChat. */
    private synchronized void weixinUrl(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        Draft draft = account == null ? null : contractOf(call.param("contractId"), account, reply);
        if (draft != null) {
            String signatoryId = call.param("signatoryId");
            if (signatoryId != null) {
                draft.reminded.add(signatoryId);
            }
            reply.result(server.getBaseUrl() + "contract/view/" + draft.id
                    + (signatoryId == null ? "" : "?signatoryId=" + signatoryId));
        }
    }

    /** Someone else (name, contact) is asked to verify the company that must sign the contract. */
    private synchronized void forwardCompanyAuth(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        Draft draft = account == null ? null : contractOf(call.param("contractId"), account, reply);
        if (draft == null) {
            return;
        }
        String name = call.param("receiverName");
        String contact = call.param("receiverContact");
        if (name == null || name.isEmpty() || contact == null || contact.isEmpty()) {
            reply.fail(400, "请填写接收人姓名和联系方式");
            return;
        }
        authForwards.add(new JSONObject().put("contractId", draft.id).put("companyName", call.param("companyName"))
                .put("receiverName", name).put("receiverContact", contact).put("sender", account));
    }

    /** A party asks to annul a complete contract: it is being annulled until a party refuses. */
    private synchronized void sendInvalid(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        Draft draft = account == null ? null : contractOf(call.param("contractId"), account, reply);
        if (draft == null) {
            return;
        }
        String reason = call.param("invalidReason");
        if (!"COMPLETE".equals(state(draft))) {
            reply.fail(403, "合同未完成，不可作废");
        } else if (reason == null || reason.trim().isEmpty()) {
            reply.fail(400, "请填写作废原因");
        } else {
            draft.ended = "INVALIDING";
            draft.invalid = new JSONObject().put("reason", reason).put("title", call.param("title")).put("sender", account);
        }
    }

    /** A party refuses the annulment: the contract is complete again. */
    private synchronized void rejectInvalid(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        Draft draft = account == null ? null : contractOfActivity(call.param("activityId"), account, reply);
        if (draft == null) {
            return;
        }
        if (!"INVALIDING".equals(draft.ended)) {
            reply.fail(403, "合同不在作废中");
        } else {
            draft.ended = null;
            draft.invalid = null;
            draft.comments = call.param("rejectReason");
        }
    }

    /** A signatory the sender left for a receiver to join (C_NO_RECEIVER, P_NO_RECEIVER). */
    private static boolean isJoinSlot(JSONObject signatory) {
        return signatory.optString("type").endsWith("_NO_RECEIVER");
    }

    /**
     * Fills a join place of an in-progress contract with a receiver (userName, contact, and
     * companyName for a company): the sender fills it for someone, or (joinSelf) a user joins it.
     */
    private synchronized void addJoin(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        String signatoryId = call.param("signatoryId");
        int dash = signatoryId == null ? -1 : signatoryId.indexOf('-');
        Draft draft = account == null || dash < 0 ? null : drafts.get(signatoryId.substring(0, dash));
        int index = dash < 0 ? -1 : Integer.parseInt(signatoryId.substring(dash + 1));
        JSONObject signatory = draft == null || !draft.sent ? null : signatories(draft).optJSONObject(index);
        boolean self = "true".equals(call.param("joinSelf"));
        String contact = self ? account : call.param("contact");
        String name = call.param("userName");
        if (signatory == null || !isJoinSlot(signatory) || !"SIGNING".equals(state(draft))
                || (!self && !account.equals(draft.owner))) {
            reply.fail(403, "该签署方不可加入");
        } else if (contact == null || contact.isEmpty() || name == null || name.isEmpty()) {
            reply.fail(400, "请填写接收人姓名和联系方式");
        } else {
            boolean company = signatory.optString("type").startsWith("C");
            signatory.put("type", company ? "COMPANY" : "PERSONAL");
            signatory.put("contact", contact);
            signatory.put("receiverName", name);
            signatory.put("tenantName", company ? call.param("companyName") : name);
        }
    }

    /**
     * The sender corrects a signatory of an in-progress contract: GET .../{signatoryId} answers it,
     * POST sets its receiver (userName, contact, and companyName for a company).
     */
    private synchronized void modifySignatory(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        String signatoryId = call.pathRest != null ? call.pathRest : call.param("signatoryId");
        int dash = signatoryId == null ? -1 : signatoryId.indexOf('-');
        Draft draft = account == null || dash < 0 ? null : drafts.get(signatoryId.substring(0, dash));
        JSONObject signatory = draft == null || !draft.sent ? null
                : signatories(draft).optJSONObject(Integer.parseInt(signatoryId.substring(dash + 1)));
        if (signatory == null || !account.equals(draft.owner) || !"SIGNING".equals(state(draft))
                || isJoinSlot(signatory) || draft.owner.equals(signatory.optString("contact"))) {
            reply.fail(403, "该签署方不可修改");
        } else if (call.pathRest != null) {
            JSONObject shown = new JSONObject(signatory.toString()).put("id", signatoryId);
            reply.result(shown.put("recipientName", signatory.optString("receiverName")));
        } else if (call.param("contact") == null || call.param("contact").isEmpty()
                || call.param("userName") == null || call.param("userName").isEmpty()) {
            reply.fail(400, "请填写接收人姓名和联系方式");
        } else {
            boolean company = "COMPANY".equals(signatory.optString("type"));
            signatory.put("contact", call.param("contact"));
            signatory.put("receiverName", call.param("userName"));
            signatory.put("tenantName", company ? call.param("companyName") : call.param("userName"));
        }
    }

    /**
     * The link under which a receiver joins a join place of the sender's contract (url: in the
     * reply's link field), or that link as a QR code (base64/qr: a PNG, base64 encoded).
     */
    private synchronized void joinLink(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        String signatoryId = call.pathRest;
        int dash = signatoryId.indexOf('-');
        Draft draft = account == null || dash < 0 ? null : drafts.get(signatoryId.substring(0, dash));
        JSONObject signatory = draft == null || !draft.sent ? null
                : signatories(draft).optJSONObject(Integer.parseInt(signatoryId.substring(dash + 1)));
        if (signatory == null || !isJoinSlot(signatory) || !account.equals(draft.owner)) {
            reply.fail(404, "加入链接不存在");
            return;
        }
        String link = server.getBaseUrl() + "contract/join/" + signatoryId;
        if (call.path.startsWith("contract/join/url/")) {
            reply.put("link", link);
            return;
        }
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        reply.result(Base64.getEncoder().encodeToString(png.toByteArray()));
    }

    /** The signatory at that place of the contract, as stored. */
    public synchronized JSONObject signatory(String id, int index) {
        return signatories(drafts.get(id)).optJSONObject(index);
    }

    /** The contract's state as its sender sees it (SIGNING, COMPLETE, RECALLED, ...); null when there is none. */
    public synchronized String status(String id) {
        Draft draft = drafts.get(id);
        return draft == null || !draft.sent ? null : state(draft);
    }

    /** The contract's signing deadline; null when none. */
    public synchronized String expireTime(String id) {
        Draft draft = drafts.get(id);
        return draft == null ? null : draft.params.optString("expireTime", null);
    }

    /** Copies of the contract, links made for it, signatory reminders and company verifications handed on. */
    public synchronized List<JSONObject> copySends(String id) {
        return new ArrayList<>(drafts.get(id).copySends);
    }

    public synchronized List<JSONObject> transmits(String id) {
        return new ArrayList<>(drafts.get(id).transmits);
    }

    public synchronized List<String> reminded(String id) {
        return new ArrayList<>(drafts.get(id).reminded);
    }

    public synchronized List<JSONObject> authForwards() {
        return new ArrayList<>(authForwards);
    }

    /** What the sender saved for the contract (subject, documents, signatories, options); null when there is none. */
    public synchronized JSONObject params(String id) {
        Draft draft = drafts.get(id);
        return draft == null ? null : draft.params;
    }

    /** Stores a new document of that many pages (made from uploaded images, say); the document. */
    public synchronized JSONObject addDocument(String title, int pageCount) throws Exception {
        JSONObject document = new JSONObject();
        document.put("id", String.valueOf(nextId++));
        document.put("title", title);
        document.put("pageCount", pageCount);
        JSONArray pages = new JSONArray();
        for (int i = 1; i <= pageCount; i++) {
            pages.put(new JSONObject().put("id", document.getString("id") + "-" + i).put("docId", document.getString("id")).put("pageNo", i));
        }
        document.put("docimgs", pages);
        documents.put(document.getString("id"), document);
        return document;
    }

    /** An uploaded document with its pages; null when there is none. */
    public synchronized JSONObject document(String id) {
        return documents.get(id);
    }

    /** How many contracts the account has sent that are still in progress (neither ended nor complete). */
    public synchronized int inProgress(String account) {
        int count = 0;
        for (Draft draft : sent) {
            count += account.equals(draft.owner) && "SIGNING".equals(state(draft)) ? 1 : 0;
        }
        return count;
    }

    /** The approval steps of the contract still waiting. */
    public synchronized int pendingSteps(String id) {
        int count = 0;
        for (Step step : drafts.get(id).steps) {
            count += step.done ? 0 : 1;
        }
        return count;
    }
}
