/*
 * Serializable paging result that pairs a total count with the array of rows for the current page;
 * total is set separately from datas, so it can exceed that array's length.
 */
package com.taltatro.rmip.allcommon;

import java.io.Serializable;

/**
 * 分页查询结果：总数与当前页数据
 */
public class QueryResult<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    /** 总条数 */
    private int total;
    /** 当前页数据 */
    private T[] datas;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public T[] getDatas() {
        return datas;
    }

    public void setDatas(T[] datas) {
        this.datas = datas;
    }
}
