/*
 * Extends a template parameter with a screen position and a valid id. setupWith copies every
 * inherited field from an existing TemplateParam, so a plain parameter can be upgraded into this
 * type before it is positioned.
 */
package com.gy.jaltenia.ui.model;

import com.gy.jaltenia.dal.jsonbean.TemplateParam;
import com.jaltenia.library.commons.constants.DeviceConstants;

public class StartParamEntity extends TemplateParam {
    /**
     * Holds a position as an int array. Neither setupWith nor any other method here sets it, so it
     * stays null until setPosition is called.
     */
    private int position[];
    private String validId;
    /**
     * Fixed at class load to 17 times the DeviceConstants.DP value.
     */
    public static final int size = DeviceConstants.DP * 17;

    public int[] getPosition() {
        return position;
    }

    public void setPosition(int[] position) {
        this.position = position;
    }

    public String getValidId() {
        return validId;
    }

    public void setValidId(String validId) {
        this.validId = validId;
    }

    /**
     * Copies the inherited fields one by one and leaves position and validId unchanged. A field
     * added to TemplateParam is not copied unless a line is added here.
     */
    public void setupWith(TemplateParam p) {
        setId(p.getId());
        setDocumentId(p.getDocumentId());
        setDocumentTitle(p.getDocumentTitle());
        setTemplateId(p.getTemplateId());
        setName(p.getName());
        setHtmlType(p.getHtmlType());
        setParamType(p.getParamType());
        setDescription(p.getDescription());
        setRequired(p.isRequired());
        setPage(p.getPage());
        setOffsetX(p.getOffsetX());
        setOffsetY(p.getOffsetY());
        setValue(p.getValue());
        setSignatory(p.getSignatory());
        setExtensionParam(p.getExtensionParam());
        setReadonly(p.getReadonly());
        setRelatedDataSource(p.getRelatedDataSource());
        setUpdateTime(p.getUpdateTime());
    }
}
