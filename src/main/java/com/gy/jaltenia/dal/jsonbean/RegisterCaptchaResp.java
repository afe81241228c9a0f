/*
 * Wraps a captcha token and image bytes in a nested ReturnObj that the constructor builds once.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

public class RegisterCaptchaResp implements Serializable {
    private ReturnObj returnObj;

    public RegisterCaptchaResp(String token, byte[] captchaImage) {
        returnObj = new ReturnObj();
        returnObj.token = token;
        // The array reference is stored as given, so later changes to the caller's array show
        // through getCaptchaImage.
        returnObj.captchaImage = captchaImage;
    }

    public ReturnObj getReturnObj() {
        return returnObj;
    }

    public static class ReturnObj implements Serializable {
        private String token;
        private byte[] captchaImage;

        public String getToken() {
            return token;
        }

        public byte[] getCaptchaImage() {
            return captchaImage;
        }
    }
}
