package com.gy.jaltenia;

import com.gy.jaltenia.ui.fragment.ContractJobs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.stream.Stream;

import server.Contracts;
import server.Signing;
import server.StubServer;

/** The signing jobs' server (contracts and signing) and a contract sent to a signatory, who may sign with the signature made from their name, through the app's own calls. */
public class SigningJobs extends JobServer {

    public final Signing signing;

    /** With more parts after contracts and signing (e.g. Settings, which holds the signing passwords). */
    public SigningJobs(StubServer.Part... more) {
        this(new Signing(), more);
    }

    private SigningJobs(Signing signing, StubServer.Part... more) {
        super(Stream.concat(Stream.of(new Contracts(), signing), Stream.of(more)).toArray(StubServer.Part[]::new));
        this.signing = signing;
    }

    /**
     * Uploads a file, saves a draft with one personal signatory, who is to put files into the
     * attachments named, and sends it, as ContractStartModel does; the contract's id.
     */
    public String send(String subject, String contact, String name, String... attachments) throws Exception {
        JSONObject signatory = new JSONObject().put("type", "PERSONAL").put("tenantName", name).put("contact", contact)
                .put("actions", new JSONArray().put(new JSONObject().put("ordinal", "0").put("actionType", "PERSONAL")));
        for (String title : attachments) {
            signatory.append("attachments", new JSONObject().put("title", title).put("required", true).put("viewable", true).put("count", 1));
        }
        return ContractJobs.send(new JSONObject().put("subject", subject)
                .put("signatories", new JSONArray().put(signatory)).put("usePersonalSeal", true));
    }
}
