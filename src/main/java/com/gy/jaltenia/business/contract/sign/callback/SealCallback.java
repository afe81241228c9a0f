/*
 * Receives three seal events: one seal deleted, one seal clicked, and a whole seal list passed on
 * modification.
 */
package com.gy.jaltenia.business.contract.sign.callback;

import com.gy.jaltenia.dal.jsonbean.Seal;

import java.util.List;

/**
 * 印章回调接口
 */
public interface SealCallback {

    void onSealDelete(Seal seal);

    void onSealClick(Seal seal);

    void onModifySeals(List<Seal> sealList);
}
