/*
 * Holds one entry of a video list as ten private String fields, with plain getters and setters and
 * no logic or validation. URLs, status values and the upload time are all stored as text exactly
 * as set. Every field is null until its setter runs.
 */
package com.mm.ict.bean;

/**
 * 视频列表
 */
public class VideoList {
    private String rlspUrl;//原始视频图片地址
    private String sjhm;//手机号码
    private String sfzjhm;//身份证号码
    private String synsrmc;//受益人名称
    /**
     * uploadDate is plain text, so this class enforces no date format and does no parsing.
     */
    private String uploadDate;//填写时间
    private String xm;//姓名
    private String zjzmUrl;//证件正面图片路径
    /**
     * rlspZt and sxqmZt are free-form strings with no allowed values defined here, so any check of
     * a status has to happen wherever these fields are read.
     */
    private String rlspZt; //原始视频审核状态
    private String sxqmUrl;//授权确认书url
    private String sxqmZt;//授权确认书签名状态

    public String getRlspUrl() {
        return rlspUrl;
    }

    public void setRlspUrl(String rlspUrl) {
        this.rlspUrl = rlspUrl;
    }

    public String getSjhm() {
        return sjhm;
    }

    public void setSjhm(String sjhm) {
        this.sjhm = sjhm;
    }

    public String getSfzjhm() {
        return sfzjhm;
    }

    public void setSfzjhm(String sfzjhm) {
        this.sfzjhm = sfzjhm;
    }

    public String getSynsrmc() {
        return synsrmc;
    }

    public void setSynsrmc(String synsrmc) {
        this.synsrmc = synsrmc;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getZjzmUrl() {
        return zjzmUrl;
    }

    public void setZjzmUrl(String zjzmUrl) {
        this.zjzmUrl = zjzmUrl;
    }

    public String getRlspZt() {
        return rlspZt;
    }

    public void setRlspZt(String rlspZt) {
        this.rlspZt = rlspZt;
    }

    public String getSxqmUrl() {
        return sxqmUrl;
    }

    public void setSxqmUrl(String sxqmUrl) {
        this.sxqmUrl = sxqmUrl;
    }

    public String getSxqmZt() {
        return sxqmZt;
    }

    public void setSxqmZt(String sxqmZt) {
        this.sxqmZt = sxqmZt;
    }
}
