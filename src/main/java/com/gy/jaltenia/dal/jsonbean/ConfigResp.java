/*
 * Carries one string, attachment, which is read-only and null unless deserialized.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class ConfigResp implements Serializable {
    private String attachment;

    public String getAttachment() {
        return attachment;
    }
}
