/*
 * Describes one uploaded file with numeric ids and a type code. genWithJson rebuilds an instance
 * from an org.json object, which is how SaveInfo copies its upload list.
 */
package com.dalvonix.emapp.guard.model;

import org.json.JSONObject;

public class UploadInfo {
    private long uploadInfoId;
    private String fileName;
    private String fileUrl;
    private long gudEvnId;
    private long fileType;

    public long getUploadInfoId() {
        return uploadInfoId;
    }

    public void setUploadInfoId(long uploadInfoId) {
        this.uploadInfoId = uploadInfoId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getGudEvnId() {
        return gudEvnId;
    }

    public void setGudEvnId(long gudEvnId) {
        this.gudEvnId = gudEvnId;
    }

    public long getFileType() {
        return fileType;
    }

    public void setFileType(long fileType) {
        this.fileType = fileType;
    }

    /**
     * Every key must be present, or getString throws JSONException. Android's org.json turns a
     * numeric value into text, so {"uploadInfoId": 7} yields "7" and then 7L. Non-numeric text
     * makes Long.parseLong throw NumberFormatException, and either exception propagates to the
     * caller.
     */
    public static UploadInfo genWithJson(JSONObject json) throws Exception {
        UploadInfo upload = new UploadInfo();
        upload.setUploadInfoId(Long.parseLong(json.getString("uploadInfoId")));
        upload.setFileName(json.getString("fileName"));
        upload.setFileUrl(json.getString("fileUrl"));
        upload.setGudEvnId(Long.parseLong(json.getString("gudEvnId")));
        upload.setFileType(Long.parseLong(json.getString("fileType")));
        return upload;
    }
}
