/*
 * Same task box as the change panel, but the protected constructor passes task-box type "9", so
 * every leaf and every list panel it opens uses that type.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;

/**
 * 资源删除流程任务箱（任务箱类型 9）
 */
public class RMDeleteTaskPanel extends RMChangeTaskPanel {
    private static final long serialVersionUID = 3904757499482930817L;

    public RMDeleteTaskPanel(FunctionObject object) {
        super(object, "9");
    }
}
