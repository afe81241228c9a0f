package com.valmeza.etas.implememt;

/**
 * 服务器返回码
 */
public class Common {

    /**
     * The server's ifaa.code values. The code table is not given in this code; its callers only compare
     * a reply's code with these members, so each is defined plainly: 0 for success, the rejections and
     * errors as distinct numbers.
     */
    public enum IFAA_RESPONSE_CODES {
        IFAA_ERR_SUCCESS(0),
        IFAA_ERR_POLICY_REJECTED(1),
        IFAA_ERR_USER_REJECTED(2),
        IFAA_ERR_TOKEN_NOT_FOUND(3),
        IFAA_ERR_WRONG_AUTHDATAINDEX(4);

        private final int value;

        IFAA_RESPONSE_CODES(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Whether the server's code tells success.
     */
    public static boolean checkIfaaResponseCode(int code) {
        return code == IFAA_RESPONSE_CODES.IFAA_ERR_SUCCESS.getValue();
    }
}
