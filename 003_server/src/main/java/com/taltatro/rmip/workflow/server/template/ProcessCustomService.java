/*
 * Manages process categories and deployed process definitions through Hibernate and the jBPM
 * engine. Saving, updating, listing, paging and deleting categories run inside
 * HibernateTemplate.run callbacks, each building a fresh DAO, and save and update first stamp the
 * inherited userEntity onto the entity. existProcessCategory, moveDefinition and
 * deleteProcessDefinition instead take a session straight from HibernateSessionFactory and run HQL
 * or native SQL on it. deleteProcessDefinition refuses while any live or historical instance
 * exists, then clears the template's own tables before removing the jBPM deployment.
 * getFlowInstanceInfo copies a stored flow instance into a transport struct, turning nulls into
 * empty strings.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.base.common.log.ServerWithLog4j;
import com.taltatro.base.server.persistence.dao.BaseService;
import com.taltatro.base.server.persistence.dao.HibernateCallback;
import com.taltatro.base.server.persistence.dao.HibernateSessionFactory;
import com.taltatro.base.server.persistence.dao.HibernateTemplate;
import com.taltatro.base.server.persistence.history.UserEntity;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowInstanceInfo;
import com.taltatro.rmip.workflow.server.JbpmEngine;
import com.taltatro.rmip.workflow.server.instance.FlowInstance;
import com.taltatro.rmip.workflow.server.instance.FlowInstanceDaoImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.jbpm.api.ProcessEngine;
import org.jbpm.api.ProcessInstance;
import org.jbpm.api.history.HistoryProcessInstance;

public class ProcessCustomService extends BaseService {
	/**
	 * The given userEntity is handed to BaseService, and the save and update callbacks later copy
	 * it onto the entities they write.
	 */
	public ProcessCustomService(UserEntity userEntity){
		super(userEntity);
	}
	
	public ProcessCustomService(){
		super();
	}
	
	/**
	 * Whether the row is inserted or updated is left to saveOrUpdate. The callback returns true
	 * once saveOrUpdate returns, and the Boolean cast unwraps the value that run passes back.
	 */
	public boolean saveProcessCategory(final ProcessCategory object){
		return (Boolean)new HibernateTemplate().run(new HibernateCallback(){
			@Override
			public Object execute() throws HibernateException {
				ProcessCategoryDaoImpl impl = new ProcessCategoryDaoImpl();
				// The user context is attached before saving so that the DAO layer sees who made
				// the change.
				object.setUserEntity(userEntity);
				impl.saveOrUpdate(object);
				return true;
			}
		});
	}
	
	/**
	 * Returns only the direct children of parentId, found by a positional parameter. The test
	 * driver asks for the children of "root".
	 */
	@SuppressWarnings("unchecked")
	public List<ProcessCategory> getProcessCategories(final String parentId){
		return (List<ProcessCategory>)new HibernateTemplate().run(new HibernateCallback(){
			@Override
			public Object execute() throws HibernateException {
				ProcessCategoryDaoImpl impl = new ProcessCategoryDaoImpl();
				String hql = "from ProcessCategory t where t.parentId = ?";
				return impl.createQueryList(hql, new Object[]{parentId});
			}
		});
	}
	
	/**
	 * pageIndex counts from 1. For example, pageSize 10 and pageIndex 3 give offset (3 - 1) * 10 =
	 * 20, so rows 21 to 30 are returned.
	 */
	@SuppressWarnings("unchecked")
	public List<ProcessCategory> getProcessCategoriesByPage(final String parentId, final int pageSize, final int pageIndex){
		return (List<ProcessCategory>)new HibernateTemplate().run(new HibernateCallback(){
			@Override
			public Object execute() throws HibernateException {
				int index = 0;
				// A negative page index is treated as page 1, which gives offset 0.
				if(pageIndex < 0){
					index = 1;
				}else{
					index = pageIndex;
				}
				ProcessCategoryDaoImpl impl = new ProcessCategoryDaoImpl();
				String hql = "from ProcessCategory t where t.parentId = ?";
				return impl.findEntites(hql, (index - 1) * pageSize, pageSize, new Object[]{parentId});
			}
		});
	}
	
	/**
	 * Loads the stored category by id. If there is none, the incoming object is saved as given.
	 * Otherwise the listed fields are copied onto the loaded instance and that instance is saved,
	 * so any field not copied below keeps its stored value. The method returns true on both paths.
	 */
	public boolean updateProcessCategory(final ProcessCategory object){
		return (Boolean)new HibernateTemplate().run(new HibernateCallback(){
			@Override
			public Object execute() throws HibernateException {
				ProcessCategoryDaoImpl impl = new ProcessCategoryDaoImpl();
				object.setUserEntity(userEntity);
				
				// Updating the loaded instance, rather than the detached argument, keeps a single
				// object for this id in the session.
				ProcessCategory objGet = impl.getById(object.getId());
				if(objGet == null){
					impl.saveOrUpdate(object);
				}else{
					objGet.setUserEntity(userEntity);
					objGet.setId(object.getId());
					objGet.setParentId(object.getParentId());
					objGet.setName(object.getName());
					objGet.setDesc(object.getDesc());
					objGet.setIcon(object.getIcon());
					objGet.setModifyTime(object.getModifyTime());
					objGet.setModifyUser(object.getModifyUser());
					objGet.setModifyRole(object.getModifyRole());
					objGet.setModifyOrg(object.getModifyOrg());
					impl.saveOrUpdate(objGet);
				}
				
				return true;
			}
		});
	}
	
	/**
	 * Reports whether a category with this name already exists. When id is non-blank, that
	 * category is left out of the count, so renaming a category to its own name is not a clash.
	 * For example, id "c1" and name "A" count only categories other than c1 that are named "A". An
	 * id of only spaces counts as absent.
	 */
	public boolean existProcessCategory(String id, String name){
		Session session = null;
		try {
			session = HibernateSessionFactory.getSession();
			
			StringBuilder hql = new StringBuilder("select count(*) from ProcessCategory p where p.name = :name");
			// The id filter and its parameter are added together, so the query never has a named
			// parameter left unbound.
			boolean hasIdValue = (id != null && id.trim().length() > 0);
			if(hasIdValue){				
				hql.append(" and p.id <> :id");
			}
			
			Query query = session.createQuery(hql.toString());
			
			query.setString("name", name);
			if(hasIdValue){
				query.setString("id", id);
			}
			// A null or zero count falls through to false.
			Long count = (Long)query.uniqueResult();
			if(count != null && count > 0){
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ServerWithLog4j.logger.error(e);
			throw new RuntimeException(e);
		}
		return false;
	}
	
	/**
	 * Passes an HQL delete for the given id to the DAO's createQuery, then returns true whether or
	 * not a row matched.
	 */
	public boolean deleteProcessCategory(final String id){
		return (Boolean)new HibernateTemplate().run(new HibernateCallback(){
			@Override
			public Object execute() throws HibernateException {
				ProcessCategoryDaoImpl impl = new ProcessCategoryDaoImpl();
				String hql = "delete ProcessCategory p where p.id = ?";
				impl.createQuery(hql, new String[]{id});
				return true;
			}
		});
	}
	
	/**
	 * Points every process template row with this jBPM deployment id at the given category, using
	 * native SQL. It returns true once executeUpdate completes, even if no row matched. Any
	 * exception is printed and false is returned.
	 */
	public boolean moveDefinition(String deploymentId, String categoryId){
		Session session = HibernateSessionFactory.getSession();
		
		try{
			String sql = "update PLPROCESSTEMPLATE a set a.plcategoryoid = ? where a.pljbpmdeploymentid = ?";
			
			Query query = session.createSQLQuery(sql);
			// The positional parameters are bound in the order they appear in the SQL: category
			// first, then deployment id.
			query.setString(0, categoryId);
			query.setString(1, deploymentId);
			query.executeUpdate();
			
			return true;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Removes a deployed process definition. It first checks that pdId has no running and no
	 * historical process instances, then deletes the template's own rows by deployment id, and
	 * finally cascades the delete through jBPM. Every failure reaches the caller as a VCIError.
	 */
	public boolean deleteProcessDefinition(String deployId, String pdId) throws VCIError{
		ProcessEngine processEngine = JbpmEngine.getProcessEngine();
		Session session = HibernateSessionFactory.getSession();
		
		// The code is set before each guard throws because the generic catch below also catches
		// that VCIError and rethrows a new one built from messCode. The blocking-instance cases
		// therefore keep code 410114, while any other failure surfaces with an empty code.
		String messCode = "";
		try {
			// 删除前先看是否有执行实例，如果有则不能删除
			List<ProcessInstance> pds = processEngine.getExecutionService().createProcessInstanceQuery().processDefinitionId(pdId).list();
			if(pds.size() > 0){
				messCode = "410114";
				throw new VCIError("410114", new String[0]);
			}
			List<HistoryProcessInstance> historyPds = processEngine.getHistoryService().createHistoryProcessInstanceQuery().processDefinitionId(pdId).list();
			// Historical instances block deletion too, so a definition that has ever run cannot be
			// removed here.
			if(historyPds.size() > 0){
				messCode = "410114";
				throw new VCIError("410114", new String[0]);
			}
			
			// 删除任务描述表
			String deleteTaskDescSql = "delete from pltaskdesc a where a.pljbpmdeploymentid = ?"; 
			Query query = session.createSQLQuery(deleteTaskDescSql);
			query.setString(0, deployId);
			query.executeUpdate();
			
			// 删除流程模板描述表
			String deleteSql = "delete from PLPROCESSTEMPLATE WHERE PLJBPMDEPLOYMENTID = ?";
			 query = session.createSQLQuery(deleteSql);
			 query.setString(0, deployId);
			 query.executeUpdate();
			 
			 // 删除任务属性关联表
			 deleteSql = "delete from PLPROCESSTASKPROPERTY p where p.PLTASKPROPERTY in (select t.PLTASKTYPEPROPERTY from PLPROCESSTASK t WHERE PLTASKTYPEPROPERTY is not null and t.PLJBPMDEPLOYMENTID = ?)";
			 query = session.createSQLQuery(deleteSql);
			 query.setString(0, deployId);
			 query.executeUpdate();
			 
			 // 删除流程任务表
			 deleteSql = "delete from PLPROCESSTASK WHERE PLJBPMDEPLOYMENTID = ?";
			 query = session.createSQLQuery(deleteSql);
			 query.setString(0, deployId);
			 query.executeUpdate();
			 
			 // 删除JBPM表
			processEngine.getRepositoryService().deleteDeploymentCascade(deployId);
			return true;
		}catch(Exception ex){
			ex.printStackTrace();
			 throw new VCIError(messCode, new String[0]);
		}
	}

	/**
	 * Looks up one stored flow instance by its execution id and copies eleven of its fields into a
	 * FlowInstanceInfo, putting "" wherever the source value is null. If findEntity yields null,
	 * the first getter call throws NullPointerException.
	 */
	public FlowInstanceInfo getFlowInstanceInfo(String executionid){
		FlowInstanceDaoImpl impl = new FlowInstanceDaoImpl();
		String hql = "from FlowInstance t where t.executionid = ?";
		FlowInstance flowInstance = (FlowInstance) impl.findEntity(hql,new Object[]{executionid});
		
		FlowInstanceInfo flowInstanceInfo = new FlowInstanceInfo();
		flowInstanceInfo.id = flowInstance.getId() == null ? "":flowInstance.getId();
		flowInstanceInfo.executionid = flowInstance.getExecutionid() == null ? "":flowInstance.getExecutionid();
		flowInstanceInfo.applicant = flowInstance.getApplicant() == null ? "":flowInstance.getApplicant();
		flowInstanceInfo.creator = flowInstance.getCreator() == null ? "":flowInstance.getCreator();
		flowInstanceInfo.templatePuid = flowInstance.getTemplatePuid() == null ? "":flowInstance.getTemplatePuid();
		flowInstanceInfo.templateName = flowInstance.getTemplateName() == null ? "":flowInstance.getTemplateName();
		flowInstanceInfo.clsfOid = flowInstance.getClsfOid() == null ? "":flowInstance.getClsfOid();
		flowInstanceInfo.tableName = flowInstance.getTableName() == null ? "":flowInstance.getTableName();
		flowInstanceInfo.desc = flowInstance.getDesc() == null ? "":flowInstance.getDesc();
		flowInstanceInfo.processType = flowInstance.getProcessType() == null ? "":flowInstance.getProcessType();
		flowInstanceInfo.taskType = flowInstance.getTaskType() == null ? "":flowInstance.getTaskType();
		
		return flowInstanceInfo;
	}
	
	/**
	 * These close helpers accept null and ignore SQLException on close.
	 */
	private static void close(Connection conn) {
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
			}
		}
	}

	private static void close(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
			}
		}
	}
 
	private static void close(ResultSet rs) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
			}
		}
	}
}
