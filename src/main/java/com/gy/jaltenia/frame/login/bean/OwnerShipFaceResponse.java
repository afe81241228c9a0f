/*
 * Base response that also carries an account passport next to its data.
 */
package com.gy.jaltenia.frame.login.bean;

import com.jaltenia.library.base.BaseResponse;

public class OwnerShipFaceResponse<T> extends BaseResponse<T> {

    public AccountPassortBean passport;
}
