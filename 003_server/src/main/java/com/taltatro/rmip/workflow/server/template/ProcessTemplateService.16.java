package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.corba.workflow.data.CustomInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.rmip.workflow.common.task.FlowApproveHistory;
import com.taltatro.rmip.workflow.server.JbpmEngine;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import org.hibernate.HibernateException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.jbpm.api.ExecutionService;
import org.jbpm.api.ProcessDefinition;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.RepositoryService;
import org.jbpm.api.model.ActivityCoordinates;

public class ProcessTemplateService extends BaseService{
		public ProcessTaskInfo findTaskPropertyById(final String jbpmDeploymentId, final String name) {
			try {
				ProcessTaskInfo object =  (ProcessTaskInfo) new HibernateTemplate().run(new HibernateCallback()
				{
					@Override
					public Object execute() throws HibernateException {
						ProcessTaskDaoImpl impl = new ProcessTaskDaoImpl();
						String hql = "from ProcessTask t where t.deploymentId = ? and t.taskName = ?";
						ProcessTask processTask = (ProcessTask) impl.findEntity(hql, new Object[]{jbpmDeploymentId,name});
						if(processTask != null){
							ProcessTaskPropertyDaoImpl propertyImpl = new ProcessTaskPropertyDaoImpl();
							String phql = "from ProcessTaskProperty t where t.taskPropertyId = ?";
							List<ProcessTaskProperty> typeProperties =  propertyImpl.findEntites(phql, new Object[]{processTask.getTaskTypePropertyId()});
							return convertToInfo(processTask, typeProperties);
						}else{
							ProcessTaskInfo processTaskInfo = new ProcessTaskInfo();
							processTaskInfo.taskTypeProperties = new PropertyInfo[0];
							return processTaskInfo;
						}
					}

					private ProcessTaskInfo convertToInfo(ProcessTask processTask, List<ProcessTaskProperty> typeProperties) {
						ProcessTaskInfo info = new ProcessTaskInfo();
						info.id = processTask.getId() == null ? "" : processTask.getId();
						info.deploymentId = processTask.getDeploymentId() == null ? "" : processTask.getDeploymentId();
						info.taskName = processTask.getTaskName() == null ? "" : processTask.getTaskName();
						info.taskType = processTask.getTaskType() == null ? "" : processTask.getTaskType();
						info.taskTypeProperties = getPropertyInfos(typeProperties);
						info.customUserInfos = new CustomInfo[0];
						info.revokeInfos = new PropertyInfo[0];

						return info;
					}

					private PropertyInfo[] getPropertyInfos(List<ProcessTaskProperty> typeProperties) {
						if(typeProperties == null || typeProperties.size() <= 0){
							return new PropertyInfo[0];
						}
						PropertyInfo[] result = new PropertyInfo[typeProperties.size()];
						for (int i = 0; i < typeProperties.size(); i++) {
							ProcessTaskProperty property = typeProperties.get(i);
							result[i] = new PropertyInfo();
							result[i].property = property.getProperty();
							result[i].value = property.getValue();
						}
						return result;
					}
				} );
				return object;
			} catch (Throwable e) {
				ServerWithLog4j.logger.error("findTaskPropertyById", e);
				return null;
			}
		}

		public List<FlowApproveHistory> getHistoryActivityByExcetionID(Session session, String executionId) {
			List<FlowApproveHistory> flowApproveHistories = new ArrayList<FlowApproveHistory>();
			StringBuilder sql = new StringBuilder();
			sql.append("select ha.ACTIVITY_NAME_,  DECODE(op.plassgin, null,ht.ASSIGNEE_, op.plassgin ) assgin, op.PLAPPROVEOPINION, op.PLAPPROVENOTE, ht.CREATE_, ht.END_, ht.DBID_");
			sql.append(" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWAPPROVEOPINION op on ht.DBID_=op.PLTASKID");
			sql.append(" where ht.EXECUTION_ = ? order by ht.create_");
			try {
				SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
				createSQLQuery.setString(0, executionId);
				List list = createSQLQuery.list();
				for(int i = 0; i < list.size(); i++)
				{
					Object[] object = (Object [])list.get(i);
					FlowApproveHistory flowApproveHistory = new FlowApproveHistory();

					String taskName = String.valueOf(object[0]);
					String assignee = (String)object[1];
					String opinion = (String)object[2];
					String note = (String)object[3];
					Timestamp createTime = (Timestamp)object[4];
					Timestamp endTime = (Timestamp)object[5];
					BigDecimal taskId = (BigDecimal)object[6];

					if(assignee==null||"".equals(assignee)){
						StringBuilder userSql = new StringBuilder();
						userSql.append("select p.USERID_ from JBPM4_PARTICIPATION p where p.TYPE_='candidate' and p.TASK_=?");
						SQLQuery createSQLQuery1 = session.createSQLQuery(userSql.toString());
						createSQLQuery1.setBigDecimal(0,taskId);
						StringBuilder user = new StringBuilder();
						List list2 = createSQLQuery1.list();
						for(int j = 0; j < list2.size(); j++)
						{
							String assign = String.valueOf(list2.get(j));
							if(user.length() > 0){
								user.append(", ");
							}
							user.append(assign);

						}
						assignee = user.toString();
					}
					flowApproveHistory.setTaskName(taskName);
					flowApproveHistory.setAssignee(assignee);
					flowApproveHistory.setOpinion(opinion);
					flowApproveHistory.setNote(note);
					flowApproveHistory.setCreateTime(createTime);
					flowApproveHistory.setEndTime(endTime);

					flowApproveHistories.add(flowApproveHistory);

				}
				return flowApproveHistories;
			} catch (Exception e) {
				ServerWithLog4j.logger.error("getHistoryActivityByExcetionID",e);
				return flowApproveHistories;
			}
		}

