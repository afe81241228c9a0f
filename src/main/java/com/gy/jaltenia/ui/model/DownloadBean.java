/*
 * Serializable state for one downloadable file: id, type and name, an image URI, tenant name, a
 * local path once saved, and flags for downloadable, already downloaded, origin and loading. Only
 * the three-argument constructor is public, so every instance made outside this class starts with
 * an id, type and name.
 */
package com.gy.jaltenia.ui.model;

import java.io.Serializable;

public class DownloadBean implements Serializable {
    private String id;
    private String photouUri;
    private String filetype;
    private String tenantName;
    private String fileName;
    /**
     * Starts true; hasDownload, origin and isLoading start false, and localPath, photouUri and
     * tenantName start null.
     */
    private boolean downloadable = true;
    private boolean hasDownload;
    private boolean origin;
    private String localPath;
    private boolean isLoading;

    /**
     * Private, so code outside this class cannot create a bean without id, type and name.
     */
    private DownloadBean() {

    }

    public DownloadBean(String id,String filetype,String fileName){
        this.id = id;
        this.filetype = filetype;
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFiletype() {
        return filetype;
    }

    public String getId() {
        return id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getPhotouUri() {
        return photouUri;
    }

    public String getTenantName() {
        return tenantName;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public boolean isHasDownload() {
        return hasDownload;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isOrigin() {
        return origin;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void setHasDownload(boolean hasDownload) {
        this.hasDownload = hasDownload;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setOrigin(boolean origin) {
        this.origin = origin;
    }

    public void setPhotouUri(String photouUri) {
        this.photouUri = photouUri;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }
}
