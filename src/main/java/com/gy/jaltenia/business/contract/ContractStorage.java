/*
 * Keeps one Contract in preferences as a JSON string. Saving serializes it with GsonHelper;
 * loading returns null when nothing is stored, otherwise the deserialized object.
 */
package com.gy.jaltenia.business.contract;

import android.text.TextUtils;

import com.gy.jaltenia.dal.jsonbean.Contract;
import com.gy.jaltenia.util.GsonHelper;
import com.jaltenia.library.utils.PrefUtils;

public class ContractStorage {

    public static Contract loadContract(){
        String contractStr = PrefUtils.getContract();
        if(TextUtils.isEmpty(contractStr)){
            return null;
        }
        Contract contract = GsonHelper.fromJson(contractStr, Contract.class);
        return contract;
    }

    public static void saveContract(Contract contract){
        String contractStr = GsonHelper.toJson(contract);
        PrefUtils.saveContract(contractStr);
    }
}
