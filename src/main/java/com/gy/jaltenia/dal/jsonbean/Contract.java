/*
 * Holds one contract's details as a serializable bean of plain fields with getters and setters,
 * plus a few derived checks. Most derived values compare the status, actStep and contractType
 * strings against fixed literals or ActStepType names with TextUtils.equals, so null only equals
 * null. getCurrentSignatory works out which signatory stands for the current user from signatoryId
 * and tenantId, and caches it. isShowReadAllView and isCurrentNeedUploadAttachment build on that
 * lookup. getCreatorContact fills creatorContact from the signatories on first read, and the
 * copy-send permission checks combine sponsor, status and role flags with the user id stored in
 * preferences.
 */
package com.gy.jaltenia.dal.jsonbean;

import android.text.TextUtils;

import com.gy.jaltenia.MyApp;
import com.gy.jaltenia.dal.CertListBean;
import com.gy.jaltenia.dal.CustomField;
import com.gy.jaltenia.frame.contract.bean.TransmitCreateBean;
import com.gy.jaltenia.ui.model.type.ActStepType;
import com.jaltenia.library.utils.PrefUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so every non-static field forms the serialized state. That includes the
 * cached currentSignatory and a creatorContact that was filled in lazily.
 */
public class Contract implements Serializable {

	/**
	 * Compared with contractType in isPrivateToPub. Only a type that is exactly this string counts
	 * as private-to-public.
	 */
	private static final String PRIVATE_PUBLIC = "PRIVATE_PUBLIC";
	private String id;
	private String subject;
	private String description;
	// 发起人
	private String creatorName;

	/**
	 * May arrive empty and then be filled lazily by getCreatorContact from a matching signatory,
	 * so its stored value depends on whether that getter has already run.
	 */
	private String creatorContact;
	// 制定人
	private String draftsmanName;
	// 签约单位
	private String tenantName;

	/**
	 * Matched in getCreatorContact against each signatory's recipient id or tenant id. The
	 * copy-send permission checks also compare it with the user id read from preferences.
	 */
	private String creatorId;

	// 制定人id
	private String draftsmanId;
	// 发起企业id
	private String tenantId;
	// 合同版本
	private int version;
	// 流程签署完成时间
	private String publishTime;
	// 合同最后签署时间
	private String lastSignTime;
	// 合同最长签约时间
	private String expireTime;
	// 是否拒签合同
	private boolean rejectable;
	// 是否可以终止合同
	private boolean recallable;
	// 是否是签署方
	private boolean signable;
	// 是否是发起方
	private boolean sponsor;
	// 是否企业自动授权，true 企业自动授权 false 个人自动授权
	private boolean agentAuth;

	private boolean legalPersonAuth;
	// 是否允许发起方作废 true,false,默认false
	private boolean sendInvalidable;

	// 当前时间
	private String currentTime;

	private String completeTime;

	private String endTime;

	private String backType;
	// 是否展示合同的过期时间，默认false
	private boolean endTimeShow;

	private boolean needAuth;

	private ArrayList<CertListBean> querSigncertlist;

	/**
	 * Starts true, unlike the other flags here that are read straight back from their getters, so
	 * it stays true unless a setter or the loaded data clears it.
	 */
	private boolean receiveAuth = true;

	/**合同的签署方是否通过了法人验证*/
	private boolean isPassLegalCheck = true;

	// 该签署方是否人脸识别
	private boolean signNeedFace = false;

	/**
	 * Explicitly false, the same as the Java default for a boolean field, so leaving it unset has
	 * the same effect.
	 */
	private boolean extraSign = false;

	private boolean mustSign = false;
	
	// 是否修改签约时间
	private boolean expireModifiable = false;
	// 是否可以删除合同
	private boolean deleteable = false;
	//是否可以编辑基本信息
	private boolean baseModifyable = false;

	// 在当前用户下，合同的签约方状态。以回显提示。
	private String signatoryText;

	/** 合同状态 */
	private String status;

