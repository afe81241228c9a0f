package com.gy.jaltenia.ui.fragment;

import static org.junit.Assert.assertNotNull;

import com.gy.jaltenia.JobServer;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.api.ContractBizHandler;
import com.gy.jaltenia.callback.ResultCallback;
import com.gy.jaltenia.dal.jsonbean.ContractDraft;
import com.gy.jaltenia.dal.jsonbean.Document;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

import server.Contracts;

/** The contract jobs' server: the shared job server with the contracts part, and a contract sent through the app's own calls. */
public final class ContractJobs extends JobServer {

    public ContractJobs() {
        super(new Contracts());
    }

    /** Uploads a file, saves a draft with it and sends it, as ContractStartModel does; the contract's id. */
    public String send(String subject) throws Exception {
        return send(subject, null);
    }

    /** The same, with these signatories (type, contact, tenantName, actions) in the draft. */
    public String send(String subject, JSONArray signatories) throws Exception {
        return send(new JSONObject().put("subject", subject).put("signatories", signatories));
    }

    /**
     * Uploads a file and sends a draft of these parameters with it (its expiry time and the
     * document added), as ContractStartModel does; the contract's id.
     */
    public static String send(JSONObject params) throws Exception {
        ContractBizHandler api = new ContractBizHandler(MyApp.getAppContext());
        File file = File.createTempFile("contract", ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4\n".getBytes("UTF-8"));
        }
        Object[] got = new Object[1];
        api.uploadDocument("document", file.getPath(), (index, current, total) -> { }, callback(got));
        waitFor(() -> got[0] != null);
        Document document = (Document) got[0];
        params.put("expireTime", "2030-01-01 00:00:00");
        params.put("documents", new JSONArray().put(new JSONObject().put("id", document.getId()).put("title", document.getTitle())));
        got[0] = null;
        api.saveDraft("test", params, callback(got));
        waitFor(() -> got[0] != null);
        String id = ((ContractDraft) got[0]).getId();
        got[0] = null;
        api.sendContract("test", id, callback(got));
        waitFor(() -> got[0] != null);
        assertNotNull(id);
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
