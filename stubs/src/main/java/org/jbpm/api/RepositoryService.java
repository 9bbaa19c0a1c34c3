// Stand-in for jBPM 4's org.jbpm.api.RepositoryService (jBPM 4 is on no registry): deployments of zipped JPDL 4.3
// (JBPM4_DEPLOYMENT, JBPM4_DEPLOYPROP, JBPM4_LOB) and the process definitions in them.
package org.jbpm.api;

import static org.jbpm.pvm.internal.session.DbSession.exec;
import static org.jbpm.pvm.internal.session.DbSession.num;
import static org.jbpm.pvm.internal.session.DbSession.rows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jbpm.api.model.ActivityCoordinates;
import org.jbpm.pvm.internal.model.ProcessDefinitionImpl;
import org.jbpm.pvm.internal.session.DbSession;
import org.jbpm.pvm.internal.util.Clock;

public class RepositoryService {

	private final ProcessEngine processEngine;

	RepositoryService(ProcessEngine processEngine) {
		this.processEngine = processEngine;
	}

	public NewDeployment createDeployment() {
		return new NewDeployment();
	}

	/**
	 * Only zipped resources can be added here, whereas jBPM 4's NewDeployment also takes resources
	 * from the classpath, strings, files and URLs, and a deployment name.
	 */
	public class NewDeployment {

		private final Map<String, byte[]> resources = new LinkedHashMap<String, byte[]>();

		public NewDeployment addResourcesFromZipInputStream(ZipInputStream zip) {
			try {
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					if (!entry.isDirectory()) {
						resources.put(entry.getName(), zip.readAllBytes());
					}
				}
			} catch (IOException e) {
				throw new IllegalArgumentException(e.getMessage(), e);
			}
			return this;
		}

		/** 部署：资源存入 JBPM4_LOB；每个 .jpdl.xml 得到定义 key-版本（同 key 已有版本加一），返回部署 id */
		public String deploy() {
			return processEngine.execute(environment -> {
				long deployment = DbSession.nextDbid();
				exec("insert into JBPM4_DEPLOYMENT (DBID_, TIMESTAMP_) values (?, ?)", deployment, Clock.getCurrentTime());
				for (Map.Entry<String, byte[]> resource : resources.entrySet()) {
					exec("insert into JBPM4_LOB (DEPLOYMENT_, NAME_, BLOB_VALUE_) values (?, ?, ?)", deployment, resource.getKey(),
							resource.getValue());
				}
				// 流程定义读入时要找到同一部署中的全部资源（流程图）
				for (Map.Entry<String, byte[]> resource : resources.entrySet()) {
					if (resource.getKey().endsWith(".jpdl.xml")) {
						deployProcess(deployment, resource.getValue());
					}
				}
				return String.valueOf(deployment);
			});
		}

