/*
 * Serializable paging request holding a custom condition string, a page index counted from 1, and
 * a page size. A new instance starts with an empty condition, page 1 and page size 0. The setters
 * store whatever they are given without checking range or null.
 */
package com.taltatro.rmip.allcommon;

import java.io.Serializable;

/**
 * 分页查询参数（客户端与服务端共用，线上形式为 QueryParamInfo）
 */
public class QueryParam implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 自定义查询条件（SQL 条件串） */
    private String customQueryString = "";
    /** 页号，从1开始 */
    private int pageIndex = 1;
    /** 每页条数 */
    private int pageSize = 0;

    public String getCustomQueryString() {
        return customQueryString;
    }

    public void setCustomQueryString(String customQueryString) {
        this.customQueryString = customQueryString;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
