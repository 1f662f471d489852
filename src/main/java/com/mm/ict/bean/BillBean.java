/*
 * Holds one bill record as plain fields with getters and setters and no logic, and is Serializable
 * because it extends BaseBean.
 */
package com.mm.ict.bean;

/// <summary>
/// 账单
/// </summary>
public class BillBean extends BaseBean {
    /**
     * Kept as a primitive double, so an instance whose setter has not run reads 0.0 rather than
     * null; OrderBean keeps the same field as a String.
     */
    private double dfyjHj;// 代付佣金合计
    private String yjzfSj;// 佣金支付时间
    private String gfnsrmc;// 购方纳税人名称
    private String hwMc;// 货物名称
    private String ddNum;// 订单码
    /**
     * Held as a String, not a number, even though the dfyjHj field beside it is numeric.
     */
    private String incomeSum;// 个人收入

    public String getYjzfSj() {
        return yjzfSj;
    }

    public void setYjzfSj(String yjzfSj) {
        this.yjzfSj = yjzfSj;
    }

    public String getDdNum() {
        return ddNum;
    }

    public void setDdNum(String ddNum) {
        this.ddNum = ddNum;
    }

    public double getDfyjHj() {
        return dfyjHj;
    }

    public void setDfyjHj(double dfyjHj) {
        this.dfyjHj = dfyjHj;
    }

    public String getHwMc() {
        return hwMc;
    }

    public void setHwMc(String hwMc) {
        this.hwMc = hwMc;
    }

    public String getGfnsrmc() {
        return gfnsrmc;
    }

    public void setGfnsrmc(String gfnsrmc) {
        this.gfnsrmc = gfnsrmc;
    }

    public String getIncomeSum() {
        return incomeSum;
    }

    public void setIncomeSum(String incomeSum) {
        this.incomeSum = incomeSum;
    }
}