		/**
		 * 按流程实例ID查询任务审批历史，没有处理人的任务不返回
		 */
		public List<FlowApproveHistory> getHistoryActivityByProInsId(String executionId) {
			List<FlowApproveHistory> flowApproveHistories = new ArrayList<FlowApproveHistory>();
			StringBuilder sql = new StringBuilder();
			//将.改为,
            String newExecutionId = executionId.replace(".", ",");
            String[] split = newExecutionId.split(",");
            String exeId="";
            if(split.length>2){
            	exeId=split[0]+"."+split[1];
            }else{
            	exeId=executionId;
            }
			
			sql.append("select ha.ACTIVITY_NAME_,  DECODE(op.plassgin, null,ht.ASSIGNEE_, op.plassgin ) assgin,");
			sql.append(" op.PLAPPROVEOPINION, op.PLAPPROVENOTE, ht.CREATE_, ht.END_, ht.DBID_, ht.EXECUTION_, ht.SUPERTASK_");
			sql.append(" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWAPPROVEOPINION op on ht.DBID_=op.PLTASKID");
			sql.append(" where ht.EXECUTION_ like ? order by ht.create_");
			
			Session session = HibernateSessionFactory.getSession();
			try {
				SQLQuery createSQLQuery = session.createSQLQuery(sql.toString());
				createSQLQuery.setString(0, exeId+"%");
				List list = createSQLQuery.list();
				
				for(int i = 0; i < list.size(); i++)
				{
					
					Object[] obj = (Object [])list.get(i);
					FlowApproveHistory flowApproveHistory = new FlowApproveHistory();
					String taskName = (String)obj[0];
					String assignee = (String)obj[1];
					String opinion = (String)obj[2];
					String note = (String)obj[3];
					Timestamp createTime = (Timestamp)obj[4];
					Timestamp endTime = (Timestamp)obj[5];
					BigDecimal taskId = (BigDecimal)obj[6];
					String taskExecId = (String)obj[7];
					String parentTaskId = "";
					if(obj[8] !=null){
						parentTaskId = ((BigDecimal)obj[8]).toString();
					}
					
					StringBuilder userSql = new StringBuilder();
					userSql.append("select p.USERID_ from JBPM4_PARTICIPATION p where p.TYPE_='candidate' and p.TASK_=?");
					SQLQuery createSQLQuery1 = session.createSQLQuery(userSql.toString());
					createSQLQuery1.setBigDecimal(0,taskId);
					StringBuilder user = new StringBuilder();
					List list2 = createSQLQuery1.list();
					
					if(list2!=null&&list2.size()>0){
						for(int j = 0; j < list2.size(); j++) {
							String assign = String.valueOf(list2.get(j));
							if(user.length() > 0){
								user.append(", ");
							}
							user.append(assign);

						}
						assignee = user.toString();
					}
					
					if(assignee==null||"".equals(assignee)){
						continue;
					}
					flowApproveHistory.setTaskName(taskName);
					flowApproveHistory.setAssignee(assignee);
					flowApproveHistory.setOpinion(opinion);
					flowApproveHistory.setNote(note);
					flowApproveHistory.setCreateTime(createTime);
					flowApproveHistory.setEndTime(endTime);
					flowApproveHistory.setExecutionId(taskExecId);
					flowApproveHistory.setTaskId(taskId.toString());
					flowApproveHistory.setParentTaskId(parentTaskId);
					flowApproveHistories.add(flowApproveHistory);

				}
				return flowApproveHistories;
			} catch (Exception e) {
				ServerWithLog4j.logger.error("getHistoryActivityByProInsId",e);
				return flowApproveHistories;
			}
		}
		
