package com.mm.ict.bean;

import com.mm.ict.db.UserInfo;

/**
 * The user's details: the payload of /app/appinfo/getAppUser (read with Gson), or the stored
 * UserInfo row (see AppUtils.getUserInfo).
 */
public class UserInfoBean {
    private String xm;      //姓名
    private String sex;
    private String sfzjhm;  //身份证号码
    private String sjhm;    //手机号码
    private String whcd;    //文化程度 id (culture.json)
    private String zzmm;    //政治面貌 id (face.json)
    private String smrzZt;  //实名认证状态
    private String sxqmUrl; //授权签名地址
    private String sxqmZt;  //授权书状态

    public UserInfoBean() {
    }

    public UserInfoBean(UserInfo userInfo) {
        this.xm = userInfo.name;
        this.sex = userInfo.sex;
        this.sfzjhm = userInfo.cardId;
        this.sjhm = userInfo.mobile;
        this.whcd = userInfo.whcd;
        this.zzmm = userInfo.zzmm;
        this.smrzZt = userInfo.smrzZt;
        this.sxqmUrl = userInfo.sxqmUrl;
        this.sxqmZt = userInfo.sxqmZt;
    }

    public String getXm() {
        return xm;
    }

    public String getSex() {
        return sex;
    }

    public String getSfzjhm() {
        return sfzjhm;
    }

    public String getSjhm() {
        return sjhm;
    }

    public String getWhcd() {
        return whcd;
    }

    public String getZzmm() {
        return zzmm;
    }

    public String getSmrzZt() {
        return smrzZt;
    }

    public String getSxqmUrl() {
        return sxqmUrl;
    }

    public String getSxqmZt() {
        return sxqmZt;
    }
}
