/*
 * Serializable bean for a contract category: an id, tenant details, an AuthLevelType that starts
 * at BASIC, a CategoryType, a createTime string and lists of CategoryPermission and CategorySeal.
 * equals and hashCode look only at the id. As a result, lists and hash-based sets treat two
 * categories with the same non-empty id as equal, whatever their names or permissions.
 */
package com.gy.jaltenia.dal.jsonbean;

import android.text.TextUtils;

import com.gy.jaltenia.ui.model.type.AuthLevelType;
import com.gy.jaltenia.ui.model.type.CategoryType;

import java.io.Serializable;
import java.util.ArrayList;

public class ContractCategory implements Serializable {

    private String id;
    private String name;
    private String tenantId;
    private String tenantType;
    /**
     * Starts at BASIC instead of null, so getAuthorize returns BASIC until setAuthorize runs;
     * passing null to the setter still stores null.
     */
    private AuthLevelType authorize = AuthLevelType.BASIC;
    private CategoryType type;
    private String createTime;
    private ArrayList<CategoryPermission> permissions;
    private ArrayList<CategorySeal> seals;

    @Override
    public boolean equals(Object obj) {
        // Two ContractCategory objects are equal only when the other's id is non-empty and equal
        // to this one's id. Example: ids "c1" and "c1" give true, while ids "" and "", or null and
        // null, give false. Any object that is not a ContractCategory goes to Object.equals, which
        // compares identity and therefore gives false here.
        if (obj == null)
            return false;
        else if (obj instanceof ContractCategory) {
            ContractCategory category = (ContractCategory)obj;
            // The emptiness check runs before equals, so equals is never called on a null or empty
            // id from the other object; a null id on this side just makes equals return false.
            return !TextUtils.isEmpty(category.getId()) && category.getId().equals(getId());
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Hashes only the id to match equals, and a null id hashes to 0. Two categories with id
        // "c1" land in the same bucket even when their names differ.
        return id == null ? 0 : id.hashCode();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantType() {
        return tenantType;
    }

    public void setTenantType(String tenantType) {
        this.tenantType = tenantType;
    }

    public AuthLevelType getAuthorize() {
        return authorize;
    }

    public void setAuthorize(AuthLevelType authorize) {
        this.authorize = authorize;
    }

    public CategoryType getType() {
        return type;
    }

    public void setType(CategoryType type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ArrayList<CategoryPermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(ArrayList<CategoryPermission> permissions) {
        this.permissions = permissions;
    }


    public ArrayList<CategorySeal> getSeals() {
        return seals;
    }

    public void setSeals(ArrayList<CategorySeal> seals) {
        this.seals = seals;
    }

    @Override
    public String toString() {
        return "ContractCategory{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", tenantId='" + tenantId + '\'' +
                ", tenantType='" + tenantType + '\'' +
                ", authorize='" + authorize + '\'' +
                ", type='" + type + '\'' +
                ", createTime='" + createTime + '\'' +
                ", permissions=" + permissions +
                ", seals=" + seals +
                '}';
    }
}
