/*
 * Asks the server what kind of children a function has, through one delegate created on the first
 * call and shared by every later call.
 */
package com.taltatro.rmip.framework.client.rightConfig.functiontree;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.rmip.framework.client.delegate.FunctionClientDelegate;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;

/**
 * 获取子节点的帮助类
 */
public class FunctionHelper {

    private static FunctionClientDelegate funcDelegate = null;

    /**
     * 获取子节点类型
     * @param func 功能对象
     * @return 子节点类型，出错时返回0
     */
    public static int getChildType(FunctionObject func) {
        if (funcDelegate == null) {
            funcDelegate = new FunctionClientDelegate(LogonApplication.getUserEntityObject());
        }
        try {
            return funcDelegate.checkChildObject(func.getId());
        } catch (VCIException e) {
            e.printStackTrace();
        }
        // 0 is returned on a server error, so callers cannot tell a failure from a real result of
        // 0.
        return 0;
    }
}
