/*
 * Declares the hooks through which a work-item implementation follows a process: saving items when
 * a process starts or a task completes, updating or deleting them on completion, assignment,
 * transfer, forwarding, fork cleanup and termination, and looking up a process owner. Every method
 * reports failure as VCIError. Tasks are passed as id strings, plus jBPM's Task object where the
 * caller has one. The _v1 variants add per-object property names with a two-dimensional table of
 * values. saveForCompleteAndSaveOpinion_v1 also carries the chosen outcome, an approval note and a
 * set of selected object ids.
 */
package com.taltatro.rmip.workflow.server.customInterface;

import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;

import java.util.Map;
import java.util.Set;

import org.jbpm.api.task.Task;

/**
 * PLM 工作项接口：让 PLM 侧的待办/已办与流程同步（实现类名由配置 workflow.plmworkitem 给出，未配置时不调用）
 */
public interface PLMWorkItemInterface {

	/** 发起流程后为第一个任务的处理人保存工作项 */
	void saveForStart(FlowInstanceInfo flowInstance, Task task, String userName, String taskId, String executionId,
			String[] objectOids, Map variables) throws VCIError;

	/**
	 * Same arguments as saveForStart, followed by objectProperty and objectPropertyValues.
	 */
	void saveForStart_v1(FlowInstanceInfo flowInstance, Task task, String userName, String taskId, String executionId,
			String[] objectOids, Map variables, String[] objectProperty, String[][] objectPropertyValues) throws VCIError;

	/** 完成任务后为下一任务的处理人保存工作项 */
	void saveForComplete(String userName, String[] objectOids, Task task, String btmType, String btmDesc,
			String processName, String nextTaskId, String owner) throws VCIError;

	/**
	 * saveForComplete's arguments, followed by the same two property arrays.
	 */
	void saveForComplete_v1(String userName, String[] objectOids, Task task, String btmType, String btmDesc,
			String processName, String nextTaskId, String owner, String[] objectProperty,
			String[][] objectPropertyValues) throws VCIError;

	void saveForCompleteAndSaveOpinion_v1(String userName, String[] objectOids, Task task, String btmType,
			String btmDesc, String processName, String nextTaskId, String owner, String[] objectProperty,
			String[][] objectPropertyValues, String outcome, String approvalNote, Set<String> selectedOids)
			throws VCIError;

	/** 完成任务时更新工作项，返回工作项关联的数据对象 */
	String[] updataWorkItem(String taskId, String executionId, String userName, String owner,
			Map<String, String> linkDataMap) throws VCIError;

	/** 流程的所有者 */
	String getUser(String userName, String executionId) throws VCIError;

	/** 删除会签产生的工作项 */
	void deleteForkTask(String executionId) throws VCIError;

	/** 流程终止 */
	void endProcess(String processInstanceId) throws VCIError;

	/** 任务分配给他人时把原工作项置为完成 */
	void updataWorkitemForComplete(String fromUser, String taskId) throws VCIError;

	/** 任务分配给第 index 个用户 */
	void updataForAssign(String fromUser, String[] userNames, String taskId, int index) throws VCIError;

	/** 把执行中的工作项转给新用户 */
	void updateExecutingWorkItemPrincipalToNewUserName(String taskId, String fromUser, String newUserName)
			throws VCIError;

	/** 任务转发 */
	void transmitTaskByPlm(String taskId, String fromUser, String[] userNames) throws VCIError;
}
