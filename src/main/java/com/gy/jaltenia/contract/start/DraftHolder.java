/*
 * Holds one ContractDraft in a static field shared across the process; it stays null until
 * setDraft is called.
 */
package com.gy.jaltenia.contract.start;

import com.gy.jaltenia.dal.jsonbean.ContractDraft;

//静态保存单个合同草稿
public class DraftHolder {

    private static ContractDraft draft;

    public static ContractDraft getDraft() {
        return draft;
    }

    public static void setDraft(ContractDraft draft) {
        DraftHolder.draft = draft;
    }

}
