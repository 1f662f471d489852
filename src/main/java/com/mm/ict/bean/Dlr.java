/*
 * Pairs two strings, wtdlrXm and wtdlrZjhm, in a mutable holder; the two-argument constructor
 * fills both at once, while the empty one leaves both null.
 */
package com.mm.ict.bean;

public class Dlr {
    private String wtdlrXm; //委托代理人姓名
    private String wtdlrZjhm;//委托代理人身份证

    public Dlr() {
    }

    public Dlr(String wtdlrXm, String wtdlrZjhm) {
        this.wtdlrXm = wtdlrXm;
        this.wtdlrZjhm = wtdlrZjhm;
    }

    public String getWtdlrXm() {
        return wtdlrXm;
    }

    public void setWtdlrXm(String wtdlrXm) {
        this.wtdlrXm = wtdlrXm;
    }

    public String getWtdlrZjhm() {
        return wtdlrZjhm;
    }

    public void setWtdlrZjhm(String wtdlrZjhm) {
        this.wtdlrZjhm = wtdlrZjhm;
    }
}
