/*
 * Read-only holder for one education-level entry: an id and its text.
 */
package com.mm.ict.bean;

/**
 * 文化程度，assets/culture.json 的数组元素
 */
public class CultureBean {
    private String id;
    private String culture;

    public String getId() {
        return id;
    }

    public String getCulture() {
        return culture;
    }
}
