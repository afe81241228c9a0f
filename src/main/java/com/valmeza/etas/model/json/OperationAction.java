/*
 * Maps three JSON arrays, keyed import, update and revoke, onto lists of string arrays;
 * SerializedName carries the keys because import is a Java keyword and the field names differ from
 * the keys.
 */
package com.valmeza.etas.model.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OperationAction {
	/**
	 * Each list element is one inner JSON array, so [["a","b"]] yields one String[] of length two.
	 */
	@SerializedName("import")
	private java.util.List<String[]> importAction;
	@SerializedName("update")
	private java.util.List<String[]> updateAction;
	@SerializedName("revoke")
	private List<String[]> revokeAction;

	public java.util.List<String[]> getImportAction() {
		return importAction;
	}

	public void setImportAction(java.util.List<String[]> importAction) {
		this.importAction = importAction;
	}

	public java.util.List<String[]> getUpdateAction() {
		return updateAction;
	}

	public void setUpdateAction(java.util.List<String[]> updateAction) {
		this.updateAction = updateAction;
	}

	public List<String[]> getRevokeAction() {
		return revokeAction;
	}

	public void setRevokeAction(List<String[]> revokeAction) {
		this.revokeAction = revokeAction;
	}
}
