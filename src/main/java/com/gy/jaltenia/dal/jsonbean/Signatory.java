/*
 * Describes one party of a contract together with a few helpers that decide what to show. The type
 * string drives isCompanyType and isPersonal through TextUtils.equals against UserType constants.
 * The show helpers combine the viewer's role, passed in as isSponsor, with this party's own
 * present and sponsor flags. Most fields are read-only; type, tenantName, itemViewType,
 * attachments and actions have setters.
 */
package com.gy.jaltenia.dal.jsonbean;

import android.text.TextUtils;
import com.gy.jaltenia.ui.model.type.AuthLevelType;
import com.gy.jaltenia.ui.model.type.UserType;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One party of a contract as the contract detail returns it.
 */
public class Signatory implements Serializable {
    private String id;
    private String type;
    private String status;
    private String statusDesc;
    private String tenantId;
    private String tenantName;
    private String tenantStatus;
    private String recipientId;
    private String recipientName;
    private String receiverName;
    private String contact;
    private String enterpriseId;
    private String adminName;
    private String operation;
    private String operateTime;
    private String preAction;
    private String userAuthType;
    private AuthLevelType authLevel;
    /**
     * A primitive int, so an absent ordinal reads as 0.
     */
    private int ordinal;
    private boolean sponsor;
    private boolean present;
    /**
     * Spelled preSignagory here; the getter isPreSignagory keeps the same spelling.
     */
    private boolean preSignagory;
    private boolean configured;
    private boolean signatureVerifiable;
    private boolean unsafeSignature;
    private boolean operateIng;
    private boolean signatoryAuth;
    private boolean signatoryRegister;
    private boolean allowEdit;
    private boolean sweepCodeAddReceiver;
    private boolean tenantDelete;
    /**
     * One of the few settable fields; it defaults to 0 and no method here reads it.
     */
    private int itemViewType;
    private List<Attachment> attachments;
    /**
     * The actions, attachments and streams lists may be null; getters return them without copying.
     */
    private ArrayList<SignatoryAction> actions;
    private List<Stream> streams;
    /**
     * Only showStreams, not streams, decides isShowStream.
     */
    private List<Stream> showStreams;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTenantStatus() {
        return tenantStatus;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getContact() {
        return contact;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public String getAdminName() {
        return adminName;
    }

    public String getOperation() {
        return operation;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getPreAction() {
        return preAction;
    }

    public String getUserAuthType() {
        return userAuthType;
    }

    public AuthLevelType getAuthLevel() {
        return authLevel;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public boolean isSponsor() {
        return sponsor;
    }

    public boolean isPresent() {
        return present;
    }

    public boolean isPreSignagory() {
        return preSignagory;
    }

    public boolean isConfigured() {
        return configured;
    }

    public boolean isSignatureVerifiable() {
        return signatureVerifiable;
    }

    public boolean isUnsafeSignature() {
        return unsafeSignature;
    }

    public boolean isOperateIng() {
        return operateIng;
    }

    public boolean isSignatoryAuth() {
        return signatoryAuth;
    }

    public boolean isSignatoryRegister() {
        return signatoryRegister;
    }

    public boolean isAllowEdit() {
        return allowEdit;
    }

    public boolean isSweepCodeAddReceiver() {
        return sweepCodeAddReceiver;
    }

    public boolean isTenantDelete() {
        return tenantDelete;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<SignatoryAction> getActions() {
        return actions;
    }

    public void setActions(ArrayList<SignatoryAction> actions) {
        this.actions = actions;
    }

    public List<Stream> getStreams() {
        return streams;
    }

    public List<Stream> getShowStreams() {
        return showStreams;
    }

    public boolean isCompanyType() {
        // TextUtils.equals treats two nulls as equal and a null against a non-null as unequal, so
        // a type matching neither constant leaves both isCompanyType and isPersonal false.
        return TextUtils.equals(UserType.COMPANY, type);
    }

    public boolean isPersonal() {
        return TextUtils.equals(UserType.PERSONAL, type);
    }

    /**
     * A party's contact is shown to the sponsor, for the other parties.
     */
    public boolean showSignatoryContact(boolean isSponsor) {
        // Example: the sponsor viewing a party whose present is false gets true; the same party
        // seen by a non-sponsor, or a party whose present is true, gets false.
        return isSponsor && !present;
    }

    /**
     * The operator of a company signatory is shown, except the sponsor's operator when the
     * viewer is not the sponsor and the contract hides the sponsor's name.
     */
    public boolean showSignatoryOperator(boolean isSponsor, boolean showSponsor) {
        // Only one combination hides the operator: sponsor true, isSponsor false and showSponsor
        // false. Any other input, such as a party whose sponsor flag is false, returns true.
        return !sponsor || isSponsor || showSponsor;
    }

    /**
     * The operator's contact goes with a shown operator, to the sponsor, for the other parties.
     */
    public boolean showSignatoryOperatorContact(boolean isSponsor, boolean showOperate) {
        // Example: showOperate true, isSponsor true and present false gives true; setting
        // showOperate false gives false whatever the other values are.
        return showOperate && showSignatoryContact(isSponsor);
    }

    /**
     * Only a company signatory has an inner flow of steps to show.
     */
    public boolean isShowStream(Contract contract) {
        // The contract is only checked for null, and none of its content is read. Because the test
        // is !isPersonal(), a party whose type matches neither constant still shows its streams
        // when showStreams is non-empty.
        return contract != null && !isPersonal() && showStreams != null && !showStreams.isEmpty();
    }
}
