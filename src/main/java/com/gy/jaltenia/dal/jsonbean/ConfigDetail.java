/*
 * Holds three collections: a HashMap from string keys to lists of LocationEntity, a list of
 * Signatory objects and a list of SignatoryItem objects. The setters keep the collections they are
 * passed, so later changes a caller makes to them show up through the getters.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.gy.jaltenia.ui.model.LocationEntity;
import com.gy.jaltenia.ui.model.SignatoryItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ConfigDetail implements Serializable {

    /**
     * Each key maps to its own list; looking up a key that is absent gives null from HashMap.get,
     * not an empty list.
     */
    private HashMap<String, ArrayList<LocationEntity>> locationMap;
    private ArrayList<Signatory> signatories;
    private ArrayList<SignatoryItem> signatoryViewModels;

    public HashMap<String, ArrayList<LocationEntity>> getLocationMap() {
        return locationMap;
    }

    public void setLocationMap(HashMap<String, ArrayList<LocationEntity>> locationMap) {
        this.locationMap = locationMap;
    }

    public ArrayList<SignatoryItem> getSignatoryViewModels() {
        return signatoryViewModels;
    }

    public void setSignatoryViewModels(ArrayList<SignatoryItem> signatoryViewModels) {
        this.signatoryViewModels = signatoryViewModels;
    }

    public ArrayList<Signatory> getSignatories() {
        return signatories;
    }

    public void setSignatories(ArrayList<Signatory> signatories) {
        this.signatories = signatories;
    }
}