	/** 合同act状态 */
	private String actStep;

	/** 合同流程信息id */
	private String activityId;

	private String statusDesc;

	/** 合同终止原因及终止方 */
	private String comments;

	private String revokeOperatorName;

	private String endSignOperatorName;
	/** 签署方信息 */
	private ArrayList<Signatory> signatories;
	/** 抄送方信息 */
	private ArrayList<ContractCopySendBean> copySends;

	/**
	 * A single copy-send record kept apart from the copySends list; currentIsCopySend tests only
	 * whether it is present.
	 */
	private ContractCopySendBean contractCopySend;
	/** 文档信息 */
	private ArrayList<Document> documents;
	/** 印章 */
	private ArrayList<Seal> seals;

	private List<CustomField> contractCustomFields;

	// 作废子合同信息
	private ArrayList<Invalids> invalids;
	/**
	 * 合同分类id
	  */
	private String categoryId;
	private String categoryName;
	private String sn;
	/**
	 * 是否是最近的合同
	 */
	private boolean isRecently = false;

	private String updateTime;
	/** 是否合同管理员，影响底部按钮功能 */
	private boolean admin;
	/** 是否分类模版管理员 */
	private boolean categoryAdmin;
	/** 是否法人，影响底部按钮功能 */
	private boolean legalPerson;
	/** 签署方id */
	private String signatoryId;
	/** 合同类型（合同属性） PRIVATE_PRIVATE-私到私, PRIVATE_PUBLIC-私到公 */
	private String contractType;
	/** 公证移动版功能使用，当前合同是否支持公证,true支持，这个值表示开启公证，并且表示当前签约方进入公证流程 */
	private boolean notaryable;

	private boolean usePersonalSeal;
	/**
	 * 是否支持下载 选填
	 */
	private boolean downloadable;

	/**
	 * 公司app-key是否支持ukey签名
	 */
	private boolean appUkeySign;
	/**
	 * 分类app-key是否支持ukey签名
	 */
	private boolean cateAppUkeySign;
	
	private boolean addReceiverable;

	/**签署方驳回是否可退回*/
	private boolean taskBackAble;
	/**签署方驳回是否可退回的描述*/
	private String taskBackString;

	private List<String> faceDowngradeWays;
	/**有些合同的发起方需要有特殊需求不显示发起方名称*/
	private boolean showSponsorName;
	/**参与类型 1-法定代表人,2-从业人员,3-其他人员*/
	private String joinType;

	/**参与数量*/
	private int joinCount;

	/**
	 * Read through isNeedReadAllPages, and filtered by isShowReadAllView, which ignores it when
	 * the current signatory is the sponsor.
	 */
	private boolean needReadAllPages;

	// 查看合同详情时是否需要展示阅读全部页面的提示
	public boolean isShowReadAllView(){
		//如果是发起方,则不用现实
		if (getCurrentSignatory() != null && getCurrentSignatory().isSponsor()){
			return false;
		}
		// Reached when no current signatory can be resolved or it is not the sponsor; the server
		// flag then decides alone. Both getCurrentSignatory calls above see the same signatory,
		// because the first successful lookup is cached.
		return isNeedReadAllPages();
	}

	/**
	 * 通过状态查找想要的signatory
	 * @param status 状态
	 * @return
	 */
	public Signatory SignatoryByStatus(String status){
		ArrayList<Signatory> signatories = getSignatories();
		if (signatories == null || signatories.size() == 0) {
			return null;
		}else {
			// Returns the first signatory in list order whose status equals the argument, and
			// ignores later matches. TextUtils.equals treats two nulls as equal, so a null
			// argument matches the first signatory whose status is also null. A null or empty list
			// returns null before the loop.
			for (Signatory datum : signatories){
				if (TextUtils.equals(status,datum.getStatus())){
					return datum;
				}
			}
		}
		return null;
	}

	/**
	 * 签署方是否可以退回
	 * @return
	 */
	public boolean isTaskBackAble() {
		return taskBackAble;
	}

