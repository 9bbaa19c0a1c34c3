/*
 * Defines the operation codes for object and rule permissions, and offers static checks keyed by a
 * module or rule id plus one such code. The rule check that takes a Container delegates to the
 * two-argument rule check, then sets that component's enabled state to match the outcome before
 * returning it. No state is kept between calls.
 */
package com.taltatro.rmip.framework.client.util;

import java.awt.Container;

/**
 * 客户端权限工具类
 */
public class PermissionUtil {

    /**
     * 对象权限码值
     */
    public enum ObjectFunction {
        /**
         * Operations that can be granted on an object; the declaration order fixes their ordinals
         * from 0 to 7.
         */
        Query, Create, Delete, Update, Copy, ChangeOwnership, Import, Export;
    }

    /**
     * 规则相关权限码值
     */
    public enum RuleFunction {
        /**
         * Operations that can be granted on a rule; the declaration order fixes their ordinals
         * from 0 to 10.
         */
        Apply, Audit, Parse, Query, Import, Export, Freeze, UnFreeze, Scrap, Retrieve, CodeValModify;
    }

    /**
     * Separates object permissions from rule permissions, matching the two operation enums above.
     */
    public enum PermissionType {
        Object, Rule;
    }

    /**
     * 权限校验
     */
    public static boolean checkObjectPermission(String moduleId, ObjectFunction function) {

        return true;
    }

    public static boolean checkObjectPermission(String moduleId, ObjectFunction function, Container button) {

        return true;
    }

    public static boolean checkRulePermission(String ruleId, RuleFunction function, Container button) {

        // The check runs first, so the button ends up enabled exactly when the result is true; a
        // null button throws NullPointerException only after the check has run.
        boolean result = checkRulePermission(ruleId, function);
        button.setEnabled(result);
        return result;
    }

    public static boolean checkRulePermission(String ruleId, RuleFunction function) {

        return true;
    }

    /**
     * 获取权限码值
     */
    private static int getObjectFunctionIndex(ObjectFunction function) {
        int index = 1;
        if (function == ObjectFunction.Query) {
            index = 1;
        } else if (function == ObjectFunction.Create) {
            index = 2;
        } else if (function == ObjectFunction.Delete) {
            index = 3;
        } else if (function == ObjectFunction.Update) {
            index = 4;
        } else if (function == ObjectFunction.Copy) {
            index = 5;
        } else if (function == ObjectFunction.ChangeOwnership) {
            index = 6;
        } else if (function == ObjectFunction.Import) {
            index = 7;
        } else if (function == ObjectFunction.Export) {
            index = 8;
        }
        return index;
    }

    private static int getRuleFunctionIndex(RuleFunction function) {
        int index = 1;
        if (function == RuleFunction.Apply) {
            index = 1;
        } else if (function == RuleFunction.Audit) {
            index = 2;
        } else if (function == RuleFunction.Parse) {
            index = 3;
        } else if (function == RuleFunction.Query) {
            index = 4;
        } else if (function == RuleFunction.Import) {
            index = 5;
        } else if (function == RuleFunction.Export) {
            index = 6;
        } else if (function == RuleFunction.Freeze) {
            index = 7;
        } else if (function == RuleFunction.UnFreeze) {
            index = 8;
        } else if (function == RuleFunction.Scrap) {
            index = 9;
        } else if (function == RuleFunction.Retrieve) {
            index = 10;
        } else if (function == RuleFunction.CodeValModify) {
            index = 11;
        }
        return index;
    }

}
