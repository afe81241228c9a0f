/*
 * Holds thirteen values of one record as a plain Serializable object with a no-argument
 * constructor, getters and setters. Its two full constructors differ: one sets only the first
 * seven fields and takes the id as a primitive long, the other sets all thirteen and accepts a
 * nullable Long id.
 */
package com.jaltenia.library.greendao.entities;

import java.io.Serializable;

public class CertDbEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible class
	 * changes; changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public CertDbEntity(){}
	
	/**
	 * The id is boxed from a primitive long, so it is never null here; the six later fields keep
	 * their defaults: null for issure, fileKey and certAlias, false for isPersonal, 0 for width
	 * and height.
	 */
	public CertDbEntity(long Id,String pubDigest,String companyId,String base64Meta,String base64KeyShare,String validity,String sericalizeId){
		this.id = Id;
		this.pubDigest = pubDigest;
		this.companyId = companyId;
		this.base64Meta = base64Meta;
		this.base64KeyShare = base64KeyShare;
		this.validity = validity;
		this.sericalizeId = sericalizeId;
	}
	
	/**
	 * Unlike the shorter constructor, this one accepts a null id, leaving the record without a
	 * key.
	 */
	public CertDbEntity(Long Id,String pubDigest,String companyId,String base64Meta,String base64KeyShare,String validity,String sericalizeId,String issure, boolean isPersonal, String fileKey, int width, int height, String certAlias){
	    this.id = Id;
	    this.pubDigest = pubDigest;
	    this.companyId = companyId;
	    this.base64Meta = base64Meta;
	    this.base64KeyShare = base64KeyShare;
	    this.validity = validity;
	    this.sericalizeId = sericalizeId;
	    this.issure = issure;
	    this.isPersonal = isPersonal;
	    this.fileKey = fileKey;
	    this.width = width;
	    this.height = height;
	    this.certAlias = certAlias;
	}

	
	
	public String getBase64KeyShare() {
		return base64KeyShare;
	}

	public String getBase64Meta() {
		return base64Meta;
	}

	public String getCompanyId() {
		return companyId;
	}

	public Long getId() {
		return id;
	}

	public String getPubDigest() {
		return pubDigest;
	}

	public String getSericalizeId() {
		return sericalizeId;
	}

	public String getValidity() {
		return validity;
	}
	public void setBase64KeyShare(String base64KeyShare) {
		this.base64KeyShare = base64KeyShare;
	}
	public void setBase64Meta(String base64Meta) {
		this.base64Meta = base64Meta;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setPubDigest(String pubDigest) {
		this.pubDigest = pubDigest;
	}
	public void setSericalizeId(String sericalizeId) {
		this.sericalizeId = sericalizeId;
	}
	public void setValidity(String validity) {
		this.validity = validity;
	}
	
	
	public String getIssure() {
        return issure;
    }

    public boolean getIsPersonal() {
        return isPersonal;
    }

    public String getFileKey() {
        return fileKey;
    }

    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }

    public String getCertAlias() {
        return certAlias;
    }

    public void setIssure(String issure) {
        this.issure = issure;
    }

    public void setIsPersonal(boolean isPersonal) {
        this.isPersonal = isPersonal;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height){
        this.height = height;
    }
    
    public void setCertAlias(String certAlias){
        this.certAlias = certAlias;
    }

    /**
     * The Long id may be null, while isPersonal, width and height are primitives and always hold a
     * value.
     */
    private Long id;
	private String pubDigest;
	private String companyId;
	private String base64Meta;
	private String base64KeyShare;
	private String validity;
	private String sericalizeId;
	
	private String issure;
	private boolean isPersonal;
	private String fileKey;
	private int width;
	private int height;
	private String certAlias;
	
}
