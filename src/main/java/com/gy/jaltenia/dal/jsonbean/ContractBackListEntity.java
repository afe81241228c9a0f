/*
 * Holds one signatory entry of a contract as a three-level tree of serializable beans: the outer
 * class, its actions, and each action's operators. The outer class keeps identity, tenant and
 * recipient details, contact, an ordinal position and a set of boolean requirement and state
 * flags. Its actions list holds ActionsBean objects, and each of those carries its own operators
 * list of OperatorsBean. Every class only stores values through plain getters and setters, with no
 * validation or derived state, so an instance can be filled field by field in any order.
 */
package com.gy.jaltenia.dal.jsonbean;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so that Java serialization can write the whole graph. The nested action
 * and operator classes also implement it, because a non-empty actions or operators list would
 * otherwise fail with NotSerializableException.
 */
public class ContractBackListEntity implements Serializable {
	private String id;
	private String type;
	private String signatoryStatus;
	private String tenantId;
	private String tenantName;
	private String recipientId;
	private String recipientName;
	private String contact;
	private String contactType;
	/**
	 * Primitive int, so an unset ordinal reads as 0 rather than null, and an absent value cannot
	 * be told apart from a real 0.
	 */
	private int ordinal;
	private String contractId;
	/**
	 * The boolean flags are primitives and stay false until a setter assigns them.
	 */
	private boolean needOperator;
	private boolean needLegalPerson;
	private boolean needSeal;
	private boolean signed;
	private boolean sponsor;
	private String receiveTime;
	private String authLevel;
	private boolean required;
	private boolean filled;
	private boolean configured;
	private String actionId;
	private boolean privateSignatory;
	/**
	 * Null until setActions is called. The getter returns this same list reference, so changes a
	 * caller makes to it show up in this entity and in toString.
	 */
	private List<ActionsBean> actions;


	public String getActionId() {
		return actionId;
	}

	public List<ActionsBean> getActions() {
		return actions;
	}

	public String getAuthLevel() {
		return authLevel;
	}

	public String getContact() {
		return contact;
	}

	public String getContactType() {
		return contactType;
	}

	public String getContractId() {
		return contractId;
	}

	public String getId() {
		return id;
	}

