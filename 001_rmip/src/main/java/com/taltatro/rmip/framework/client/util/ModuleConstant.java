/*
 * Holds shared module labels as public static strings, mostly Chinese display text for system
 * configuration, organization, logging, rules, code values and date formats.
 */
package com.taltatro.rmip.framework.client.util;

/**
 * 模块配置常量类
 */
public class ModuleConstant {

    /**
     * None of these fields is final or private, so any class can reassign them at runtime, and
     * every reader then sees the new value.
     */
    public static String SYSCFG = "系统模块配置";
    public static String MODULECFG = "";
    public static String RIGHTCFG = "";
    public static String ORGNIZATION = "人员组织管理";
    public static String LOG = "日志管理";
    public static String RULE = "规则管理";
    public static String CODEVALUEMANAGEMENT = "";
    public static String CODEVALUEAPPLY = "码值申请";
    public static String DEPARTMENT = "部门";
    public static String COMPANY = "公司";
    public static String ROLE = "角色";
    public static String USER = "人员";
    public static String PVOLUMN = "卷";
    public static String DATEFORMAT = "日期格式";
    /**
     * Unlike the others, this field holds a fully qualified class name rather than a display
     * label.
     */
    public static String RMTYPE = "com.taltatro.rmip.rm.client.rmdata.RmTypeTemplatePanel";//业务对象模板配置

}
