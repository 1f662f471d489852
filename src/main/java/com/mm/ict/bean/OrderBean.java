/*
 * Holds the same five order fields as BillBean, all as Strings and without incomeSum, in a mutable
 * holder with package-visible fields and plain accessors.
 */
package com.mm.ict.bean;

public class OrderBean {
    String ddNum; //订单码
    String gfnsrmc; //购方纳税人名称
    String hwMc; //货物名称
    String yjzfSj; //佣金支付时间
    /**
     * This is a String here but a double in BillBean, so moving a value between the two classes
     * needs explicit parsing or formatting.
     */
    String dfyjHj; //代付佣金合计

    public String getDdNum() {
        return ddNum;
    }

    public void setDdNum(String ddNum) {
        this.ddNum = ddNum;
    }

    public String getGfnsrmc() {
        return gfnsrmc;
    }

    public void setGfnsrmc(String gfnsrmc) {
        this.gfnsrmc = gfnsrmc;
    }

    public String getHwMc() {
        return hwMc;
    }

    public void setHwMc(String hwMc) {
        this.hwMc = hwMc;
    }

    public String getYjzfSj() {
        return yjzfSj;
    }

    public void setYjzfSj(String yjzfSj) {
        this.yjzfSj = yjzfSj;
    }

    public String getDfyjHj() {
        return dfyjHj;
    }

    public void setDfyjHj(String dfyjHj) {
        this.dfyjHj = dfyjHj;
    }
}
