package com.valmeza.etas.model.json;

/**
 * The attestation of a registration reply; tbs is Base64 text of the Tbs JSON
 */
public class Attestation {
    private String tbs;

    public String getTbs() {
        return tbs;
    }
}
