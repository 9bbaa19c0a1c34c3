/*
 * Round-trips one instance template through the workflow service on its own in-memory database,
 * without deploying a process or adding person settings.
 */
package com.taltatro.rmip.workflow.server.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltatro.corba.workflow.data.PlwfinstancetemplateInfo;
import com.taltatro.corba.workflow.data.PlwfpersonsetInfo;
import com.taltatro.rmip.workflow.server.TestProcess;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 流程实例模板的保存、查询（全部、按id、按类与是否默认）和删除（人员设置见 PlwfpersonsetServiceTest）。
 */
public class PlwfinstancetemplateServiceTest extends TestProcess {

	@BeforeClass
	public static void startWorkflowServer() throws Exception {
		startServer("plwfinstancetemplate");
	}

	@Test
	public void saveFindAndDeleteInstanceTemplates() throws Exception {
		PlwfinstancetemplateInfo template = blank(new PlwfinstancetemplateInfo());
		template.plname = "请假模板";
		template.plclass = "qingjia";
		template.plisdefault = "1";
		template.plinstancename = "请假";
		assertTrue(service.savePlwfinstancetemplate(template, new PlwfpersonsetInfo[0]));

		// Index 0 is the template just saved, since the database starts with no templates.
		PlwfinstancetemplateInfo saved = service.getPlwfinstancetemplate()[0];
		assertEquals("请假", service.getPlwfinstancetemplateById(saved.ploid).plinstancename);
		assertEquals(1, service.getPlwfinstancetemplateByClassAndDefault("qingjia", "1").length);
		// "0" matches nothing because the template was saved with plisdefault "1".
		assertEquals(0, service.getPlwfinstancetemplateByClassAndDefault("qingjia", "0").length);

		// Deleting by the fetched struct, which carries the ploid, leaves the list empty.
		assertTrue(service.deletePlwfinstance(saved));
		assertEquals(0, service.getPlwfinstancetemplate().length);
	}
}