	public void setTaskBackAble(boolean taskBackAble) {
		this.taskBackAble = taskBackAble;
	}

	public String getTaskBackString() {
		return taskBackString;
	}

	public void setTaskBackString(String taskBackString) {
		this.taskBackString = taskBackString;
	}

	/**
	 * Declared here next to its accessors rather than with the other fields; like them, it is only
	 * stored and returned.
	 */
	private boolean transmitable;

	public boolean isTransmitable() {
		return transmitable;
	}

	public void setTransmitable(boolean transmitable) {
		this.transmitable = transmitable;
	}

	private boolean transmitViewable;

	public boolean isTransmitViewable() {
		return transmitViewable;
	}

	public void setTransmitViewable(boolean transmitViewable) {
		this.transmitViewable = transmitViewable;
	}

	public boolean isAddReceiverable() {
		return addReceiverable;
	}

	public void setAddReceiverable(boolean addReceiverable) {
		this.addReceiverable = addReceiverable;
	}

	/**
	 * The same list reference is stored and returned by the accessors below, so changes a caller
	 * makes to the returned list are seen by this contract too.
	 */
	private ArrayList<TransmitCreateBean> transmits;

	public ArrayList<TransmitCreateBean> getTransmits() {
		return transmits;
	}

	public void setTransmits(ArrayList<TransmitCreateBean> transmits) {
		this.transmits = transmits;
	}

	public String getActStep() {
		return actStep;
	}

	public String getActivityId() {
		return activityId;
	}

