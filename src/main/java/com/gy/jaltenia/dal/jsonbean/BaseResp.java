package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;

/**
 * A reply that carries no data: the old password-reset calls only wait for its success.
 */
public class BaseResp implements Serializable {
}
