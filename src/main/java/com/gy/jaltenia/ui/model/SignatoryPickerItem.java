/*
 * Holds one signatory entry for a picker: an id and a localId, a name, an action name, a
 * LocationSealType, the signCount, dateCount, acrossCount and sameDocumentsCount numbers, and the
 * aloneDocument and showTenant flags, all mutable through setters.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.ui.model.type.LocationSealType;
import java.io.Serializable;

public class SignatoryPickerItem implements Serializable {
    private String id;
    /**
     * localId is a separate field from id, so an entry can carry both; nothing here keeps the two
     * in step.
     */
    private String localId;
    private String name;
    private String actionName;
    /**
     * type stays null until setType is called.
     */
    private LocationSealType type;
    /**
     * The four counts are plain ints starting at zero, with no lower bound or overflow check, so a
     * caller that decrements a count past zero gets a negative value.
     */
    private int signCount;
    private int dateCount;
    private int acrossCount;
    private int sameDocumentsCount;
    /**
     * aloneDocument and showTenant both default to false.
     */
    private boolean aloneDocument;
    private boolean showTenant;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public LocationSealType getType() {
        return type;
    }

    public void setType(LocationSealType type) {
        this.type = type;
    }

    public int getSignCount() {
        return signCount;
    }

    public void setSignCount(int signCount) {
        this.signCount = signCount;
    }

    public int getDateCount() {
        return dateCount;
    }

    public void setDateCount(int dateCount) {
        this.dateCount = dateCount;
    }

    public int getAcrossCount() {
        return acrossCount;
    }

    public void setAcrossCount(int acrossCount) {
        this.acrossCount = acrossCount;
    }

    public int getSameDocumentsCount() {
        return sameDocumentsCount;
    }

    public void setSameDocumentsCount(int sameDocumentsCount) {
        this.sameDocumentsCount = sameDocumentsCount;
    }

    public boolean getAloneDocument() {
        return aloneDocument;
    }

    public void setAloneDocument(boolean aloneDocument) {
        this.aloneDocument = aloneDocument;
    }

    public boolean isShowTenant() {
        return showTenant;
    }

    public void setShowTenant(boolean showTenant) {
        this.showTenant = showTenant;
    }
}