		private void deployProcess(long deployment, byte[] xml) throws DocumentException {
			Element root = new SAXReader().read(new ByteArrayInputStream(xml)).getRootElement();
			String name = root.attributeValue("name");
			String key = root.attributeValue("key", "").trim().length() > 0 ? root.attributeValue("key").trim() : name;
			long version = 1 + num(rows("select max(LONGVAL_) from JBPM4_DEPLOYPROP where KEY_ = 'pdversion' and DEPLOYMENT_ in"
					+ " (select DEPLOYMENT_ from JBPM4_DEPLOYPROP where KEY_ = 'pdkey' and STRINGVAL_ = ?)", key).get(0)[0]);
			String sql = "insert into JBPM4_DEPLOYPROP (DEPLOYMENT_, OBJNAME_, KEY_, STRINGVAL_, LONGVAL_) values (?, ?, ?, ?, ?)";
			exec(sql, deployment, name, "langid", "jpdl-4.3", null);
			exec(sql, deployment, name, "pdid", key + "-" + version, null);
			exec(sql, deployment, name, "pdkey", key, null);
			exec(sql, deployment, name, "pdversion", null, version);
			ProcessDefinitionImpl.find(key + "-" + version);
		}
	}

	/** 删除部署及其流程实例、历史 */
	public void deleteDeploymentCascade(String deploymentId) {
		long deployment = DbSession.dbid(deploymentId);
		processEngine.execute(environment -> {
			for (Object[] r : rows("select STRINGVAL_ from JBPM4_DEPLOYPROP where KEY_ = 'pdid' and DEPLOYMENT_ = ?", deployment)) {
				String instances = "(select DBID_ from JBPM4_EXECUTION where PROCDEFID_ = ?)";
				String history = "(select DBID_ from JBPM4_HIST_PROCINST where PROCDEFID_ = ?)";
				exec("delete from JBPM4_PARTICIPATION where TASK_ in (select DBID_ from JBPM4_TASK where PROCINST_ in " + instances + ")", r[0]);
				exec("delete from JBPM4_TASK where PROCINST_ in " + instances, r[0]);
				exec("delete from JBPM4_VARIABLE where EXECUTION_ in " + instances, r[0]);
				exec("delete from JBPM4_EXECUTION where PROCDEFID_ = ?", r[0]);
				exec("delete from JBPM4_HIST_TASK where DBID_ in (select HTASK_ from JBPM4_HIST_ACTINST where HPROCI_ in " + history + ")", r[0]);
				exec("delete from JBPM4_HIST_ACTINST where HPROCI_ in " + history, r[0]);
				exec("delete from JBPM4_HIST_PROCINST where PROCDEFID_ = ?", r[0]);
			}
			exec("delete from JBPM4_DEPLOYPROP where DEPLOYMENT_ = ?", deployment);
			exec("delete from JBPM4_LOB where DEPLOYMENT_ = ?", deployment);
			exec("delete from JBPM4_DEPLOYMENT where DBID_ = ?", deployment);
			return null;
		});
		ProcessDefinitionImpl.forget(deploymentId);
	}

	public Set<String> getResourceNames(String deploymentId) {
		Set<String> names = new LinkedHashSet<String>();
		for (Object[] r : rows("select NAME_ from JBPM4_LOB where DEPLOYMENT_ = ?", DbSession.dbid(deploymentId))) {
			names.add((String) r[0]);
		}
		return names;
	}

	public InputStream getResourceAsStream(String deploymentId, String resourceName) {
		byte[] bytes = DbSession.bytes("select BLOB_VALUE_ B from JBPM4_LOB where DEPLOYMENT_ = ? and NAME_ = ?",
				DbSession.dbid(deploymentId), resourceName);
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}

	public ActivityCoordinates getActivityCoordinates(String processDefinitionId, String activityName) {
		return ProcessDefinitionImpl.find(processDefinitionId).findActivity(activityName).getCoordinates();
	}

	public ProcessDefinitionQuery createProcessDefinitionQuery() {
		return new ProcessDefinitionQuery();
	}

	public static class ProcessDefinitionQuery {

		private final StringBuilder where = new StringBuilder("KEY_ = 'pdid'");
		private final List<Object> params = new ArrayList<Object>();

		public ProcessDefinitionQuery processDefinitionId(String processDefinitionId) {
			where.append(" and STRINGVAL_ = ?");
			params.add(processDefinitionId);
			return this;
		}

		public ProcessDefinitionQuery deploymentId(String deploymentId) {
			where.append(" and DEPLOYMENT_ = ?");
			params.add(DbSession.dbid(deploymentId));
			return this;
		}

		public List<ProcessDefinition> list() {
			List<ProcessDefinition> list = new ArrayList<ProcessDefinition>();
			for (Object[] r : rows("select STRINGVAL_ from JBPM4_DEPLOYPROP where " + where + " order by DEPLOYMENT_", params.toArray())) {
				list.add(ProcessDefinitionImpl.find((String) r[0]));
			}
			return list;
		}

		public ProcessDefinition uniqueResult() {
			List<ProcessDefinition> list = list();
			// Several matching definitions give null here, as does none, whereas jBPM 4's
			// uniqueResult fails when more than one matches.
			return list.size() == 1 ? list.get(0) : null;
		}
	}
}
