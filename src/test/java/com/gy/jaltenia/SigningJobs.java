package com.gy.jaltenia;

import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.Document;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import server.Contracts;
import server.Signing;

/** The signing jobs' server (contracts and signing) and a contract sent to a signatory, who may sign with the signature made from their name, through the app's own calls. */
public class SigningJobs extends JobServer {

    public final Signing signing;

    public SigningJobs() {
        this(new Signing());
    }

    private SigningJobs(Signing signing) {
        super(new Contracts(), signing);
        this.signing = signing;
    }

    /**
     * Uploads a file, saves a draft with one personal signatory, who is to put files into the
     * attachments named, and sends it, as ContractStartModel does; the contract's id.
     */
    public String send(String subject, String contact, String name, String... attachments) throws Exception {
        ContractBizHandler api = new ContractBizHandler(MyApp.getAppContext());
        File file = File.createTempFile("contract", ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4\n".getBytes("UTF-8"));
        }
        Object[] got = new Object[1];
        api.uploadDocument("document", file.getPath(), (index, current, total) -> { }, callback(got));
        waitFor(() -> got[0] != null);
        Document document = (Document) got[0];
        JSONObject signatory = new JSONObject().put("type", "PERSONAL").put("tenantName", name).put("contact", contact)
                .put("actions", new JSONArray().put(new JSONObject().put("ordinal", "0").put("actionType", "PERSONAL")));
        for (String title : attachments) {
            signatory.append("attachments", new JSONObject().put("title", title).put("required", true).put("viewable", true).put("count", 1));
        }
        JSONObject params = new JSONObject().put("subject", subject).put("expireTime", "2030-01-01 00:00:00")
                .put("documents", new JSONArray().put(new JSONObject().put("id", document.getId()).put("title", document.getTitle())))
                .put("signatories", new JSONArray().put(signatory)).put("usePersonalSeal", true);
        got[0] = null;
        api.saveDraft("test", params, callback(got));
        waitFor(() -> got[0] != null);
        String id = ((ContractDraft) got[0]).getId();
        got[0] = null;
        api.sendContract("test", id, callback(got));
        waitFor(() -> got[0] != null);
        return id;
    }

    private static <T> ResultCallback<T> callback(Object[] got) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result, String message) {
                got[0] = result == null ? "" : result;
            }

            @Override
            public void onFailure(int code, String message) {
                throw new AssertionError(code + " " + message);
            }
        };
    }
}
