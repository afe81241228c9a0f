/*
 * Models one signing step of a contract: its type, operators, sign locations, seal and flags for
 * read-only, editable, network origin and sending. The string constants name the action types.
 * getActionTypeDisplayName turns a type into a localized label. getName returns the stored name
 * as-is only when the action is read-only or came from the network; otherwise it passes the name
 * through ProprietaryNames.resolveSealTitle first.
 */
package com.gy.jaltenia.dal.jsonbean;

import com.cynelin.jaltenia.R;
import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.util.ProprietaryNames;
import com.gy.jaltenia.util.ResUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SignatoryAction implements Serializable {

    public static final String AUDIT_SIGN = "AUDIT_SIGN"; // 审批并自动签署
    public static final String CONFIG_FLOW = "CONFIG_FLOW"; // 配置流程
    public static final String PERSONAL = "PERSONAL"; // 个人本人签署
    public static final String SEAL = "SEAL"; // 公司印章签署
    public static final String OPERATOR = "OPERATOR"; // 本人签署
    public static final String LEGAL_PERSON = "LEGAL_PERSON"; //法定代表人代替签署
    public static final String AUDIT = "AUDIT";// 审批节点

    private String id;
    /**
     * Compared by getActionTypeDisplayName against the constants above; any other value gets an
     * empty label.
     */
    private String actionType;
    private String name;
    private ArrayList<SignatoryOperator> operators;
    private ArrayList<LocationSign> locations;
    private boolean readonly; // 是否只读

    private String sealId;

    private String backType;
    private boolean autoOperate;
    private String descOprator;

    private boolean fromNet;
    private boolean editable;

    private String readonlyType;
    private boolean isFromSend;

    /**
     * Calls equals on the constant, so a null actionType is handled and falls through to "".
     * CONFIG_FLOW and unknown types have no branch and also return "". SEAL reads its text through
     * ResUtils while the other types read it from the application context's resources. For
     * example, passing AUDIT returns the text of R.string.action_audit.
     */
    public static String getActionTypeDisplayName(String actionType) {
        String displayName = "";
        if (SEAL.equals(actionType)) {
            displayName = ResUtils.getString(R.string.action_seal);
        } else if (OPERATOR.equals(actionType)) {
            displayName = MyApp.getAppContext().getResources().getString(R.string.action_operate);
        } else if (LEGAL_PERSON.equals(actionType)) {
            displayName = MyApp.getAppContext().getResources().getString(R.string.action_legal);
        } else if (AUDIT.equals(actionType)) {
            displayName = MyApp.getAppContext().getResources().getString(R.string.action_audit);
        } else if (AUDIT_SIGN.equals(actionType)) {
            displayName = MyApp.getAppContext().getResources().getString(R.string.action_audit_sign);
        } else if (PERSONAL.equals(actionType)) {
            displayName = MyApp.getAppContext().getResources().getString(R.string.action_personal);
        }
        return displayName;
    }

    public String getActionType() {
        return actionType;
    }

    public String getBackType() {
        return backType;
    }

    public String getDescOprator() {
        return descOprator;
    }

    public String getId() {
        return id;
    }

    public ArrayList<LocationSign> getLocations() {
        return locations;
    }

    /**
     * The order of setReadonly or setFromNet against setName does not matter, because the check
     * happens on every read. With both flags false, the name is always resolved through
     * ProprietaryNames, so a caller that needs the raw value must set one of the flags.
     */
    public String getName() {
        if (readonly || fromNet){
            return name;
        }
        return ProprietaryNames.resolveSealTitle(name);
    }

    public ArrayList<SignatoryOperator> getOperators() {
        return operators;
    }

    public String getReadonlyType() {
        return readonlyType;
    }

    public String getSealId() {
        return sealId;
    }

    public boolean isAutoOperate() {
        return autoOperate;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isFromNet() {
        return fromNet;
    }

    public boolean isFromSend() {
        return isFromSend;
    }

    public boolean isReadonly() {
        return readonly;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setAutoOperate(boolean autoOperate) {
        this.autoOperate = autoOperate;
    }

    public void setBackType(String backType) {
        this.backType = backType;
    }

    public void setDescOprator(String descOprator) {
        this.descOprator = descOprator;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setFromNet(boolean fromNet) {
        this.fromNet = fromNet;
    }

    /**
     * The setter is named setFromSend, but the field it writes is isFromSend, and isFromSend()
     * reads it back.
     */
    public void setFromSend(boolean fromSend) {
        isFromSend = fromSend;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocations(ArrayList<LocationSign> locations) {
        this.locations = locations;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperators(ArrayList<SignatoryOperator> operators) {
        this.operators = operators;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    public void setReadonlyType(String readonlyType) {
        this.readonlyType = readonlyType;
    }

    public void setSealId(String sealId) {
        this.sealId = sealId;
    }

    /**
     * Prints the raw name field, not the resolved getName result, and leaves out backType, fromNet
     * and editable.
     */
    @Override
    public String toString() {
        return "SignatoryAction{" +
                "id='" + id + '\'' +
                ", actionType='" + actionType + '\'' +
                ", name='" + name + '\'' +
                ", operators=" + operators +
                ", locations=" + locations +
                ", readonly=" + readonly +
                ", sealId='" + sealId + '\'' +
                ", autoOperate=" + autoOperate +
                ", descOprator='" + descOprator + '\'' +
                ", readonlyType='" + readonlyType + '\'' +
                ", isFromSend=" + isFromSend +
                '}';
    }
}
