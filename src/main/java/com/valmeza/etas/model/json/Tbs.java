package com.valmeza.etas.model.json;

import com.valmeza.etas.utils.GsonUtil;
import com.valmeza.etas.utils.MyLog;

/**
 * The signed data (to be signed) of an attestation; its ifaa part holds the token
 */
public class Tbs {
    private IfaaResponse ifaa;

    public IfaaResponse getIfaa() {
        return ifaa;
    }

    /**
     * 解析json, null when the text does not parse
     */
    public static Tbs fromJson(String jsonStr) {
        MyLog.debug("tbs = " + jsonStr);
        Tbs tbs = null;
        try {
            tbs = GsonUtil.getAllJson().fromJson(jsonStr, Tbs.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tbs;
    }
}
