/*
 * Legal-person ID document kinds, each holding a string resource id for its label.
 */
package com.gy.jaltenia.ui.model.type;

import com.cynelin.jaltenia.R;

/**
 * 法人证件类型
 *
 */
public enum LegalPersonIdType {
    IDCARD(R.string.type_id_card),
    PASSPORT(R.string.type_passport),
    OTHER(R.string.type_other);

    /**
     * Holds a resource id, not text; resolve it with a Context's getString before showing it.
     */
    private int displayName;

    LegalPersonIdType(int displayName) {
        this.displayName = displayName;
    }

    /**
     * 由名称获取枚举类型
     * @param name
     * @return
     */
    public static LegalPersonIdType getLegalPersonIdType(String name) {
        // Case-sensitive name match; unknown or null names give null.
        for (LegalPersonIdType legalPersonIdType: values()) {
            if (legalPersonIdType.name().equals(name)) {
                return legalPersonIdType;
            }
        }
        return null;
    }

    public int getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name();
    }
}
