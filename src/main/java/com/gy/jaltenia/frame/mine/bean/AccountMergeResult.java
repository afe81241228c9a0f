/*
 * Response type that adds a token string to BaseResponse's generic payload.
 */
package com.gy.jaltenia.frame.mine.bean;

import com.jaltenia.library.base.BaseResponse;

public class AccountMergeResult<T> extends BaseResponse<T> {
    public String token;
}
