/*
 * A jBPM command that sends a task back to the activity before it. execute takes the first
 * incoming transition of the process instance's current activity and finds that transition's
 * source. It reuses or creates an outgoing transition back to that source, named "regect " plus
 * the incoming transition's name. It then completes the task along that transition and returns the
 * source activity's name.
 */
package com.taltatro.rmip.workflow.server.event;

import org.jbpm.api.TaskService;
import org.jbpm.api.cmd.Environment;
import org.jbpm.pvm.internal.cmd.AbstractCommand;
import org.jbpm.pvm.internal.model.ActivityImpl;
import org.jbpm.pvm.internal.model.ExecutionImpl;
import org.jbpm.pvm.internal.model.TransitionImpl;
import org.jbpm.pvm.internal.task.TaskImpl;

public class RegectTaskSingleBackWayCmd extends AbstractCommand<String>{

	private static final long serialVersionUID = 3407992369612709993L;
	
	private String taskId;
	
	public RegectTaskSingleBackWayCmd(String taskId){
		this.taskId=taskId;
	}

	@Override
	public String execute(Environment env) throws Exception {
		//获取API
		TaskService taskService = (TaskService) env.get(TaskService.class);
		//根据taskId获取任务
		TaskImpl currentTask=(TaskImpl)taskService.getTask(taskId);
		//获取流程实例对象
		ExecutionImpl exec = currentTask.getProcessInstance();
		//获取当前流程act
		ActivityImpl currentActivity = exec.getActivity();
		//获取之前节点的迁移
		TransitionImpl incomingTransition = (TransitionImpl) currentActivity.getIncomingTransitions().get(0);
		//获取之前的节点
		ActivityImpl sourceActivity = incomingTransition.getSource();
		//创建新的迁移
		String backName = "regect "+ incomingTransition.getName();
		// Looking the transition up by name first lets repeated rejections reuse one transition
		// instead of adding a new one each time.
		TransitionImpl backTransition = (TransitionImpl) currentActivity.findOutgoingTransition(backName);
		if (backTransition == null) {
			backTransition = currentActivity.createOutgoingTransition();
			//设置新的迁移到之前的节点
			backTransition.setSource(currentActivity);
			backTransition.setDestination(sourceActivity);
			backTransition.setName(backName);
		}
		//完成任务,顺便转移指定的迁移路径
		taskService.completeTask(taskId, backTransition.getName());
		return sourceActivity.getName();
	}

}
