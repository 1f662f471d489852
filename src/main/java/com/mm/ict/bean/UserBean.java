/*
 * Copies ten fields from a Login row into read-only fields at construction, so later changes to
 * that row are not reflected; each getter returns its copy.
 */
package com.mm.ict.bean;

import com.mm.ict.db.Login;

/**
 * The logged-in user, read from the stored Login row (see AppUtils.getUser).
 */
public class UserBean {
    private String name;
    private String mobile;
    private String cardId;      //身份证号码 (Login.sfzjhm)
    private String auth_state;  //实名认证状态 (Login.smrzZt)
    private String rlspZt;      //人脸识别状态
    private String token;
    private String orderNo;
    private String sourceType;  //"2" = 代理人
    private String sxqmUrl;     //授权签名地址
    private String sxqmZt;      //授权书状态

    /**
     * Only sfzjhm and smrzZt are renamed on the way in; the other eight fields keep their Login
     * names. A null login throws NullPointerException here.
     */
    public UserBean(Login login) {
        this.name = login.name;
        this.mobile = login.mobile;
        this.cardId = login.sfzjhm;
        this.auth_state = login.smrzZt;
        this.rlspZt = login.rlspZt;
        this.token = login.token;
        this.orderNo = login.orderNo;
        this.sourceType = login.sourceType;
        this.sxqmUrl = login.sxqmUrl;
        this.sxqmZt = login.sxqmZt;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCardId() {
        return cardId;
    }

    public String getAuth_state() {
        return auth_state;
    }

    public String getRlspZt() {
        return rlspZt;
    }

    public String getToken() {
        return token;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getSxqmUrl() {
        return sxqmUrl;
    }

    public String getSxqmZt() {
        return sxqmZt;
    }
}
