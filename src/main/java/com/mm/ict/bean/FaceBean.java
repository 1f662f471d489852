/*
 * Read-only holder for one political-status entry: an id and its text.
 */
package com.mm.ict.bean;

/**
 * 政治面貌，assets/face.json 的数组元素
 */
public class FaceBean {
    private String id;
    private String face;

    public String getId() {
        return id;
    }

    public String getFace() {
        return face;
    }
}
