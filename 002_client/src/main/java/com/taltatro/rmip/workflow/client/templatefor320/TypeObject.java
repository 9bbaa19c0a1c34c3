package com.taltatro.rmip.workflow.client.templatefor320;

/**
 * 业务流程配置中的流程类型、任务箱类型选项（同 template.TypeObject）
 */
public class TypeObject extends com.taltatro.rmip.workflow.client.template.TypeObject {
}
