/*
 * Manual driver for the template services. It lists the categories under "root", takes the process
 * definitions of the first one, and prints every task name in the jBPM deployment of the first
 * definition.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.corba.workflow.data.ProcessDefinitionInfo;

import java.util.List;

public class ProcessTamplateServiceTset {
	
	public static void main(String[] args){
		ProcessTemplateService s = new ProcessTemplateService();
		ProcessCustomService s1 = new ProcessCustomService();
		List<ProcessCategory> processCategories = s1.getProcessCategories("root");
		// The two lookups before the try run unguarded, so an empty category list ends main with
		// IndexOutOfBoundsException.
		List<ProcessDefinitionInfo> processDefinitions2 = s.getProcessDefinitions(processCategories.get(0).getId());
		try {
			for (String a : s.getAllTaskNames(processDefinitions2.get(0).jbpmDeploymentId) ){
				System.out.println(a);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}

}
