package com.taltatro.rmip.workflow.common;

/**
 * 服务端用的流程常量：与流程设计器的常量是同一套（DECISION、ASSIFNMENT_HANDLER、CUSTOMUSERCLASS 等），直接继承过来
 */
public class FlowConstants extends com.taltatro.rmip.workflow.client.editor.FlowConstants {
}
