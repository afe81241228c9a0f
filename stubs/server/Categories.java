// Stand-in for the server's contract categories and templates (api host), which can't be had. A
// company admin sets up the company's categories in the web console, and a user makes templates
// there; category and template stand for those pages. In memory: each company's categories, the
// templates and the documents made from them with their parameters' values. Endpoints:
// category/permission/available (the active company's categories), category/convert (a
// category's draft; a seal category's with the company's physical seals), company/config
// (whether the company has contract / seal categories),
// template/available, template/user/personalavailable, document/upload/template (a document of
// the contract being started, made from a template). The parameter page
// (contract/parameter/{contract}) is a web page outside the app: fillParam stands for what it
// saves. It wraps Contracts' business/draft and business/draft/{id}: the draft's documents carry
// the contract id, their pages and the saved parameter values, so it must be installed after Contracts.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Categories implements StubServer.Part {

    private static class Category {
        String id;
        String companyId;
        String name;
        String type;
        boolean primary;
    }

    private static class Template {
        String id;
        /** The account of a personal template, the company of a company's one. */
        String owner;
        String title;
        int pageCount;
        /** Parameter name -> who fills it in ("0": the sender). */
        final Map<String, String> params = new java.util.LinkedHashMap<>();
    }

    private final List<Category> categories = new ArrayList<>();
    private final List<Template> templates = new ArrayList<>();
    /** Document made from a template -> its parameters (with the values saved on the parameter page). */
    private final Map<String, JSONArray> documentParams = new HashMap<>();
    private StubServer server;
    private int nextId = 1;

    /** A category of the company (CONTRACT or SEAL), as the company admin adds it in the web console; its id. */
    public synchronized String category(String companyId, String name, String type, boolean primary) {
        Category category = new Category();
        category.id = "c" + nextId++;
        category.companyId = companyId;
        category.name = name;
        category.type = type;
        category.primary = primary;
        categories.add(category);
        return category.id;
    }

    /** A template of the account (or company) with one page and those parameters (name, who fills it in), as made on the web; its id. */
    public synchronized String template(String owner, String title, String... params) {
        Template template = new Template();
        template.id = "t" + nextId++;
        template.owner = owner;
        template.title = title;
        template.pageCount = 1;
        for (int i = 0; i + 1 < params.length; i += 2) {
            template.params.put(params[i], params[i + 1]);
        }
        templates.add(template);
        return template.id;
    }

    /** What the parameter page saves: the value of a parameter of a document made from a template. */
    public synchronized void fillParam(String documentId, String name, String value) throws Exception {
        JSONArray params = documentParams.get(documentId);
        for (int i = 0; params != null && i < params.length(); i++) {
            if (name.equals(params.getJSONObject(i).optString("name"))) {
                params.getJSONObject(i).put("value", value);
            }
        }
    }

    @Override
    public void install(StubServer server) {
        this.server = server;
        server.register("category/permission/available", this::available);
        server.register("category/convert", this::convert);
        server.register("company/config", this::companyConfig);
        server.register("template/available", (call, reply) -> templates(call, reply, call.param("companyId")));
        server.register("template/user/personalavailable", (call, reply) -> templates(call, reply, Accounts.signedIn(call, reply)));
        server.register("document/upload/template", this::fromTemplate);
        StubServer.Endpoint save = server.endpoint("business/draft");
        server.register("business/draft", (call, reply) -> {
            save.answer(call, reply);
            savedDraft(call, reply);
        });
        StubServer.Endpoint draft = server.endpoint("business/draft/*");
        server.register("business/draft/*", (call, reply) -> {
            draft.answer(call, reply);
            showDraft(reply);
        });
    }

    /** The categories of the caller's active company, as one CompanyCategory. */
    private synchronized void available(StubServer.Call call, StubServer.Reply reply) throws Exception {
        String account = Accounts.signedIn(call, reply);
        if (account == null) {
            return;
        }
        Companies companies = server.part(Companies.class);
        String companyId = companies == null ? null : companies.activeCompany(account);
        JSONArray list = new JSONArray();
        if (companyId != null) {
            JSONArray own = new JSONArray();
            for (Category category : categories) {
                if (companyId.equals(category.companyId)) {
                    own.put(new JSONObject().put("id", category.id).put("name", category.name)
                            .put("type", category.type).put("primary", category.primary));
                }
            }
            list.put(new JSONObject().put("id", companyId).put("categories", own));
        }
        reply.result(list);
    }

    /**
     * A category's draft (CategoryDetail): a contract draft in that category, with no documents of
     * its own; for a seal category, with the company's physical seals (Seals) to apply for.
     */
    private synchronized void convert(StubServer.Call call, StubServer.Reply reply) throws Exception {
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        Category category = find(call.param("id"));
        if (category == null) {
            reply.fail(404, "业务分类不存在");
            return;
        }
        JSONObject draft = new JSONObject().put("categoryId", category.id).put("documents", new JSONArray());
        JSONObject detail = new JSONObject().put("type", category.type)
                .put("SEAL".equals(category.type) ? "sealUsage" : "contractDetail", draft);
        Seals seals = server.part(Seals.class);
        if ("SEAL".equals(category.type) && seals != null) {
            // The seal-use request is made with one of the company's physical seals.
            detail.put("seals", seals.physicalSealsOf(category.companyId));
        }
        reply.result(detail);
    }

    /** Whether the company has contract and seal categories. */
    private synchronized void companyConfig(StubServer.Call call, StubServer.Reply reply) throws Exception {
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        boolean contract = false;
        boolean seal = false;
        for (Category category : categories) {
            if (category.companyId.equals(call.param("companyId"))) {
                contract |= "CONTRACT".equals(category.type);
                seal |= "SEAL".equals(category.type);
            }
        }
        reply.result(new JSONObject().put("contract", contract).put("seal", seal));
    }

    /** The owner's templates, as one Template group. */
    private synchronized void templates(StubServer.Call call, StubServer.Reply reply, String owner) throws Exception {
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        JSONArray items = new JSONArray();
        for (Template template : templates) {
            if (template.owner.equals(owner)) {
                items.put(new JSONObject().put("id", template.id).put("title", template.title)
                        .put("pageSize", template.pageCount).put("documentType", "TEMPLATE"));
            }
        }
        reply.result(new JSONArray().put(new JSONObject().put("templatesCount", items.length()).put("templates", items)));
    }

    /** A new document of the contract being started, made from the template, with its parameters unfilled. */
    private synchronized void fromTemplate(StubServer.Call call, StubServer.Reply reply) throws Exception {
        if (Accounts.signedIn(call, reply) == null) {
            return;
        }
        Template template = null;
        for (Template each : templates) {
            if (each.id.equals(call.param("templateId"))) {
                template = each;
            }
        }
        if (template == null) {
            reply.fail(404, "模板不存在");
            return;
        }
        JSONObject document = new JSONObject(server.part(Contracts.class).addDocument(template.title, template.pageCount).toString());
        JSONArray params = new JSONArray();
        for (Map.Entry<String, String> param : template.params.entrySet()) {
            params.put(new JSONObject().put("id", document.getString("id") + "-" + param.getKey())
                    .put("documentId", document.getString("id")).put("templateId", template.id)
                    .put("name", param.getKey()).put("signatory", param.getValue()).put("required", true));
        }
        documentParams.put(document.getString("id"), params);
        document.put("origin", template.id).put("params", params);
        reply.result(document);
    }

    /** The saved draft's documents, each with its contract id. */
    private synchronized void savedDraft(StubServer.Call call, StubServer.Reply reply) throws Exception {
        JSONObject params = call.json();
        if (reply.code() != 0 || params == null) {
            return;
        }
        JSONObject saved = (JSONObject) reply.result();
        saved.put("documents", documents(params.optJSONArray("documents"), saved.getString("id")));
    }

    /** The draft as stored, its documents with the contract id, their pages and the parameter values saved. */
    private synchronized void showDraft(StubServer.Reply reply) throws Exception {
        if (reply.code() != 0) {
            return;
        }
        JSONObject draft = new JSONObject(reply.result().toString());
        draft.put("documents", documents(draft.optJSONArray("documents"), draft.getString("id")));
        reply.result(draft);
    }

    private JSONArray documents(JSONArray list, String contractId) throws Exception {
        JSONArray documents = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject document = new JSONObject(list.getJSONObject(i).toString()).put("contractId", contractId);
            JSONArray params = documentParams.get(document.optString("id"));
            JSONObject stored = server.part(Contracts.class).document(document.optString("id"));
            if (stored != null) {
                document.put("pageCount", stored.get("pageCount")).put("docimgs", stored.get("docimgs"));
            }
            if (params != null) {
                document.put("params", new JSONArray(params.toString()));
            }
            documents.put(document);
        }
        return documents;
    }

    private Category find(String id) {
        for (Category category : categories) {
            if (category.id.equals(id)) {
                return category;
            }
        }
        return null;
    }
}
