// Stand-in for the server's contract service (documents, drafts, sending, the contract list and a
// contract's detail): documents uploaded, drafts saved and contracts sent live in memory, each
// belonging to the account whose session (X-AUTH-QID) made it. A draft sent is a contract listed by
// business/list and shown by contract/{id}.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Contracts implements StubServer.Part {

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";\r\n]*)");

    private static class Draft {
        String id;
        String owner;
        JSONObject params;
        boolean sent;
        String createTime;
    }

    private final Map<String, JSONObject> documents = new HashMap<>();
    private final Map<String, Draft> drafts = new HashMap<>();
    /** Sent contracts, oldest first. */
    private final List<Draft> sent = new ArrayList<>();
    private int nextId = 2000;

    @Override
    public void install(StubServer server) {
        server.register("document/upload", this::uploadDocument);
        server.register("business/draft", this::saveDraft);
        server.register("business/draft/*", this::draft);
        server.register("contract/send/*", this::send);
        server.register("business/list", this::list);
        server.register("contract/*", this::contract);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** The account whose session the request carries; null, and a 401 reply, when none. */
    private static String owner(StubServer.Call call, StubServer.Reply reply) {
        String owner = Accounts.accountOf(call.header("X-AUTH-QID"));
        if (owner == null) {
            reply.fail(401, "请重新登录");
        }
        return owner;
    }

    /** A file sent as multipart form data: stored as a document named after the file. */
    private synchronized void uploadDocument(StubServer.Call call, StubServer.Reply reply) throws Exception {
        if (owner(call, reply) == null) {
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
        String owner = owner(call, reply);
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
            draft = new Draft();
            draft.id = String.valueOf(nextId++);
            draft.owner = owner;
            draft.createTime = now();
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
        String owner = owner(call, reply);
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

    /** Sends a draft: it needs a subject and a document, and is listed from then on. */
    private synchronized void send(StubServer.Call call, StubServer.Reply reply) {
        String owner = owner(call, reply);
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

    /** The session's sent contracts, newest first, ten a page. */
    private synchronized void list(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String owner = owner(call, reply);
        if (owner == null) {
            return;
        }
        List<Draft> own = new ArrayList<>();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (owner.equals(sent.get(i).owner)) {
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
            item.put("status", "SIGNING");
            item.put("statusDesc", "签署中");
            item.put("categoryType", "CONTRACT");
            item.put("createTime", draft.createTime);
            item.put("currentTime", now());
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

    /** contract/{id}: a sent contract as the detail screen reads it. */
    private synchronized void contract(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String owner = owner(call, reply);
        Draft draft = drafts.get(call.pathRest);
        if (owner == null) {
            return;
        }
        if (draft == null || !draft.sent || !owner.equals(draft.owner)) {
            reply.fail(404, "合同不存在");
            return;
        }
        JSONObject contract = new JSONObject();
        contract.put("id", draft.id);
        contract.put("subject", draft.params.optString("subject"));
        contract.put("status", "SIGNING");
        contract.put("sponsor", true);
        contract.put("createTime", draft.createTime);
        contract.put("currentTime", now());
        if (!draft.params.optString("expireTime").isEmpty()) {
            contract.put("expireTime", draft.params.optString("expireTime"));
        }
        if (!draft.params.optString("endTime").isEmpty()) {
            contract.put("endTime", draft.params.optString("endTime"));
        }
        contract.put("documents", draft.params.optJSONArray("documents"));
        JSONArray signatories = draft.params.optJSONArray("signatories");
        contract.put("signatories", signatories == null ? new JSONArray() : signatories);
        reply.result(contract);
    }
}