	public int getOrdinal() {
		return ordinal;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public String getRecipientId() {
		return recipientId;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public String getSignatoryStatus() {
		return signatoryStatus;
	}

	public String getTenantId() {
		return tenantId;
	}

	public String getTenantName() {
		return tenantName;
	}

	public String getType() {
		return type;
	}

	public boolean isConfigured() {
		return configured;
	}

	public boolean isFilled() {
		return filled;
	}

	public boolean isNeedLegalPerson() {
		return needLegalPerson;
	}

	public boolean isNeedOperator() {
		return needOperator;
	}

	public boolean isNeedSeal() {
		return needSeal;
	}

	public boolean isPrivateSignatory() {
		return privateSignatory;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isSigned() {
		return signed;
	}

	public boolean isSponsor() {
		return sponsor;
	}


	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public void setActions(List<ActionsBean> actions) {
		this.actions = actions;
	}

	public void setAuthLevel(String authLevel) {
		this.authLevel = authLevel;
	}

	public void setConfigured(boolean configured) {
		this.configured = configured;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setContactType(String contactType) {
		this.contactType = contactType;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNeedLegalPerson(boolean needLegalPerson) {
		this.needLegalPerson = needLegalPerson;
	}

	public void setNeedOperator(boolean needOperator) {
		this.needOperator = needOperator;
	}

	public void setNeedSeal(boolean needSeal) {
		this.needSeal = needSeal;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	public void setPrivateSignatory(boolean privateSignatory) {
		this.privateSignatory = privateSignatory;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}

	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public void setSignatoryStatus(String signatoryStatus) {
		this.signatoryStatus = signatoryStatus;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}

	public void setSponsor(boolean sponsor) {
		this.sponsor = sponsor;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public void setType(String type) {
		this.type = type;
	}


	@Override
	public String toString() {
		// Builds a debug string with every field. String fields are wrapped in single quotes, and
		// null prints as the text null. The actions list prints each element through
		// ActionsBean.toString, giving for example actions=[ActionsBean{id='a1', ...}].
		return "ContractBackListEntity{" +
				"id='" + id + '\'' +
				", type='" + type + '\'' +
				", signatoryStatus='" + signatoryStatus + '\'' +
				", tenantId='" + tenantId + '\'' +
				", tenantName='" + tenantName + '\'' +
				", recipientId='" + recipientId + '\'' +
				", recipientName='" + recipientName + '\'' +
				", contact='" + contact + '\'' +
				", contactType='" + contactType + '\'' +
				", ordinal=" + ordinal +
				", contractId='" + contractId + '\'' +
				", needOperator=" + needOperator +
				", needLegalPerson=" + needLegalPerson +
				", needSeal=" + needSeal +
				", signed=" + signed +
				", sponsor=" + sponsor +
				", receiveTime='" + receiveTime + '\'' +
				", authLevel='" + authLevel + '\'' +
				", required=" + required +
				", filled=" + filled +
				", configured=" + configured +
				", actionId='" + actionId + '\'' +
				", privateSignatory=" + privateSignatory +
				", actions=" + actions +
				'}';
	}

/*******************************actionsBean**********************************/

	public static class ActionsBean implements Serializable{
		/**
		 * ActionsBean is a static nested class, so it can be created without an outer entity and
		 * carries no hidden reference to one when serialized.
		 */
		private String id;
		private String entityId;//签收操作的卡片id
		private String name;
		private String actionType;//操作类型
		/**
		 * Primitive int, defaulting to 0 like the outer ordinal.
		 */
		private int ordinal;
		private boolean readonly;
		private String readonlyType;
		private boolean autoOperate;
		private String backType;
		/**
		 * Null until set. The OperatorsBean entries define no toString of their own, so inside
		 * ActionsBean.toString each one prints as Object's default class name and hash code.
		 */
		private List<OperatorsBean> operators;

		public String getActionType() {
			return actionType;
		}

		public String getBackType() {
			return backType;
		}

		public String getEntityId() {
			return entityId;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public List<OperatorsBean> getOperators() {
			return operators;
		}

		public int getOrdinal() {
			return ordinal;
		}

		public String getReadonlyType() {
			return readonlyType;
		}

		public boolean isAutoOperate() {
			return autoOperate;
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

		public void setEntityId(String entityId) {
			this.entityId = entityId;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setOperators(List<OperatorsBean> operators) {
			this.operators = operators;
		}

		public void setOrdinal(int ordinal) {
			this.ordinal = ordinal;
		}

		public void setReadonly(boolean readonly) {
			this.readonly = readonly;
		}

		public void setReadonlyType(String readonlyType) {
			this.readonlyType = readonlyType;
		}

		@Override
		public String toString() {
			// Lists all ten fields, with operators printed through the list's own toString.
			return "ActionsBean{" +
					"id='" + id + '\'' +
					", entityId='" + entityId + '\'' +
					", name='" + name + '\'' +
					", actionType='" + actionType + '\'' +
					", ordinal=" + ordinal +
					", readonly=" + readonly +
					", readonlyType='" + readonlyType + '\'' +
					", autoOperate=" + autoOperate +
					", backType='" + backType + '\'' +
					", operators=" + operators +
					'}';
		}

		/*******************************operatorsBean**********************************/

		public static class OperatorsBean implements Serializable{
			/**
			 * OperatorsBean is nested as a static class inside ActionsBean, so outside code names
			 * it ContractBackListEntity.ActionsBean.OperatorsBean. Its three strings have no
			 * defaults and are null until set.
			 */
			private String operatorId;
			private String operatorName;
			private String operatorType;

			public String getOperatorId() {
				return operatorId;
			}

			public String getOperatorName() {
				return operatorName;
			}

			public String getOperatorType() {
				return operatorType;
			}

			public void setOperatorId(String operatorId) {
				this.operatorId = operatorId;
			}

			public void setOperatorName(String operatorName) {
				this.operatorName = operatorName;
			}

			public void setOperatorType(String operatorType) {
				this.operatorType = operatorType;
			}
		}
	}
}