	public String getBackType() {
		return backType;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getComments() {
		return comments;
	}

	public String getCompleteTime() {
		return completeTime;
	}

	public ContractCopySendBean getContractCopySend() {
		return contractCopySend;
	}

	/**
	 * Whether the current user sees the contract as a copy-send receiver: the server then sends
	 * that user's copy-send record.
	 */
	public boolean currentIsCopySend() {
		return contractCopySend != null;
	}

	public List<CustomField> getContractCustomFields() {
		return contractCustomFields;
	}

	public String getContractType() {
		return contractType;
	}

	public ArrayList<ContractCopySendBean> getCopySends() {
		return copySends;
	}

	public String getCreatorContact() {
		// Searches only when the stored contact is null or empty. The first signatory whose
		// recipient id or tenant id equals creatorId supplies the contact, which is written back
		// so later calls skip the search. Example: with creatorId "u1" and signatories with
		// recipient ids "u2" then "u1", the second one's contact is used. A null creatorId matches
		// a signatory whose recipient id is null. If the found contact is itself empty, the search
		// runs again on the next call.
		if (TextUtils.isEmpty(creatorContact)) {
			ArrayList<Signatory> signatories = getSignatories();
			if (signatories != null && signatories.size() > 0) {
				for (Signatory signatory : signatories) {
					if (TextUtils.equals(creatorId, signatory.getRecipientId()) || TextUtils.equals(creatorId,
							signatory.getTenantId())) {
						creatorContact = signatory.getContact();
						// Stops at the first match, so an earlier signatory wins over later ones
						// that carry the same id.
						break;
					}
				}
			}
		}
		return creatorContact;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	/**
	 * Cache for getCurrentSignatory; null means it is not resolved yet or was not found. Once set,
	 * it is reused even if signatories, signatoryId or tenantId change later, until
	 * setCurrentSignatory replaces it.
	 */
	private Signatory currentSignatory;

	public Signatory getCurrentSignatory() {
		// The search runs only while the cache is null, so a lookup that found nothing is repeated
		// on every call.
		if (currentSignatory == null) {
			// 当 签署方中不存在自己 的时候：分两种情况，
			// 1 是合同中根据用户id找不到
			// 2 是签署方中找不到
			ArrayList<Signatory> signatories = getSignatories();
			if (signatories == null || signatories.size() == 0) {
				// A null or empty signatory list returns null without writing the cache.
				return null;
			} else {
				// First pass: match a signatory's id against signatoryId. The isEmpty guard keeps
				// a null or empty signatoryId from matching signatories whose ids are also null or
				// empty. There is no break, so if several signatories share the id, the last one
				// in the list is kept.
				for (Signatory signatory : signatories) {
					// 排除合同签约方中找不到自己的情况.
					if (!TextUtils.isEmpty(getSignatoryId()) && TextUtils.equals(signatory.getId(),
							getSignatoryId())) {
						currentSignatory = signatory;
					}
				}
				// Second pass, used only if the first pass found nothing. It matches tenantId
				// against each signatory's tenant id or, failing that, its recipient id, and the
				// last match in the list wins. Example: with tenantId "t1", signatory A has tenant
				// "t1" and signatory B has recipient "t1", so the result is B. The continue skips
				// the recipient check for a signatory already matched on tenant.
				if (currentSignatory == null) {
					for (Signatory signatory : signatories) {
						if (TextUtils.equals(getTenantId(), signatory.getTenantId())) {
							currentSignatory = signatory;
							continue;
						}
						if (TextUtils.equals(getTenantId(), signatory.getRecipientId())) {
							currentSignatory = signatory;
						}
					}
				}
				// Last pass, used only if nothing has matched yet. It compares tenantId with
				// recipient ids alone, and again the last match is kept.
				if (currentSignatory == null) {
					for (Signatory signatory : signatories) {
						if (TextUtils.equals(getTenantId(), signatory.getRecipientId())) {
							currentSignatory = signatory;
						}
					}
				}
			}
		}

		return currentSignatory;
	}

	public void setCurrentSignatory(Signatory currentSignatory) {
		// Replaces the cached lookup result directly. Passing null makes the next
		// getCurrentSignatory call search the signatories again.
		this.currentSignatory = currentSignatory;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public String getDescription() {
		return description;
	}

	public ArrayList<Document> getDocuments() {
		return documents;
	}

	public String getDraftsmanId() {
		return this.draftsmanId;
	}

	public String getDraftsmanName() {
		return draftsmanName;
	}

	public String getEndSignOperatorName() {
		return endSignOperatorName;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public List<String> getFaceDowngradeWays() {
		return faceDowngradeWays;
	}

	public String getId() {
		return id;
	}

	public ArrayList<Invalids> getInvalids() {
		return invalids;
	}

	public int getJoinCount() {
		return joinCount;
	}

	public String getJoinType() {
		return joinType;
	}

	public String getLastSignTime() {
		// Turns a null or empty value into "", so callers of this getter never get null, while
		// toString still prints the raw field.
		return TextUtils.isEmpty(lastSignTime) ? "" : lastSignTime;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public ArrayList<CertListBean> getQuerSigncertlist() {
		return querSigncertlist;
	}

	public String getRevokeOperatorName() {
		return revokeOperatorName;
	}

	public ArrayList<Seal> getSeals() {
		return seals;
	}

	public ArrayList<Signatory> getSignatories() {
		return signatories;
	}

	public String getSignatoryId() {
		return signatoryId;
	}

	public String getSignatoryText() {
		return signatoryText;
	}

	public String getSignatureDowngradeType() {
		return signatureDowngradeType;
	}

	/**
	 * Declared after its getter; instance fields can be used anywhere in the class's methods
	 * regardless of where they are declared.
	 */
	private String signatureDowngradeType;

	public String getSn() {
		return sn;
	}

	public String getStatus() {
		return status;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public String getSubject() {
		return subject;
	}

	public String getTenantId() {
		return tenantId;
	}

	public String getTenantName() {
		return tenantName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * The int field is boxed on return, so the result is never null and is 0 until a version is
	 * set.
	 */
	public Integer getVersion() {
		return version;
	}

	public boolean isAdmin() {
		return admin;
	}

	public boolean isAgentAuth() {
		return agentAuth;
	}

	public boolean isAppUkeySign() {
		return appUkeySign;
	}

	public boolean isBaseModifyable() {
		return baseModifyable;
	}

	public boolean isCanAddOrCopySend() {
		// True only when the contract is sponsored, its status is on the isContractValidte list,
		// and the user is the creator, a legal person or a category admin. The user counts as
		// creator when creatorId equals the user id stored in preferences for the application
		// context. The preference read comes last, after the sponsor and status checks can already
		// short-circuit.
		return isSponsor() && isContractValidte() && (TextUtils.equals(getCreatorId(),
				PrefUtils.getUserId(MyApp.getAppContext())) || isLegalPerson() || isCategoryAdmin());
	}

	public boolean isCanDeleteCopySend() {
		boolean sponsor = isSponsor();
		// Same rule as isCanAddOrCopySend with the status and sponsor checks in the other order.
		// Changing one method without the other would let the rights to add and to delete
		// copy-send receivers diverge.
		return isContractValidte() && sponsor && (TextUtils.equals(getCreatorId(),
				PrefUtils.getUserId(MyApp.getAppContext())) || isLegalPerson() || isCategoryAdmin());
	}

	/**
	 *签署方当前环节下是否需要上传附件
	 * @return
	 */
	public boolean isCurrentNeedUploadAttachment() {
		// Without a resolvable current signatory there is nothing to upload, so the result is
		// false.
		Signatory signatory = getCurrentSignatory();
		if (signatory ==null){
			return false;
		}
		List<Attachment> attachments = signatory.getAttachments();
		boolean isNeedTips = false;
		// True if any required attachment has a null or empty file key; optional attachments never
		// count. Example: a required attachment with a key, a required one without, and an
		// optional one without gives true. The loop keeps going after a hit, but the result is the
		// same as stopping early.
		if (attachments != null && attachments.size() > 0) {
			for (int i =0 ;i<attachments.size();i++){
				Attachment attachment = attachments.get(i);
				if (attachment.isRequired() ){
					if (TextUtils.isEmpty(attachment.getFileKey())) {
						isNeedTips = true;
					}
				}
			}
		}
		return isNeedTips;
	}

	public boolean isCateAppUkeySign() {
		return cateAppUkeySign;
	}

	public boolean isCategoryAdmin() {
		return categoryAdmin;
	}

	public boolean isDeleteable() {
		return deleteable;
	}

	public boolean isDownloadable() {
		return downloadable;
	}

	public boolean isEndTimeShow() {
		return endTimeShow;
	}

	public boolean isExpireModifiable() {
		return expireModifiable;
	}

	public boolean isExtraSign() {
		return extraSign;
	}

	/**
	 * 合同是否处于作废中
	 * @return
	 */
	public boolean isInvaliding() {
		// Needs the status INVALIDING together with an actStep of INVALID_SEAL or INVALID_PERSON.
		// That status with any other or a null step gives false.
		return TextUtils.equals("INVALIDING",getStatus())
				&& (TextUtils.equals("INVALID_SEAL",getActStep())
				|| TextUtils.equals("INVALID_PERSON",getActStep()));

	}

	public boolean isLegalPerson() {
		return legalPerson;
	}

	public boolean isLegalPersonAuth() {
		return legalPersonAuth;
	}

	public boolean isMustSign() {
		return mustSign;
	}

	public boolean isNeedAuth() {
		return needAuth;
	}

	/**
	 * 公证移动版相关功能使用，参数为true时，在查看公证页面需要查看所有页面才能下一步。
	 * @return
	 */
	public boolean isNeedReadAllPages() {
		return needReadAllPages;
	}

	public boolean isNotaryable() {
		return notaryable;
	}

	public boolean isPassLegalCheck() {
		return isPassLegalCheck;
	}

	/***
	 * 是否是个人签约
	 * @return
	 */
	public boolean isPersonalSign(){
		// Compares actStep with the enum constant names, so the string must match a name exactly,
		// case included. Only these four steps count as personal signing; any other or a null
		// actStep does not.
		if (TextUtils.equals(actStep, ActStepType.PERSONAL.name()) ||
				TextUtils.equals(actStep, ActStepType.OPERATOR.name()) ||
				TextUtils.equals(actStep, ActStepType.LEGAL_PERSON.name()) ||
				TextUtils.equals(actStep, ActStepType.AUDIT_SIGN.name()))
			return true;
		return false;
	}

	/**
	 * 是否是私到公合同
	 *
	 * @return
	 */
	public boolean isPrivateToPub() {
		// Only an exact match with PRIVATE_PUBLIC is true; null, or any other type such as
		// PRIVATE_PRIVATE, gives false.
		if (TextUtils.equals(getContractType(), PRIVATE_PUBLIC))
			return true;
		return false;
	}

	//合同是否处于可操作的状态
	private boolean isContractValidte(){
		// A list of ten accepted status strings, used only by the two copy-send permission checks.
		// A null or unlisted status makes both checks return false, and adding a status here
		// widens who may add or delete copy-send receivers.
		return TextUtils.equals(getStatus(),"SIGNING")||
				TextUtils.equals(getStatus(),"REQUIRED")||
				TextUtils.equals(getStatus(),"AUDIT")||
				TextUtils.equals(getStatus(),"AUDIT_SIGN")||
				TextUtils.equals(getStatus(),"FILLING")||
				TextUtils.equals(getStatus(),"WAITING")||
				TextUtils.equals(getStatus(),"DRAFT")||
				TextUtils.equals(getStatus(),"COMPLETE")||
				TextUtils.equals(getStatus(),"CONFIG_FLOW")||
				TextUtils.equals(getStatus(),"FINISHED");
	}
	/**
	 * 是否可以终结合同
	 * @return true 可以终结合同
	 */
	public boolean isCanCloseContract(){

		// Reads recallable, as isRecallable does.
		return recallable;
	}

	public boolean isRecallable() {
		return recallable;
	}

	public boolean isReceiveAuth() {
		return receiveAuth;
	}

	public boolean isRecently() {
		return isRecently;
	}

	public boolean isRejectable() {
		return rejectable;
	}

	public boolean isSendInvalidable() {
		return sendInvalidable;
	}

	public boolean isShowSponsorName() {
		return showSponsorName;
	}

	public boolean isSignNeedFace() {
		return signNeedFace;
	}

	public boolean isSignable() {
		return signable;
	}

	public boolean isSponsor() {
		return sponsor;
	}

	public boolean isUsePersonalSeal() {
		return usePersonalSeal;
	}

	public void setActStep(String actStep) {
		this.actStep = actStep;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public void setAgentAuth(boolean agentAuth) {
		this.agentAuth = agentAuth;
	}

	public void setAppUkeySign(boolean appUkeySign) {
		this.appUkeySign = appUkeySign;
	}

	public void setBackType(String backType) {
		this.backType = backType;
	}

	public void setBaseModifyable(boolean baseModifyable) {
		this.baseModifyable = baseModifyable;
	}

	public void setCateAppUkeySign(boolean cateAppUkeySign) {
		this.cateAppUkeySign = cateAppUkeySign;
	}

	public void setCategoryAdmin(boolean categoryAdmin) {
		this.categoryAdmin = categoryAdmin;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public void setContractCopySend(ContractCopySendBean contractCopySend) {
		this.contractCopySend = contractCopySend;
	}

	public void setContractCustomFields(List<CustomField> contractCustomFields) {
		this.contractCustomFields = contractCustomFields;
	}

	public void setContractType(String contractType) {
		this.contractType = contractType;
	}

	public void setCopySends(ArrayList<ContractCopySendBean> copySends) {
		this.copySends = copySends;
	}

	public void setCreatorContact(String creatorContact) {
		this.creatorContact = creatorContact;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public void setDeleteable(boolean deleteable) {
		this.deleteable = deleteable;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDocuments(ArrayList<Document> documents) {
		this.documents = documents;
	}

	public void setDownloadable(boolean downloadable) {
		this.downloadable = downloadable;
	}

	public void setDraftsmanId(String draftsmanId) {
		this.draftsmanId = draftsmanId;
	}

	public void setDraftsmanName(String draftsmanName) {
		this.draftsmanName = draftsmanName;
	}

	public void setEndSignOperatorName(String endSignOperatorName) {
		this.endSignOperatorName = endSignOperatorName;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setEndTimeShow(boolean endTimeShow) {
		this.endTimeShow = endTimeShow;
	}

	public void setExpireModifiable(boolean expireModifiable) {
		this.expireModifiable = expireModifiable;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setExtraSign(boolean extraSign) {
		this.extraSign = extraSign;
	}

	public void setFaceDowngradeWays(List<String> faceDowngradeWays) {
		this.faceDowngradeWays = faceDowngradeWays;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInvalids(ArrayList<Invalids> invalids) {
		this.invalids = invalids;
	}

	public void setJoinCount(int joinCount) {
		this.joinCount = joinCount;
	}

	public void setJoinType(String joinType) {
		this.joinType = joinType;
	}

	public void setLastSignTime(String lastSignTime) {
		this.lastSignTime = lastSignTime;
	}

	public void setLegalPerson(boolean legalPerson) {
		this.legalPerson = legalPerson;
	}

	public void setLegalPersonAuth(boolean legalPersonAuth) {
		this.legalPersonAuth = legalPersonAuth;
	}

	public void setMustSign(boolean mustSign) {
		this.mustSign = mustSign;
	}

	public void setNeedAuth(boolean needAuth) {
		this.needAuth = needAuth;
	}

	public void setNeedReadAllPages(boolean needReadAllPages) {
		this.needReadAllPages = needReadAllPages;
	}

	public void setNotaryable(boolean notaryable) {
		this.notaryable = notaryable;
	}

	public void setPassLegalCheck(boolean passLegalCheck) {
		// Writes the field named isPassLegalCheck, which the getter of the same name reads; the
		// field starts as true.
		isPassLegalCheck = passLegalCheck;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setQuerSigncertlist(ArrayList<CertListBean> querSigncertlist) {
		this.querSigncertlist = querSigncertlist;
	}

	public void setRecallable(boolean recallable) {
		this.recallable = recallable;
	}

	public void setReceiveAuth(boolean receiveAuth) {
		this.receiveAuth = receiveAuth;
	}

	public void setRecently(boolean recently) {
		// Writes the isRecently field read by isRecently(); it starts as false.
		isRecently = recently;
	}

	public void setRejectable(boolean rejectable) {
		this.rejectable = rejectable;
	}

	public void setRevokeOperatorName(String revokeOperatorName) {
		this.revokeOperatorName = revokeOperatorName;
	}

	public void setSeals(ArrayList<Seal> seals) {
		this.seals = seals;
	}

	public void setSendInvalidable(boolean sendInvalidable) {
		this.sendInvalidable = sendInvalidable;
	}

	public void setShowSponsorName(boolean showSponsorName) {
		this.showSponsorName = showSponsorName;
	}

	public void setSignNeedFace(boolean signNeedFace) {
		this.signNeedFace = signNeedFace;
	}

	public void setSignable(boolean signable) {
		this.signable = signable;
	}

	public void setSignatories(ArrayList<Signatory> signatories) {
		this.signatories = signatories;
	}

	public void setSignatoryId(String signatoryId) {
		this.signatoryId = signatoryId;
	}

	public void setSignatoryText(String signatoryText) {
		this.signatoryText = signatoryText;
	}

	public void setSignatureDowngradeType(String signatureDowngradeType) {
		this.signatureDowngradeType = signatureDowngradeType;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setSponsor(boolean sponsor) {
		this.sponsor = sponsor;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setUsePersonalSeal(boolean usePersonalSeal) {
		this.usePersonalSeal = usePersonalSeal;
	}

	public void setVersion(Integer version) {
		// Unboxes into the int field, so passing a null Integer throws NullPointerException. A
		// call with an int argument picks the primitive overload below instead.
		this.version = version;
	}

	@Override
	public String toString() {
		// Builds a debug string from the stored fields, printing nested lists through their own
		// toString. currentSignatory and creatorContact appear only as already cached: this method
		// never starts the lazy lookups, so their printed values depend on which getters ran
		// before.
		return "Contract{" +
				"id='" + id + '\'' +
				", subject='" + subject + '\'' +
				", description='" + description + '\'' +
				", creatorName='" + creatorName + '\'' +
				", creatorContact='" + creatorContact + '\'' +
				", draftsmanName='" + draftsmanName + '\'' +
				", creatorId='" + creatorId + '\'' +
				", draftsmanId='" + draftsmanId + '\'' +
				", version=" + version +
				", publishTime='" + publishTime + '\'' +
				", lastSignTime='" + lastSignTime + '\'' +
				", expireTime='" + expireTime + '\'' +
				", rejectable=" + rejectable +
				", recallable=" + recallable +
				", signable=" + signable +
				", sponsor=" + sponsor +
				", agentAuth=" + agentAuth +
				", legalPersonAuth=" + legalPersonAuth +
				", sendInvalidable=" + sendInvalidable +
				", currentTime='" + currentTime + '\'' +
				", endTime='" + endTime + '\'' +
				", backType='" + backType + '\'' +
				", endTimeShow=" + endTimeShow +
				", needAuth=" + needAuth +
				", querSigncertlist=" + querSigncertlist +
				", receiveAuth=" + receiveAuth +
				", isPassLegalCheck=" + isPassLegalCheck +
				", signNeedFace=" + signNeedFace +
				", extraSign=" + extraSign +
				", mustSign=" + mustSign +
				", expireModifiable=" + expireModifiable +
				", deleteable=" + deleteable +
				", baseModifyable=" + baseModifyable +
				", signatoryText='" + signatoryText + '\'' +
				", status='" + status + '\'' +
				", activityId='" + activityId + '\'' +
				", actStep='" + actStep + '\'' +
				", statusDesc='" + statusDesc + '\'' +
				", comments='" + comments + '\'' +
				", revokeOperatorName='" + revokeOperatorName + '\'' +
				", endSignOperatorName='" + endSignOperatorName + '\'' +
				", signatories=" + signatories +
				", copySends=" + copySends +
				", contractCopySend=" + contractCopySend +
				", documents=" + documents +
				", seals=" + seals +
				", invalids=" + invalids +
				", categoryId='" + categoryId + '\'' +
				", categoryName='" + categoryName + '\'' +
				", sn='" + sn + '\'' +
				", tenantName='" + tenantName + '\'' +
				", tenantId='" + tenantId + '\'' +
				", isRecently=" + isRecently +
				", admin=" + admin +
				", categoryAdmin=" + categoryAdmin +
				", legalPerson=" + legalPerson +
				", signatoryId='" + signatoryId + '\'' +
				", contractType='" + contractType + '\'' +
				", notaryable=" + notaryable +
				", downloadable=" + downloadable +
				", appUkeySign=" + appUkeySign +
				", cateAppUkeySign=" + cateAppUkeySign +
				", taskBackAble=" + taskBackAble +
				", taskBackString='" + taskBackString + '\'' +
				", faceDowngradeWays=" + faceDowngradeWays +
				", showSponsorName=" + showSponsorName +
				", joinType='" + joinType + '\'' +
				", joinCount=" + joinCount +
				", currentSignatory=" + currentSignatory +
				", addReceiverable=" + addReceiverable +
				", usePersonalSeal=" + usePersonalSeal +
				", needReadAllPages=" + needReadAllPages +
				'}';
	}

	public void setVersion(int version) {
		// The primitive overload, chosen for int arguments; it and the Integer overload write the
		// same field.
		this.version = version;
	}
}
