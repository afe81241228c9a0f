// Stand-in for the server's signing service: who must sign a sent contract, the files a signatory
// puts into the attachments the sender asked for, the signing code sent by SMS and the signatures
// made (confirmed by that code or the signing password set in Settings) and when, the files the
// parties download, a signatory's contact checked, and documents made from photos. A signatory
// whose contact is the viewing account sees the contract as REQUIRED (to sign, with its own signing
// activity and, where the sender allows it, the signature made from its name); once every
// signatory signed, Contracts shows it COMPLETE. This part wraps Contracts' contract/{id} and
// document/upload answers, so it is installed after Contracts.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Signing implements StubServer.Part {

    /** A signatory's signing activity: contract id and the signatory's place among them. */
    private static class Activity {
        String contractId;
        int index;
        String contact;
    }

    private final Map<String, Activity> activities = new HashMap<>();
    /** Contract id -> the places of the signatories who signed. */
    private final Map<String, Set<Integer>> signed = new HashMap<>();
    /** Contract id -> the signatures (signDocs) each signatory made. */
    private final Map<String, JSONArray> signatures = new HashMap<>();
    /** Contract id -> when its last signature was made. */
    private final Map<String, String> lastSignTimes = new HashMap<>();
    /** Account -> the signing code last sent to it. */
    private final Map<String, String> pins = new HashMap<>();
    /** Attachment id (contract id, signatory place, attachment place) -> the file put there. */
    private final Map<String, JSONObject> attachmentFiles = new HashMap<>();
    /** Document id -> the file uploaded for it: name and bytes. */
    private final Map<String, Object[]> documentFiles = new HashMap<>();
    private final Random random = new Random();
    private int nextFile = 1;

    private StubServer server;

    @Override
    public void install(StubServer server) {
        this.server = server;
        StubServer.Endpoint contract = server.endpoint("contract/*");
        server.register("contract/*", (call, reply) -> {
            contract.answer(call, reply);
            showTo(call, reply);
        });
        server.register("contract/presign", this::presign);
        server.register("contract/pin", this::pin);
        server.register("contract/sign", this::sign);
        server.register("contract/attachment/add", this::addAttachment);
        server.register("contract/attachment/query", this::queryAttachments);
        server.register("contract/attachment/clear", this::clearAttachment);
        StubServer.Endpoint upload = server.endpoint("document/upload");
        server.register("document/upload", (call, reply) -> {
            upload.answer(call, reply);
            keepFile(call, reply);
        });
        server.register("contact/validate", this::validateContact);
        server.register("document/createbyimages", this::createByImages);
        server.register("contract/download/document/*", this::downloadDocument);
        server.register("contract/attachment/download", this::downloadAttachment);
    }

    /** A sent contract as the viewer sees it: its documents' pages, who signed, the attachments, and the viewer's own step. */
    private synchronized void showTo(StubServer.Call call, StubServer.Reply reply) throws Exception {
        if (reply.code() != 0 || !(reply.result() instanceof JSONObject) || !"GET".equals(call.method)) {
            return;
        }
        JSONObject contract = (JSONObject) reply.result();
        String id = contract.optString("id");
        if (!id.equals(call.pathRest)) {
            return;
        }
        Contracts contracts = server.part(Contracts.class);
        JSONArray documents = new JSONArray();
        JSONArray listed = contract.optJSONArray("documents");
        for (int i = 0; listed != null && i < listed.length(); i++) {
            JSONObject document = contracts.document(listed.getJSONObject(i).optString("id"));
            documents.put(document != null ? new JSONObject(document.toString()) : listed.get(i));
        }
        contract.put("documents", documents);
        // Its parties download its files.
        contract.put("downloadable", true);
        String viewer = Accounts.accountOf(call.header("X-AUTH-QID"));
        JSONArray signatories = contract.optJSONArray("signatories");
        Set<Integer> done = signed.containsKey(id) ? signed.get(id) : new HashSet<>();
        int own = -1;
        for (int i = 0; i < signatories.length(); i++) {
            JSONObject signatory = signatories.getJSONObject(i);
            if (done.contains(i)) {
                signatory.put("status", "SIGNED").put("statusDesc", "已签署");
            }
            attachmentsOf(id, i, signatory);
            // A signatory whose contact has an account is that account's (personal) tenant.
            String tenantId = server.part(Accounts.class).idOf(signatory.optString("contact"));
            if (tenantId != null && !signatory.has("tenantId")) {
                signatory.put("tenantId", tenantId);
            }
            if (own == -1 && !done.contains(i) && viewer != null && viewer.equals(signatory.optString("contact"))) {
                own = i;
            }
        }
        // Signing comes after the approval steps.
        if (own == -1 || !"SIGNING".equals(contract.optString("status")) || contracts.pendingSteps(id) > 0) {
            return;
        }
        Activity activity = new Activity();
        activity.contractId = id;
        activity.index = own;
        activity.contact = viewer;
        activities.put(id + "-" + own, activity);
        JSONObject signatory = signatories.getJSONObject(own);
        contract.put("status", "REQUIRED");
        contract.put("statusDesc", "待我签署");
        contract.put("signable", true);
        contract.put("actStep", "PERSONAL");
        contract.put("activityId", id + "-" + own);
        contract.put("signatoryId", signatory.getString("id"));
        // Where the sender allows it, the signature the server makes from the signer's name.
        boolean autoSeal = contracts.params(id).optBoolean("usePersonalSeal");
        contract.put("usePersonalSeal", autoSeal);
        JSONArray seals = new JSONArray();
        if (autoSeal) {
            JSONObject seal = new JSONObject();
            seal.put("id", "auto-" + viewer);
            seal.put("name", signatory.optString("tenantName"));
            seal.put("type", "PERSONAL_AUTO");
            seals.put(seal);
        }
        contract.put("seals", seals);
    }

    /** No device is trusted to sign without a check: the app asks for the code or password. */
    private void presign(StubServer.Call call, StubServer.Reply reply) {
        if (Accounts.signedIn(call, reply) != null) {
            reply.fail(1, "请验证签署身份");
        }
    }

    /** Sends (stores) a 6-digit signing code for the account, to its own phone only. */
    private synchronized void pin(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.signedIn(call, reply);
        String mobile = call.param("mobile");
        if (account == null) {
            return;
        }
        if (mobile != null && !mobile.isEmpty() && !mobile.equals(account)) {
            reply.fail(202, "请输入账号绑定的手机号");
        } else {
            pins.put(account, String.format("%06d", random.nextInt(1000000)));
        }
    }

    /** The signing code sent to that account (what its phone would show); null when none. */
    public synchronized String sentPin(String account) {
        return pins.get(account);
    }

    /** The signing password the account set (signconfig/passwd); null when none. */
    private String signPassword(String account) {
        Settings settings = server.part(Settings.class);
        return settings == null ? null : settings.signPassword(account);
    }

    /** When the contract was last signed; null while no one signed it. */
    public synchronized String lastSignTime(String contractId) {
        return lastSignTimes.get(contractId);
    }

    /**
     * Signs the activity's documents when the signing code sent to the signer, or the signing
     * password it set, matches; the signatory counts as signed.
     */
    private synchronized void sign(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        JSONObject request = call.json();
        if (account == null) {
            return;
        }
        Activity activity = request == null ? null : activities.get(request.optString("activityId"));
        if (activity == null || !account.equals(activity.contact)) {
            reply.fail(404, "签署任务不存在");
        } else if (signed.containsKey(activity.contractId) && signed.get(activity.contractId).contains(activity.index)) {
            reply.fail(206, "您已签署");
        } else if (request.has("signPassword") ? !request.getString("signPassword").equals(signPassword(account))
                : !request.has("pin") || !request.getString("pin").equals(pins.get(account))) {
            reply.fail(202, request.has("signPassword") ? "签署密码错误" : "验证码错误");
        } else if (request.optJSONArray("signDocs") == null || request.getJSONArray("signDocs").length() == 0) {
            reply.fail(400, "请添加签名");
        } else {
            pins.remove(account);
            if (!signed.containsKey(activity.contractId)) {
                signed.put(activity.contractId, new HashSet<>());
                signatures.put(activity.contractId, new JSONArray());
            }
            signed.get(activity.contractId).add(activity.index);
            signatures.get(activity.contractId).put(request.getJSONArray("signDocs"));
            lastSignTimes.put(activity.contractId, StubServer.now());
            reply.put("hasDetail", true);
        }
    }

    /** The signatory's attachments with their ids and the files put there. */
    private JSONArray attachmentsOf(String contractId, int index, JSONObject signatory) throws Exception {
        JSONArray attachments = signatory.optJSONArray("attachments");
        if (attachments == null) {
            attachments = new JSONArray();
            signatory.put("attachments", attachments);
        }
        for (int k = 0; k < attachments.length(); k++) {
            JSONObject attachment = attachments.getJSONObject(k);
            String id = contractId + "-" + index + "-" + k;
            attachment.put("id", id);
            attachment.put("signatoryId", contractId + "-" + index);
            JSONObject file = attachmentFiles.get(id);
            for (String key : new String[]{"fileKey", "fileType", "uploadUserName", "pages"}) {
                attachment.put(key, file == null ? null : file.get(key));
            }
        }
        return attachments;
    }

    /** The attachment a request names, when the account is the signatory it belongs to; else null and a reply. */
    private JSONObject attachment(String id, String account, StubServer.Reply reply) throws Exception {
        String[] place = id == null ? new String[0] : id.split("-");
        JSONObject params = place.length == 3 ? server.part(Contracts.class).params(place[0]) : null;
        JSONArray signatories = params == null ? null : params.optJSONArray("signatories");
        JSONObject signatory = signatories == null ? null : signatories.optJSONObject(Integer.parseInt(place[1]));
        JSONArray attachments = signatory == null ? null : signatory.optJSONArray("attachments");
        JSONObject attachment = attachments == null ? null : attachments.optJSONObject(Integer.parseInt(place[2]));
        if (attachment == null) {
            reply.fail(404, "附件不存在");
        } else if (!account.equals(signatory.optString("contact"))) {
            reply.fail(403, "无权操作该附件");
            return null;
        }
        return attachment;
    }

    /** contract/attachment/add: the file (multipart "file") is put into the attachment; answers the attachment. */
    private synchronized void addAttachment(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        String id = call.field("attachmentId");
        JSONObject attachment = account == null ? null : attachment(id, account, reply);
        if (attachment == null) {
            return;
        }
        Object[] uploaded = uploadedFile(call.body);
        if (uploaded == null) {
            reply.fail(400, "请选择文件");
            return;
        }
        String fileName = (String) uploaded[0];
        JSONObject file = new JSONObject();
        file.put("fileKey", "attachment-" + nextFile++);
        file.put("fileType", fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(java.util.Locale.ROOT));
        file.put("uploadUserName", Accounts.userInfoOf(call.header("X-AUTH-QID")).getJSONObject("user").optString("name"));
        file.put("fileName", fileName);
        file.put("bytes", uploaded[1]);
        JSONObject page = new JSONObject().put("id", id + "-1").put("docId", id).put("pageNo", 1).put("width", 1080).put("height", 1920);
        file.put("pages", new JSONArray().put(page));
        attachmentFiles.put(id, file);
        JSONObject answer = new JSONObject(attachment.toString()).put("id", id);
        for (String key : new String[]{"fileKey", "fileType", "uploadUserName", "pages"}) {
            answer.put(key, file.get(key));
        }
        reply.result(answer);
    }

    /** contract/attachment/query: a signatory's attachments (contractId, signatoryId). */
    private synchronized void queryAttachments(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        String contractId = call.param("contractId");
        String signatoryId = call.param("signatoryId");
        JSONObject params = contractId == null ? null : server.part(Contracts.class).params(contractId);
        if (account == null) {
            return;
        }
        if (params == null || signatoryId == null || !signatoryId.startsWith(contractId + "-")) {
            reply.fail(404, "合同不存在");
            return;
        }
        int index = Integer.parseInt(signatoryId.substring(contractId.length() + 1));
        JSONObject signatory = new JSONObject(params.getJSONArray("signatories").getJSONObject(index).toString());
        reply.result(attachmentsOf(contractId, index, signatory));
    }

    /** contract/attachment/clear: the file put into the attachment is taken out. */
    private synchronized void clearAttachment(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        String id = call.field("attachmentId");
        if (account != null && attachment(id, account, reply) != null) {
            attachmentFiles.remove(id);
        }
    }

    /** The name of the file put into an attachment; null when none. */
    public synchronized String attachmentFile(String attachmentId) {
        JSONObject file = attachmentFiles.get(attachmentId);
        return file == null ? null : file.optString("fileName");
    }

    /** The file of a multipart body (the part with a filename): its name and bytes; null when none. */
    private static Object[] uploadedFile(String body) {
        Matcher name = Pattern.compile("filename=\"?([^\";\r\n]*)").matcher(body);
        int start = name.find() ? body.indexOf("\r\n\r\n", name.end()) : -1;
        if (start < 0) {
            return null;
        }
        int end = body.indexOf("\r\n--", start + 4);
        String content = body.substring(start + 4, end < 0 ? body.length() : end);
        return new Object[]{name.group(1), content.getBytes(java.nio.charset.StandardCharsets.UTF_8)};
    }

    /** Keeps the bytes of an uploaded document, for its download. */
    private synchronized void keepFile(StubServer.Call call, StubServer.Reply reply) {
        Object[] file = uploadedFile(call.body);
        if (reply.code() == 0 && reply.result() instanceof JSONObject && file != null) {
            documentFiles.put(((JSONObject) reply.result()).optString("id"), file);
        }
    }

    /** contract/download/document/{id}: the document's file. */
    private synchronized void downloadDocument(StubServer.Call call, StubServer.Reply reply) {
        Object[] file = documentFiles.get(call.pathRest);
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        if (file == null) {
            reply.fail(404, "文件不存在");
        } else {
            reply.file((String) file[0], (byte[]) file[1]);
        }
    }

    /** contract/attachment/download?attachmentId=: the file put into the attachment. */
    private synchronized void downloadAttachment(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        JSONObject file = attachmentFiles.get(call.param("attachmentId"));
        if (account == null) {
            return;
        }
        if (file == null) {
            reply.fail(404, "文件不存在");
        } else {
            reply.file(file.getString("fileName"), (byte[]) file.get("bytes"));
        }
    }

    /** document/createbyimages: a document named by "title", one page an uploaded image ("images" parts). */
    private void createByImages(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String title = call.field("title");
        Matcher images = Pattern.compile("name=\"?images\"?; filename=").matcher(call.body);
        int count = 0;
        while (images.find()) {
            count++;
        }
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        if (title == null || title.isEmpty() || count == 0) {
            reply.fail(400, "请添加合同名称和图片");
        } else {
            reply.result(server.part(Contracts.class).addDocument(title, count));
        }
    }

    /** contact/validate: a signatory's contact is a mobile number or an e-mail address (111 otherwise). */
    private void validateContact(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String contact = call.param("contact");
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        if (contact == null || !(contact.matches("1\\d{10}") || contact.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            reply.fail(111, "请输入正确的手机号或邮箱");
        } else {
            reply.result(new JSONObject().put("registered", server.part(Accounts.class).idOf(contact) != null));
        }
    }

    /** The signatures made on a contract, one signDocs array a signatory; empty when none. */
    public synchronized JSONArray signatures(String contractId) {
        return signatures.containsKey(contractId) ? signatures.get(contractId) : new JSONArray();
    }
}
