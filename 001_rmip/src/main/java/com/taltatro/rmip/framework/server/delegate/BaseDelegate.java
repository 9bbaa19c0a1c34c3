/*
 * Extends the workflow BaseDelegate and adds convertQueryParam. That method copies the custom
 * query string, page index and page size from a QueryParamInfo into a new QueryParam.
 */
package com.taltatro.rmip.framework.server.delegate;

import com.taltatro.corba.common.data.QueryParamInfo;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.rmip.allcommon.QueryParam;

/**
 * 服务端代理基类（框架侧）：用户信息与日期转换取自工作流服务端的 BaseDelegate，
 * 另加分页参数 QueryParamInfo -> QueryParam 的转换。
 * （工作流的 ProcessCustomDelegate 自带私有的 convertQueryParam，所以两个基类不能合成一个。）
 */
public class BaseDelegate extends com.taltatro.rmip.workflow.server.instance.BaseDelegate {
    private static final long serialVersionUID = 1L;

    public BaseDelegate() {
    }

    public BaseDelegate(UserEntityInfo userEntityInfo) {
        super(userEntityInfo);
    }

    /**
     * info must not be null. Its three fields are copied as given, with no range checks on page
     * index or size.
     */
    protected QueryParam convertQueryParam(QueryParamInfo info) {
        QueryParam obj = new QueryParam();
        obj.setCustomQueryString(info.customQueryString);
        obj.setPageIndex(info.pageIndex);
        obj.setPageSize(info.pageSize);
        return obj;
    }
}
