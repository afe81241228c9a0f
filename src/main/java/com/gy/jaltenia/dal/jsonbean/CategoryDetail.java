/*
 * Groups the parts of a category: its type, a seal id and name, two ContractDraft values, a
 * ContractConfig, a list of PhysicalSeal, a SealUsage and DocPushCategory entries. All of them are
 * read-only here and may be null.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategoryDetail implements Serializable {
    private String type;
    private String sealId;
    private String sealName;
    /**
     * Despite its name, sealUsage holds a ContractDraft, while the usage field below holds a
     * SealUsage. So getSealUsage and getUsage return different types.
     */
    private ContractDraft sealUsage;
    private ContractDraft contractDetail;
    private ContractConfig contractConfig;
    private ArrayList<PhysicalSeal> seals;
    private SealUsage usage;
    private List<DocPushCategory> docPushCategories;

    public String getType() {
        return type;
    }

    public String getSealId() {
        return sealId;
    }

    public String getSealName() {
        return sealName;
    }

    public ContractDraft getSealUsage() {
        return sealUsage;
    }

    public ContractDraft getContractDetail() {
        return contractDetail;
    }

    public ContractConfig getContractConfig() {
        return contractConfig;
    }

    public ArrayList<PhysicalSeal> getSeals() {
        return seals;
    }

    public SealUsage getUsage() {
        return usage;
    }

    public List<DocPushCategory> getDocPushCategories() {
        return docPushCategories;
    }
}
