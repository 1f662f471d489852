/*
 * Read-only holder for one registration document: its name, size, uuid and whether it has a PDF,
 * each given by a getter.
 */
package com.mm.ict.bean;

/**
 * 工商登记文书，noSignedDocInfo 接口 data.documents 数组的元素
 */
public class GongShangInfo {
    private String name;// 文书名称
    private boolean hasPdf;
    private String size;// 文件大小（字节）
    private String uuid;

    public String getName() {
        return name;
    }

    public boolean isHasPdf() {
        return hasPdf;
    }

    public String getSize() {
        return size;
    }

    public String getUuid() {
        return uuid;
    }
}
