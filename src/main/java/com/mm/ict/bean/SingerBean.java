/*
 * Wraps a single package-visible type string behind a plain getter and setter.
 */
package com.mm.ict.bean;

public class SingerBean {
    String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
