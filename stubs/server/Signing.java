// Stand-in for the server's signing service: who must sign a sent contract, the signing code sent
// by SMS, and the signatures made. A signatory whose contact is the viewing account sees the
// contract as REQUIRED (to sign, with its own signing activity and its automatic name signature);
// once every signatory signed, Contracts shows it COMPLETE. This part wraps Contracts' contract/{id}
// answer (the documents with their pages, the signatories' states), so it is installed after Contracts.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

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
    /** Account -> the signing code last sent to it. */
    private final Map<String, String> pins = new HashMap<>();
    private final Random random = new Random();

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
    }

    private static String account(StubServer.Call call, StubServer.Reply reply) {
        String account = Accounts.accountOf(call.header("X-AUTH-QID"));
        if (account == null) {
            reply.fail(401, "请重新登录");
        }
        return account;
    }

    /** A sent contract as the viewer sees it: its documents' pages, the signatories' states, and the viewer's own step. */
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
        String viewer = Accounts.accountOf(call.header("X-AUTH-QID"));
        JSONArray signatories = contract.optJSONArray("signatories");
        Set<Integer> done = signed.containsKey(id) ? signed.get(id) : new HashSet<>();
        int own = -1;
        for (int i = 0; i < signatories.length(); i++) {
            JSONObject signatory = signatories.getJSONObject(i);
            signatory.put("status", done.contains(i) ? "SIGNED" : "SIGNING");
            signatory.put("statusDesc", done.contains(i) ? "已签署" : "签署中");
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
        if (account(call, reply) != null) {
            reply.fail(1, "请验证签署身份");
        }
    }

    /** Sends (stores) a 6-digit signing code for the account, to its own phone only. */
    private synchronized void pin(StubServer.Call call, StubServer.Reply reply) {
        String account = account(call, reply);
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

    /** Signs the activity's documents when the code matches; the signatory counts as signed. */
    private synchronized void sign(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = account(call, reply);
        JSONObject request = call.json();
        if (account == null) {
            return;
        }
        Activity activity = request == null ? null : activities.get(request.optString("activityId"));
        if (activity == null || !account.equals(activity.contact)) {
            reply.fail(404, "签署任务不存在");
        } else if (signed.containsKey(activity.contractId) && signed.get(activity.contractId).contains(activity.index)) {
            reply.fail(206, "您已签署");
        } else if (!request.has("pin") || !request.getString("pin").equals(pins.get(account))) {
            reply.fail(202, "验证码错误");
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
            reply.put("hasDetail", true);
        }
    }

    /** The signatures made on a contract, one signDocs array a signatory; empty when none. */
    public synchronized JSONArray signatures(String contractId) {
        return signatures.containsKey(contractId) ? signatures.get(contractId) : new JSONArray();
    }
}
