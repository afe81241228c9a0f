/*
 * Holds one certificate application built from threshold RSA key material and turns it into either
 * a JSON request body or a local database entity. The constructor splits the work: it
 * Base64-encodes the threshold parameters and the second key share for local storage, and reads
 * the public key and the first key share into decimal strings for the request. Setters and
 * applyAutoSealResult fill in the applicant, document and seal details, and setSignatureInfo adds
 * a second partial signature. Call toJson or toCertDbEntity only after these have run, because the
 * serializers read the fields as they stand.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.dal.AutoSealResult;
import com.gy.jaltenia.ui.model.type.CertApplyType;
import com.jaltenia.library.greendao.entities.CertDbEntity;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.spongycastle.util.encoders.Base64;
import net.jaltenia.common.tcrsa.KeyShare;
import net.jaltenia.common.tcrsa.PartialSignature;
import net.jaltenia.common.tcrsa.ThresholdParams;
import net.jaltenia.common.tcrsa.VerificationKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cert Apply Entity
 */
public class CertApplyData {

    private String applyType;   // 证书申请类型

    // Info
    private String name;        // cert Name
    private String docId;

    // Seal
    private String fileKey;
    private int width;
    private int height;
    private String companyId;

    // Cert sign and origin data
    private String signatureShare;
    private String partialSignature;
    private String origin;
    private String firstPart;
    private int signatureId;

    // Cert meta info
    private List<String> shares;
    private String keyU;
    private String keyV;
    private String modulus;
    private String exponent;
    private int id = 1;

    // Local cache store
    private String base64Meta;
    private String base64KeyShare;

    /**
     * The shares array must hold at least two entries. Share 0 becomes the partial signature sent
     * in the request. Share 1 is only Base64-cached for the database entity.
     */
    public CertApplyData(ThresholdParams param, KeyShare[] shares) {
        this.base64Meta = new String(Base64.encode(param.toBytes()));
        this.base64KeyShare = new String(Base64.encode(shares[1].toBytes()));
        loadPublicKey(param);
        loadSignatureShare(shares[0]);
    }

    private void loadPublicKey(ThresholdParams params) {
        if (params == null) {
            throw new IllegalArgumentException();
        }

        VerificationKey verificationKey = params.getVerificationKey();

        // The two verification-key bases and the modulus and exponent are kept as decimal strings,
        // so toJson emits them as text rather than numbers.
        keyU = verificationKey.getSecondBase().toString();
        keyV = verificationKey.getBase().toString();
        modulus = params.getModulus().toString();
        exponent = params.getPublicExponent().toString();

        // The list is sized to the verifier count, and the verifiers are copied in their original
        // order. Because this runs in the constructor, shares is non-null when toJson iterates
        // over it.
        shares = new ArrayList<>(verificationKey.getShareVerifiers().size());
        for (BigInteger bigInteger1 : verificationKey.getShareVerifiers()) {
            shares.add(bigInteger1.toString());
        }
    }

    private void loadSignatureShare(KeyShare share) {
        // This replaces the default id of 1 with the share's own index. That index is what toJson
        // sends as "id" next to "si".
        this.id = share.getId();
        this.partialSignature = share.getValue().toString();
    }

    public CertDbEntity toCertDbEntity(String pubDigest) {
        CertDbEntity entity = new CertDbEntity();
        // The entity counts as personal only when applyType is exactly the PERSONAL constant name.
        // A null or different value gives false.
        entity.setIsPersonal(CertApplyType.PERSONAL.name().equals(applyType));
        entity.setPubDigest(pubDigest);
        entity.setBase64Meta(this.base64Meta);
        entity.setBase64KeyShare(this.base64KeyShare);
        entity.setWidth(this.width);
        entity.setHeight(this.height);
        entity.setFileKey(fileKey);
        entity.setCompanyId(companyId);
        // The alias is the certificate name, plus a fixed suffix that is added only for personal
        // applications.
        entity.setCertAlias(name + (entity.getIsPersonal() ? " - 个人签名" : ""));
        return entity;
    }

    /**
     * Android's JSONObject drops a key when the value put is null, so unset fields are absent from
     * the output. If a JSONException occurs, the stack trace is printed and the keys put so far
     * are still returned.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonSealList;
        try {
            jsonObject.put("name", this.name);
            jsonObject.put("docId", this.docId);
            jsonObject.put("applyType", this.applyType);

            jsonSealList = new JSONArray();
            // The seal list always has exactly one entry, the current fileKey.
            jsonSealList.put(fileKey);

            jsonObject.put("sealList", jsonSealList);
            jsonObject.put("u", this.keyU);
            jsonObject.put("v", this.keyV);
            jsonObject.put("modulus", this.modulus);
            jsonObject.put("exponent", this.exponent);
            jsonObject.put("si", this.partialSignature);
            jsonObject.put("id", this.id);

            JSONArray jsonShares = new JSONArray();
            for (String share : this.shares) {
                jsonShares.put(share);
            }

            jsonObject.put("i", jsonShares);
            jsonObject.put("origin", this.origin);
            jsonObject.put("p1", this.firstPart);
            jsonObject.put("sigShare", this.signatureShare);
            jsonObject.put("sigId", this.signatureId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getName() {
        return this.name;
    }

    /**
     * Carries only the public key, the name and the document id, with the country fixed to "CN".
     * It leaves out the key shares and signatures that toJson includes.
     */
    public String toKeyJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("modulus", modulus);                   // 公钥模数
            json.put("exponent", this.exponent);            // 公钥指数
            json.put("name", this.name);                    // 证书名称
            json.put("docId", this.docId);
            json.put("country", "CN");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public void setApplyType(String applyType) {
        this.applyType = applyType;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    /**
     * Copies the seal file key and its pixel size in one step. These values later go into toJson's
     * sealList and into the entity's width and height.
     */
    public void applyAutoSealResult(AutoSealResult autoSeal) {
        this.setFileKey(autoSeal.getFileKey());
        this.setWidth(autoSeal.getWidth());
        this.setHeight(autoSeal.getHeight());
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * These values are sent in toJson as "origin", "p1", "sigShare" and "sigId". The
     * partialSignature argument must not be null, because its value and id are read directly.
     */
    public void setSignatureInfo(String origin, String firstPart, PartialSignature partialSignature) {
        this.origin = origin;
        this.firstPart = firstPart;
        this.signatureShare = partialSignature.getValue().toString();
        this.signatureId = partialSignature.getId();
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
