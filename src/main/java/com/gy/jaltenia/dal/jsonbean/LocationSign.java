/*
 * Describes one sign rectangle of a Document: its ids, the document it belongs to, a keyword, seal
 * page settings, a LocationSealType, a page number, a size, an offset and two flags. Only
 * sealPageType and width can be changed; every other field is read-only.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.ui.model.type.LocationSealType;
import java.io.Serializable;

public class LocationSign implements Serializable {
    private String id;
    private String name;
    private String documentId;
    private String samePositionId;
    private String sameDocuments;
    private String keyword;
    private String sealPageType;
    private String sealPageConfig;
    private LocationSealType rectType;
    private int page;
    /**
     * The size and offset are floats while page is an int. Setting width leaves height unchanged,
     * so a caller that scales one must scale the other itself.
     */
    private float width;
    private float height;
    private float offsetX;
    private float offsetY;
    private boolean acrossPage;
    private boolean fromConfig;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getSamePositionId() {
        return samePositionId;
    }

    public String getSameDocuments() {
        return sameDocuments;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getSealPageType() {
        return sealPageType;
    }

    /**
     * Changing sealPageType does not touch sealPageConfig; the two are kept apart.
     */
    public void setSealPageType(String sealPageType) {
        this.sealPageType = sealPageType;
    }

    public String getSealPageConfig() {
        return sealPageConfig;
    }

    public LocationSealType getRectType() {
        return rectType;
    }

    public int getPage() {
        return page;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public boolean isAcrossPage() {
        return acrossPage;
    }

    public boolean isFromConfig() {
        return fromConfig;
    }
}