		/**
		 * plm按流程实例ID查询任务审批历史；执行ID带子执行部分时不从参与者表读取处理人
		 */
		public List<FlowApproveHistory> getHistoryActivityByProInsIdbyPLM(String executionId) {
			
			List<FlowApproveHistory> flowApproveHistories = new ArrayList<FlowApproveHistory>();
			StringBuilder sql = new StringBuilder();
			//将executionid(xx.yy.zz)中的.改为,
			String newExecutionId = executionId.replace(".", ",");
            String[] split = newExecutionId.split(",");
            String exeId="";
            boolean subTaskFlag=true;
            if(split.length>2){
            	exeId=split[0]+"."+split[1];
            	subTaskFlag=false;
            	
            }else{
            	exeId=executionId;
            }
			
			sql.append("select ha.ACTIVITY_NAME_,  DECODE(op.plassgin, null,ht.ASSIGNEE_, op.plassgin ) assgin, ");
			sql.append(" op.PLAPPROVEOPINION, op.PLAPPROVENOTE, ht.CREATE_, ht.END_, ht.DBID_, ht.EXECUTION_, ht.SUPERTASK_");
			sql.append(" FROM JBPM4_HIST_TASK ht left join JBPM4_HIST_ACTINST ha on ht.DBID_=ha.HTASK_ left join PLFLOWAPPROVEOPINION op on ht.DBID_=op.PLTASKID");
			sql.append(" where ht.EXECUTION_ like ? order by to_char(ht.create_,'yyyy-MM-dd HH:mi:ss') asc,to_char(ht.END_,'yyyy-MM-dd HH:mi:ss') asc");
			
			Session session = HibernateSessionFactory.getSession();
			try {
				
				StringBuilder userSql = new StringBuilder();
				userSql.append("select p.USERID_ from JBPM4_PARTICIPATION p where p.TYPE_='candidate' and p.TASK_=?");
				SQLQuery queryAssignee = session.createSQLQuery(userSql.toString());
				
				SQLQuery queryHTask = session.createSQLQuery(sql.toString());
				queryHTask.setString(0, exeId+"%");
				
				List list = queryHTask.list();
				for(int i = 0; i < list.size(); i++)
				{
					
					Object[] obj = (Object [])list.get(i);
					FlowApproveHistory flowApproveHistory = new FlowApproveHistory();
					String taskName = (String)obj[0];
					String assignee = (String)obj[1];
					String opinion = (String)obj[2];
					String note = (String)obj[3];
					Timestamp createTime = (Timestamp)obj[4];
					Timestamp endTime = (Timestamp)obj[5];
					BigDecimal taskId = (BigDecimal)obj[6];
					String taskExecId = (String)obj[7];
					String parentTaskId = "";
					if(obj[8] !=null){
						parentTaskId = ((BigDecimal)obj[8]).toString();
					}
					
					if(subTaskFlag){
						queryAssignee.setBigDecimal(0,taskId);
						StringBuilder user = new StringBuilder();
						List listUser = queryAssignee.list();
						if(listUser!=null&&listUser.size()>0){
							for(int j = 0; j < listUser.size(); j++) {
								String assign = String.valueOf(listUser.get(j));
								if(user.length() > 0){
									user.append(", ");
								}
								user.append(assign);

							}
							assignee = user.toString();
						}
					}
					//只保留有处理人、且endTime与opinion同时有值或同时为空的记录
					if(assignee==null||"".equals(assignee)||!((endTime!=null && opinion!=null)||(endTime==null && opinion==null))){
						continue;
					}
					flowApproveHistory.setTaskName(taskName);
					flowApproveHistory.setAssignee(assignee);
					flowApproveHistory.setOpinion(opinion);
					flowApproveHistory.setNote(note);
					flowApproveHistory.setCreateTime(createTime);
					flowApproveHistory.setEndTime(endTime);
					flowApproveHistory.setExecutionId(taskExecId);
					flowApproveHistory.setTaskId(taskId.toString());
					flowApproveHistory.setParentTaskId(parentTaskId);
					flowApproveHistories.add(flowApproveHistory);
				}
				return flowApproveHistories;
			} catch (Exception e) {
				ServerWithLog4j.logger.error("getHistoryActivityByProInsIdbyPLM",e);
				return flowApproveHistories;
			}
		}

