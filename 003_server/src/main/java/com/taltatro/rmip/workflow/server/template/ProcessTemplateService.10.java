package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.framework.data.UserEntityInfo;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.jbpm.api.task.Task;
import org.jbpm.pvm.internal.task.ParticipationImpl;
import org.jbpm.pvm.internal.task.TaskImpl;
import plm.oq.objectQuery.server.QTServiceImpl;

public class ProcessTemplateService extends BaseService {
	
	/**
	 * 拿出任务对应的参与者
	 * @param newTask
	 * @param taskAndUesrMap
	 * @return
	 */
	private String[] getCurUserName(Task newTask,Map<String, List<String>> taskAndUesrMap){
		String [] userNames = new String[0];
		TaskImpl taskImpl = (TaskImpl)newTask;
		Iterator<ParticipationImpl> itor = taskImpl.getParticipations().iterator();
		String curUserName = null;
		while(itor.hasNext()){
			ParticipationImpl pimpl = itor.next();
			curUserName = pimpl.getUserId();
		}
		
		List<String> taskUserName = taskAndUesrMap.get(newTask.getActivityName());
		if(taskUserName==null){
			userNames = new String[]{curUserName};
		}else{
			userNames = taskAndUesrMap.get(newTask.getActivityName()).toArray(new String[0]);
		}
		List<String> taskassignList = new ArrayList<String>(); // 已指派的去重的任务责任人集合
		for(int k=0; k < userNames.length; k++) {
			// 根据用户名取任务指派信息
			TasksAssigned tasksAssignedByUserName = this.getTasksAssignedByUserName(userNames[k]);
			String taskassign = tasksAssignedByUserName.getTasksName();
			if(taskassign == null || "".equals(taskassign)) {
				taskassign = userNames[k];
			}
			// 处理过滤给到集合taskassignList
			String[] split = taskassign.split(",");
			for (String s : split) {
				if(!taskassignList.contains(s)) {
					taskassignList.add(s);
				}
			}
		}
		
		if (taskassignList != null &&  taskassignList.size() > 0){
			// 结果
			userNames = taskassignList.toArray(new String[0]);
		}
		return userNames;
	}
	
	/**
	 * 实现批量完成任务的功能
	 * @param taskIds 任务ID数组，需要id的规则跟单个任务规则一致：<建模>*****@@<task号>
	 * @param outcome 将要完成后的出口的名称
	 * @param nextTaskName 指定下一个任务的名称
	 * @param approvalNote 审批批注
	 * @param userEntityInfo 当前用户的实体
	 * @param userNames 下一个任务对应处理人的数组
	 * @param objectProperty 挂起节点属性名称
	 * @param objectPropertyValues 挂起节点属性值,注：该参数包含用户挂起对象属性时，任务的数量需要与当前任务数量保持一直，指对那个任务数组的一个偏移
	 * @return 如果完成任务成功则返回True，反正返回False
	 */
	public boolean completeTasksByPlatform_v1(String[] taskIds, String outcome, String nextTaskName, 
			String approvalNote, UserEntityInfo userEntityInfo, String[] userNames,
			String[] objectProperty, 
			String[][] objectPropertyValues) throws VCIError{
		boolean flag = true;
		//设置批量任务标志为真
		this.setBatchExecuteTaskFlag(true);
		if(objectPropertyValues.length != taskIds.length) {
			return flag;
		}
		for (int i = 0; i < taskIds.length; i++) {
			String taskId = taskIds[i];
			if("".equals(taskId)) continue;
			//任务对应属性值，注：针对每个任务属性值个数必须跟属性名称数量一致的问题
			String[][] objectPropertyValue = new String[1][];
			objectPropertyValue[0] = objectPropertyValues[i];
			flag = completeTaskByPlatform_v1(taskId, outcome, nextTaskName, approvalNote, 
					userEntityInfo, userNames, objectProperty, objectPropertyValue);
			//只要有一个执行任务失败，则立刻返回
			if(!flag){
				break;
			}
		}
		return flag;
	}

	/**
	 * 给用户委托功能
	 * @param nextTaskUserArr
	 * @return
	 */
	private String[] getVicegerent(String[] nextTaskUserArr){
		List<String> taskUserList = new ArrayList<String>();
		for (int j = 0; j < nextTaskUserArr.length; j++) {
			String taskItem = nextTaskUserArr[j];
			if (taskItem.indexOf("user:") != 0) {
				taskUserList.add(taskItem);
				continue;
			}
			String[] userArr = taskItem.split(":");
			StringBuilder sb = new StringBuilder("select u.id,u.name,v.vicetime,v.lastmodifytime from ")
				.append("platformlt_vicegerent")
				.append(" v left join platformbtm_user u on u.oid = v.t_oid ")
				.append("where v.f_oid in (select oid from platformbtm_user where id = '")
				// 转义单引号，防止SQL注入
				.append(userArr[1].replace("'", "''")).append("')");
			
			String querySql = sb.toString();
			String[][] result = new String[0][0];
			try {
				result = new QTServiceImpl().queryBySqlWithoutKey(querySql);
			} catch (VCIError e) {
				//查询失败时保留原处理人
				taskUserList.add(taskItem);
			}
			if(result == null || result.length <= 0) {
				continue;
			}
			for (int i = 0; i < result.length; i++) {
				String viceTime = result[i][2];//委托天数
				String modifyTime = result[i][3];//委托最后修改时间
				boolean deadlineFlag = this.judgeDelayTaskUser(viceTime, modifyTime);
				if (deadlineFlag) {
					taskUserList.add("user:" + result[i][0]);
				} else {
					taskUserList.add(taskItem);
				}
			}
		}
		
		return taskUserList.toArray(new String[0]);
	}
	
	/** 判断委托是否超期，超期返回false
	 * @param viceTime
	 * @param modifyTime
	 * @return
	 */
	private boolean judgeDelayTaskUser(String viceTime, String modifyTime) {
		boolean flag = false;
		DateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
	    Date modifyDate = new Date(); 
	    int viceDays = 30;
	    try {   
	    		modifyDate = formater.parse(modifyTime);
	    		viceDays = Integer.parseInt(viceTime);
	    } catch (ParseException e) {   
	    	modifyDate = new Date();
	    	viceDays = 30;
	    }
	    Date currentTime = Calendar.getInstance().getTime(); 
	    int trueViceDays = (int)((currentTime.getTime()-modifyDate.getTime())/(24 * 60 * 60 * 1000));
	    if (trueViceDays <= viceDays) {
	    	flag = true;
	    }
	    return flag;
	}
	
}
