/*
 * Describes an electronic seal: identity, type, status, image, several permission flags, a size
 * spec, an admin, its users and a category. clone returns a shallow field-for-field copy, so the
 * spec, admin, users list and category objects stay shared between the copy and the original,
 * while each primitive or reference field can be reassigned on one without touching the other.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.ui.model.type.SealType;
import java.io.Serializable;
import java.util.ArrayList;

public class Seal implements Serializable, Cloneable {
    private String id;
    private String sealName;
    private SealType type;
    private String status;
    private String createTime;
    private String checkMsg;
    private String imgBase64;
    private String actualVal;
    /**
     * Read through getIsMatch rather than an is-prefixed getter; it defaults to false.
     */
    private boolean isMatch;
    private boolean primary;
    private boolean acrossPage;
    private boolean editable;
    private boolean unsafe;
    private boolean verified;
    private boolean canMake;
    private SealSpec spec;
    private SealUser admin;
    /**
     * The list reference is shared: getUsers returns it and setUsers stores the given list without
     * copying, so editing the returned list edits this seal.
     */
    private ArrayList<SealUser> users;
    private Category category;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSealName() {
        return sealName;
    }

    public void setSealName(String sealName) {
        this.sealName = sealName;
    }

    public SealType getType() {
        return type;
    }

    public void setType(SealType type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public String getImgBase64() {
        return imgBase64;
    }

    public String getActualVal() {
        return actualVal;
    }

    public boolean getIsMatch() {
        return isMatch;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isAcrossPage() {
        return acrossPage;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isUnsafe() {
        return unsafe;
    }

    public void setUnsafe(boolean unsafe) {
        this.unsafe = unsafe;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isCanMake() {
        return canMake;
    }

    public SealSpec getSpec() {
        return spec;
    }

    public void setSpec(SealSpec spec) {
        this.spec = spec;
    }

    public SealUser getAdmin() {
        return admin;
    }

    public void setAdmin(SealUser admin) {
        this.admin = admin;
    }

    public ArrayList<SealUser> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<SealUser> users) {
        this.users = users;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * A copy to retype (an across-page slot) while the listed seal keeps its own type.
     */
    @Override
    public Seal clone() {
        try {
            // Object.clone copies each field by value. After copy.setType(x) the original's type
            // is unchanged, but copy.getUsers().add(u) also adds u to the original's list, since
            // both point to the same ArrayList.
            return (Seal) super.clone();
        } catch (CloneNotSupportedException e) {
            // Seal implements Cloneable, so this branch cannot be reached; wrapping it means
            // callers of clone need not handle a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Public mutable key and value with no accessors; a seal and its clones share the same
     * Category instance.
     */
    public static class Category implements Serializable {
        public String key;
        public String value;
    }
}
