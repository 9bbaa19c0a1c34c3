package com.taltatro.rmip.workflow.client.task;

import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;

import java.awt.Component;

/**
 * 代办任务事件，如果需要扩展新的任务，可以新建类，实现本接口，即可使用
 */
public interface IFlowTaskTpyeEvent {
	/**
	 * 判断任务是否可以完成
	 */
	public boolean completeTask();

	/**
	 * 保存当前任务
	 */
	public String save();
	
	
	/**
	 * 初始化当前任务
	 * @param flowTaskInfo  流程任务实例
	 */
	public void init(FlowTaskInfo flowTaskInfo, ProcessTaskInfo processTaskInfo);
	
	/**
	 * 获取当前页面需要填充的Panel
	 */
	public Component getComponent();
	/**
	 * 判定是否需要显示 保存按钮
	 */
    public boolean isShowSaveButton();
}
