/*
 * Saves and loads task copy-recipient settings for a process deployment through the ClientSession
 * workflow service. Outgoing TaskCCClientObject arrays become TaskCCInfo arrays, and incoming
 * arrays become lists. Both directions copy field by field and replace each null string with an
 * empty string. The object's jbpmdeploymentid maps to the info field pljbpmdeploymentid. VCIError
 * from the service is rethrown as VCIException through the base class's
 * convertVCIErrorToVCIException.
 */
package com.taltatro.rmip.workflow.client.delegate;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.TaskCCInfo;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.delegate.BaseDelegate;
import com.taltatro.rmip.framework.client.systemConfig.object.UserEntityObject;
import com.taltatro.rmip.workflow.client.editor.TaskCCClientObject;

import java.util.ArrayList;
import java.util.List;

public class TaskCCClientDelegate extends BaseDelegate {
public TaskCCClientDelegate(){
		
	}
	public TaskCCClientDelegate(UserEntityObject userEntityObject) {
		super(userEntityObject);
	}

	private static final long serialVersionUID = 1L;
	
	public boolean saveTaskCCInfo(TaskCCClientObject[] o) throws VCIException{
		
		try{
	    // Every element is converted before the call, and the service's boolean result is returned
	    // as it comes.
	    return ClientSession.getWorkflowService().saveTaskCCInfo(this.objectsToInfos(o));
        
		}catch ( VCIError e) {

			throw convertVCIErrorToVCIException(e);

		}
	}
	
	public List<TaskCCClientObject> getTaskCCInfos(String jbpmDeploymentId) throws VCIException{
		TaskCCInfo[] taskCCInfos = null;
		List<TaskCCClientObject> list = null;
		try {
			// Fetches the settings for one deployment id and converts each of them into a client
			// object.
			taskCCInfos = ClientSession.getWorkflowService().getTaskCCInfos(jbpmDeploymentId);
			list = infosToObjects(taskCCInfos);
		} catch ( VCIError e) {

			throw convertVCIErrorToVCIException(e);

		}
		
		return list;
	}
	
	private List<TaskCCClientObject> infosToObjects(TaskCCInfo[] taskCCInfos){
		// The order is kept, and an empty array gives an empty list.
		List<TaskCCClientObject> list = new ArrayList<TaskCCClientObject>();
		
		for (int i=0; i<taskCCInfos.length; i++){
			TaskCCInfo taskCCInfo = taskCCInfos[i];
			TaskCCClientObject o = infoToObject(taskCCInfo);
			list.add(o);
			
		}
		return list;
		
	}
	
	private TaskCCClientObject infoToObject(TaskCCInfo taskCCInfo){
		TaskCCClientObject o = new TaskCCClientObject();
		
		// Each of the five text fields gets an empty string in place of null, so callers never see
		// null there.
		o.setAssigner(taskCCInfo.assigner == null ? "" :taskCCInfo.assigner);
		o.setCc(taskCCInfo.cc == null ? "" : taskCCInfo.cc);
		// The info field pljbpmdeploymentid fills the object's jbpmdeploymentid, and objectToInfo
		// maps it back the same way.
		o.setJbpmdeploymentid(taskCCInfo.pljbpmdeploymentid == null ? "" : taskCCInfo.pljbpmdeploymentid);
		o.setId(taskCCInfo.id == null ? "" :taskCCInfo.id);
		o.setTaskname(taskCCInfo.taskname == null ? "" :taskCCInfo.taskname);
		
		return o;
	}
	
	private TaskCCInfo[] objectsToInfos(TaskCCClientObject[] o){
		// The array has the same length as the input, and each result sits at the same index as
		// its source.
		TaskCCInfo[] infos = new TaskCCInfo[o.length];
		
		for(int i=0; i<o.length; i++){
			TaskCCClientObject taskCCClientObject = o[i];
			TaskCCInfo info = objectToInfo(taskCCClientObject);
			infos[i] = info;
			
		}
		
		return infos;
	}
	private TaskCCInfo objectToInfo(TaskCCClientObject taskCCClientObject){
		TaskCCInfo info = new TaskCCInfo();
		
		// Null values are replaced by empty strings, so the struct sent to the service carries no
		// null strings.
		info.assigner = taskCCClientObject.getAssigner() == null ? "" : taskCCClientObject.getAssigner();
		info.cc = taskCCClientObject.getCc() == null ? "" :taskCCClientObject.getCc();
		info.pljbpmdeploymentid = taskCCClientObject.getJbpmdeploymentid() == null ? "" :taskCCClientObject.getJbpmdeploymentid();
		info.id = taskCCClientObject.getId() == null ? "" :taskCCClientObject.getId();
		info.taskname = taskCCClientObject.getTaskname() == null ? "" :taskCCClientObject.getTaskname();
		
		return info;
	}

}
