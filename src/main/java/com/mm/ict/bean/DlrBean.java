/*
 * Carries one record of string fields that are copied in and out through plain getters and
 * setters, with no validation or conversion. The fields have no access modifier, so other classes
 * in com.mm.ict.bean can read and write them directly and bypass the accessors. Every field is
 * null until it is set. Unlike BillBean it does not extend BaseBean, so it is not Serializable.
 */
package com.mm.ict.bean;

/**
 * 代办人信息
 */
public class DlrBean {
    /**
     * djId, djxh and pch have no comments here; the accessors below store and return their values
     * unchanged.
     */
    String djId;
    String djxh;
    String pch;
    String nsrmc;
    String shxydm;//纳税人识别
    String fddbrxm;//法定代表人姓名
    String zcdz;//注册地址
    String pzsljgmc;//批准设立机关名称
    String pzsljglx;//批准设立机关类型
    String zcdlxdh;//注册电话
    /**
     * Both status fields are free-form strings, and this class defines no allowed set of values
     * for them.
     */
    String xblczt;// 信保流程状态
    String xblcjg;// 信保流程结果
    String qynsrmc;// 签约主体
    /**
     * The completion time is kept as text, with no parsing or format check, so any string is
     * stored exactly as given.
     */
    String blwcsj; // 办理完成时间
    String fddbrsfzjhm;
    /**
     * Dlr has a field with the same name, wtdlrZjhm, but neither class refers to the other, so
     * nothing keeps the two in step.
     */
    String wtdlrZjhm; //委托代理人证件号码
    /**
     * lrSj is also a String, like blwcsj, so no time format is enforced here.
     */
    String lrSj;

    public String getDjId() {
        return djId;
    }

    public void setDjId(String djId) {
        this.djId = djId;
    }

    public String getDjxh() {
        return djxh;
    }

    public void setDjxh(String djxh) {
        this.djxh = djxh;
    }

    public String getPch() {
        return pch;
    }

    public void setPch(String pch) {
        this.pch = pch;
    }

    public String getNsrmc() {
        return nsrmc;
    }

    public void setNsrmc(String nsrmc) {
        this.nsrmc = nsrmc;
    }

    public String getShxydm() {
        return shxydm;
    }

    public void setShxydm(String shxydm) {
        this.shxydm = shxydm;
    }

    public String getFddbrxm() {
        return fddbrxm;
    }

    public void setFddbrxm(String fddbrxm) {
        this.fddbrxm = fddbrxm;
    }

    public String getZcdz() {
        return zcdz;
    }

    public void setZcdz(String zcdz) {
        this.zcdz = zcdz;
    }

    public String getPzsljgmc() {
        return pzsljgmc;
    }

    public void setPzsljgmc(String pzsljgmc) {
        this.pzsljgmc = pzsljgmc;
    }

    public String getPzsljglx() {
        return pzsljglx;
    }

    public void setPzsljglx(String pzsljglx) {
        this.pzsljglx = pzsljglx;
    }

    public String getZcdlxdh() {
        return zcdlxdh;
    }

    public void setZcdlxdh(String zcdlxdh) {
        this.zcdlxdh = zcdlxdh;
    }

    public String getXblczt() {
        return xblczt;
    }

    public void setXblczt(String xblczt) {
        this.xblczt = xblczt;
    }

    public String getXblcjg() {
        return xblcjg;
    }

    public void setXblcjg(String xblcjg) {
        this.xblcjg = xblcjg;
    }

    public String getQynsrmc() {
        return qynsrmc;
    }

    public void setQynsrmc(String qynsrmc) {
        this.qynsrmc = qynsrmc;
    }

    public String getBlwcsj() {
        return blwcsj;
    }

    public void setBlwcsj(String blwcsj) {
        this.blwcsj = blwcsj;
    }

    public String getFddbrsfzjhm() {
        return fddbrsfzjhm;
    }

    public void setFddbrsfzjhm(String fddbrsfzjhm) {
        this.fddbrsfzjhm = fddbrsfzjhm;
    }

    public String getWtdlrZjhm() {
        return wtdlrZjhm;
    }

    public void setWtdlrZjhm(String wtdlrZjhm) {
        this.wtdlrZjhm = wtdlrZjhm;
    }

    public String getLrSj() {
        return lrSj;
    }

    public void setLrSj(String lrSj) {
        this.lrSj = lrSj;
    }
}
