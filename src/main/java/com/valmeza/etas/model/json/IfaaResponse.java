package com.valmeza.etas.model.json;

/**
 * The ifaa part of a server reply: code (see Common.IFAA_RESPONSE_CODES), message, token, attestation
 */
public class IfaaResponse {
    private int code;
    private String message;
    private String token;
    private Attestation attestation;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Attestation getAttestation() {
        return attestation;
    }
}
