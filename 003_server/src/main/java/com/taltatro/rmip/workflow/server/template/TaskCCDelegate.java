/*
 * Gives callers that work with TaskCCInfo structs access to a deployment's CC entries. Each public
 * method hands the work to a TaskCCService and converts between TaskCCInfo and the persisted
 * TaskCCSObject. Any exception becomes a VCIError with a fixed code. The conversions replace null
 * strings with empty ones in both directions. Saving also gives entries without an id a newly
 * generated one, so that they are inserted.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.utility.ObjectUtility;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import com.taltatro.corba.workflow.data.TaskCCInfo;
import com.taltatro.rmip.framework.server.delegate.BaseDelegate;

import java.util.List;

public class TaskCCDelegate extends BaseDelegate {
	/**
	 * Created by each constructor: the user-entity constructor passes the current user to the
	 * service, while the no-argument one builds a service without a user.
	 */
	TaskCCService service = null;

	public TaskCCDelegate(UserEntityInfo userEntityInfo) {
		super(userEntityInfo);
		service = new TaskCCService(getUserEntity());
	}

	public TaskCCDelegate() {
		service = new TaskCCService();
	}

	/**
	 * 通过流程定义id，到数据库中得到该流程的抄送信息
	 */
	public TaskCCInfo[] getTaskCCInfos(String jbpmDeploymentId)
			throws VCIError {
        TaskCCInfo[] infos = new TaskCCInfo[0];
		try {
			List<TaskCCSObject> list = service
					.getTaskCCInfos(jbpmDeploymentId);
			// An empty query result becomes a zero-length array, so the caller gets an empty
			// TaskCCInfo array rather than null.
			TaskCCSObject[] objects = list
					.toArray(new TaskCCSObject[0]);
			infos = convertTaskCCSObjectsToTaskCCInfos(objects);
			return infos;
		} catch (Exception ex) {
			// Any failure in the query or the conversion reaches the caller only as code 420001
			// with no arguments; the original cause is not attached.
			throw new VCIError("420001",new String[0]);
		}
	}

	/**
	 * 批量保存抄送信息
	 */
	public boolean saveTaskCCInfo(TaskCCInfo[] info) throws VCIError {
		boolean falg = false;
		try {
			// Conversion runs before the service call, so ids for new entries are already
			// generated when saveOrUpdate runs.
			falg = service.saveTaskCCInfo(convertTaskCCInfoToTaskCCSObject(info));
			return falg;
		} catch (Exception ex) {
			throw new VCIError("420002",new String[0]);
		}
	}

	/**
	 * 删除抄送任务
	 */
	public boolean deleteTaskCC(String jbpmDeploymentId, String userName) throws VCIError {
		boolean res = false;
		try {
			// Removes only rows matching both the deployment id and the CC user; entries for other
			// users of the same deployment stay.
			res = service.deleteTaskCC(jbpmDeploymentId,userName);
			return res;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new VCIError("420003",new String[0]);
		}
	}

	/**
	 * 转换方法：TaskCCSObject[] → TaskCCInfo[]
	 */
	private TaskCCInfo[] convertTaskCCSObjectsToTaskCCInfos(
			TaskCCSObject[] objects) {
		// The output has the same length and order as the input, one converted entry per slot.
		TaskCCInfo[] infos = new TaskCCInfo[objects.length];
		int i = 0;
		for (TaskCCSObject obj : objects) {
			infos[i++] = convertTaskCCSObjectToTaskCCInfo(obj);
		}
		return infos;
	}

	/**
	 * 转换方法：TaskCCSObject → TaskCCInfo
	 */
	private TaskCCInfo convertTaskCCSObjectToTaskCCInfo(TaskCCSObject object) {
		TaskCCInfo info = new TaskCCInfo();
		// Each null field becomes an empty string, so the struct handed back never holds null
		// strings.
		info.id = (object.getId() == null) ? "" : object.getId();
		info.assigner = (object.getAssigner() == null) ? "" : object.getAssigner();
		info.cc = (object.getCc() == null) ? "" : object.getCc();
		// The entity's jbpmdeploymentid is carried in the struct field named pljbpmdeploymentid.
		info.pljbpmdeploymentid = (object.getJbpmdeploymentid() == null) ? "" : object.getJbpmdeploymentid();
		info.taskname = (object.getTaskname() == null) ? "" : object.getTaskname();
		return info;
	}

	/**
	 * 转换方法：TaskCCInfo[] → TaskCCSObject[]
	 */
	private TaskCCSObject[] convertTaskCCInfoToTaskCCSObject(
			TaskCCInfo[] info) {
		TaskCCSObject[] objects = new TaskCCSObject[info.length];
		for (int i = 0; i < info.length; i++) {
			TaskCCSObject object = new TaskCCSObject();
			// A null or empty id gets a newly generated one, so saveOrUpdate inserts a new row; an
			// entry whose id is, for example, an existing row's id updates that row instead.
			object.setId((info[i].id == null || info[i].id.isEmpty()) ? new ObjectUtility().getNewObjectID36() : info[i].id);
			object.setAssigner((info[i].assigner == null) ? "" : info[i].assigner);
			object.setCc((info[i].cc == null) ? "" : info[i].cc);
			object.setJbpmdeploymentid((info[i].pljbpmdeploymentid == null) ? "" : info[i].pljbpmdeploymentid);
			object.setTaskname((info[i].taskname == null) ? "" : info[i].taskname);
			objects[i] = object;
		}
		return objects;
	}
}
