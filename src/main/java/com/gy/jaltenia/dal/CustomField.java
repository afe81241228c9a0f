/*
 * Describes one custom form field: its key, name, whether it is required, its type, display kind
 * and value, the offered options and the indices of the chosen options. getSelectPositions creates
 * its list on first use so callers can add to it directly. getTypeDesc turns the type into a short
 * label.
 */
package com.gy.jaltenia.dal;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomField implements Serializable {
    private String key;
    private String name;
    private boolean necessary;//是否必填:true-必填；false-不必填
    private String type;//字段类型
    private String visible;//展现类型
    private String viewValue;//展现值
    private List<String> options;//可选项
    /**
     * Indices into options; the class does not check that they are in range or unique.
     */
    private ArrayList<Integer> selectPositions;//多选框、单选框已选中的选项的位置

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean getNecessary() {
        return necessary;
    }

    public List<String> getOptions() {
        return options;
    }

    public ArrayList<Integer> getSelectPositions() {
        // Creating and storing the list here means getSelectPositions never returns null, and
        // additions made through the returned list stay on this object.
        if (selectPositions == null) {
            selectPositions = new ArrayList<Integer>();
        }
        return selectPositions;
    }

    public String getType() {
        return type;
    }

    /**
     * 获取选择类型的描述
     */
    public String getTypeDesc() {
        // Guards the switch, since switching on a null String throws NullPointerException; a null
        // or empty type gives "".
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        switch (type) {
            case "SINGLE_CHOICE":
                return "（单选）";
            case "MULTIPLE_CHOICE":
                return "（多选）";
        }
        // Any type other than the two choice types returns null rather than "", so callers must
        // handle both.
        return null;
    }


    public String getViewValue() {
        return viewValue;
    }

    public String getVisible() {
        return visible;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setSelectPositions(ArrayList<Integer> selectPositions) {
        this.selectPositions = selectPositions;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setViewValue(String viewValue) {
        this.viewValue = viewValue;
    }

    public void setVisible(String visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        // selectPositions is left out, and necessary prints quoted, e.g. necessary='true'.
        return "CustomField{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", necessary='" + necessary + '\'' +
                ", type='" + type + '\'' +
                ", visible='" + visible + '\'' +
                ", viewValue='" + viewValue + '\'' +
                ", options=" + options +
                '}';
    }
}