		public byte[] getExecutionImage(String executionId) throws IOException
		{
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			ExecutionService executionService = processEngine.getExecutionService();
			RepositoryService repositoryService = processEngine.getRepositoryService();
			//子执行ID截取为流程实例ID
			String[] executionIdS =executionId.replace(".", ",").split(",");
			if(executionIdS.length >=3){
				executionId = executionIdS[0]+"."+executionIdS[1];
			}
			ProcessInstance uniqueResult = executionService.createProcessInstanceQuery().processInstanceId(executionId).uniqueResult();
			String processDefinitionId = uniqueResult.getProcessInstance().getProcessDefinitionId();

			ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery().processDefinitionId(processDefinitionId).uniqueResult();

			InputStream io = null;
			BufferedImage bi = null;
			io = repositoryService.getResourceAsStream(processDefinition.getDeploymentId(), processDefinition.getImageResourceName());
			bi = ImageIO.read(io);
			Set<String> findActiveActivityNames = uniqueResult.findActiveActivityNames();
			ActivityCoordinates activityCoordinates = repositoryService.getActivityCoordinates(processDefinitionId, findActiveActivityNames.iterator().next());
			Graphics2D g = (Graphics2D) bi.getGraphics();
			g.setStroke(new BasicStroke(2));
			g.setColor(Color.red);
			int width  = activityCoordinates.getWidth();
			int height = activityCoordinates.getHeight();
			int x =  activityCoordinates.getX();
			int y =  activityCoordinates.getY();
			g.drawRect(x, y, width,height);
			g.dispose();

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				ImageIO.write(bi, "png", os);
			} catch (IOException e) {
				ServerWithLog4j.logger.error("getExecutionImage", e);
			}
			InputStream is = new ByteArrayInputStream(os.toByteArray());
			byte[] result = InputStreamToByte(is);

			return result;
		}

		public byte[] getExecutionImageByExecutionId(String executionId, String taskName) throws IOException
		{
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();
			ExecutionService executionService = processEngine.getExecutionService();
			//子执行ID截取为流程实例ID
			String[] executionIdS =executionId.replace(".", ",").split(",");
			if(executionIdS.length >=3){
				executionId = executionIdS[0]+"."+executionIdS[1];
			}
			ProcessInstance uniqueResult = executionService.createProcessInstanceQuery().processInstanceId(executionId).uniqueResult();

			InputStream io = null;
			BufferedImage bi = null;

			RepositoryService repositoryService = processEngine.getRepositoryService();
			String processDefinitionId = uniqueResult.getProcessInstance().getProcessDefinitionId();
			ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery().processDefinitionId(processDefinitionId).uniqueResult();
			io = repositoryService.getResourceAsStream(processDefinition.getDeploymentId(), processDefinition.getImageResourceName());
			bi = ImageIO.read(io);

			if (!"".equals(taskName) && taskName != null) {
				ActivityCoordinates coordinates = repositoryService.getActivityCoordinates(processDefinitionId, taskName);
				Graphics2D g = (Graphics2D) bi.getGraphics();
				g.setStroke(new BasicStroke(2));
				g.setColor(Color.red);
				int width = coordinates.getWidth();
				int height = coordinates.getHeight();
				int x = coordinates.getX();
				int y = coordinates.getY();
				g.drawRect(x, y, width, height);
				g.dispose();
			}

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				ImageIO.write(bi, "png",os);
			} catch (IOException e) {
				e.printStackTrace();
			}
			InputStream is = new ByteArrayInputStream(os.toByteArray());
			byte[] result = InputStreamToByte(is);

			return result;
		}

		public byte[] getExecutionImageByProcessDefinitionId(String processDefinitionId, String taskName) throws IOException {
			ProcessEngine processEngine = JbpmEngine.getProcessEngine();

			InputStream io = null;
			BufferedImage bi = null;

			RepositoryService repositoryService = processEngine.getRepositoryService();
			ProcessDefinition processDefinition = repositoryService.createProcessDefinitionQuery().processDefinitionId(processDefinitionId).uniqueResult();
			io = repositoryService.getResourceAsStream(processDefinition.getDeploymentId(), processDefinition.getImageResourceName());
			bi = ImageIO.read(io);

			if (!"".equals(taskName) && taskName != null) {
				ActivityCoordinates coordinates = repositoryService.getActivityCoordinates(processDefinitionId, taskName);
				Graphics2D g = (Graphics2D) bi.getGraphics();
				g.setStroke(new BasicStroke(2));
				g.setColor(Color.red);
				int width = coordinates.getWidth();
				int height = coordinates.getHeight();
				int x = coordinates.getX();
				int y = coordinates.getY();
				g.drawRect(x, y, width, height);
				g.dispose();
			}

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				ImageIO.write(bi, "png",os);
			} catch (IOException e) {
				e.printStackTrace();
			}
			InputStream is = new ByteArrayInputStream(os.toByteArray());
			byte[] result = InputStreamToByte(is);

			return result;
		}

		public List<PLFlowObject> getFlowObjectByExecutionId(String executionId){

			return (List<PLFlowObject>)new HibernateTemplate().run(new HibernateCallback()
			{
				@Override
				public Object execute() throws HibernateException {
					PLFlowObjectDaoImpl impl = new PLFlowObjectDaoImpl();
					String hql = "from PLFlowObject t where t.plexecutionid = :plexecutionid ";
					return impl.findEntities(hql, "plexecutionid", executionId);
				}
			} );

		}

}
