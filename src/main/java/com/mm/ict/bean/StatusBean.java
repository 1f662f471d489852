package com.mm.ict.bean;

/**
 * 业务状态，getBusinessStatus 接口 result 数组的元素
 */
public class StatusBean {
    private String businessStatus;// "0" 未完成, "1" 已完成
    private int businessNum;// 数量

    public String getBusinessStatus() {
        return businessStatus;
    }

    public int getBusinessNum() {
        return businessNum;
    }
}
