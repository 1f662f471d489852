/*
 * Read-only holder for one contract row of the list response: every field is a String behind a
 * getter, with no setters.
 */
package com.mm.ict.bean;

/**
 * 合同，listContract 接口 data.data 数组的元素
 */
public class Signed {
    private String fileName;// 文件名
    /**
     * Status and type are text codes, so compare them with equals and not ==, e.g.
     * "1".equals(getSignStatus()).
     */
    private String signStatus;// "1" 已签署
    private String companyName;// 企业名称
    private String createTime;// 创建时间
    private String signDate;// 签署时间
    private String recordId;
    private String fileId;
    private String contractType;// "2" 注册协议
    private String errStep;// 可为空

    public String getFileName() {
        return fileName;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getContractType() {
        return contractType;
    }

    public String getErrStep() {
        return errStep;
    }
}
