/*
 * Opens the business process configuration dialog on a new WorkFlowObject. It fills in the system,
 * the operation identifier and the task and process types, then picks the deployed leave process
 * through AssignProcessDialog. After both dialogs are confirmed, it checks that the configuration
 * object holds the six chosen values, including the deployment ID read from the service.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

import static org.junit.Assert.assertEquals;

import com.taltatro.rmip.framework.client.rightConfig.object.WorkFlowObject;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.Test;

/**
 * 业务流程配置（WorkFlowConfDialog）：为编码管理系统的编辑操作选择流程类型、任务箱（ChangeTaskPanel），
 * 经 AssignProcessDialog 选择设计好的请假流程，确定后配置对象绑定该流程。
 */
public class WorkFlowConfTest extends DesignerTestBase {

	@Test
	public void processAndTaskPanelAreBoundToBusinessType() throws Exception {
		category("人事流程");
		ProcessCustomDataPanel panel = open("流程数据", ProcessCustomDataPanel.class);
		design(panel);
		// The deployment ID is read from the service so the expected configuration value can be
		// compared below.
		String deploymentId = service().getProcessDefinitions(service().getProcessCategories("root")[0].id)[0].jbpmDeploymentId;

		WorkFlowObject conf = new WorkFlowObject();
		// The dialog writes its results into conf, which is read back once the dialog has closed.
		later(() -> new WorkFlowConfDialog(conf).setVisible(true));
		JDialog dialog = dialog(d -> d instanceof WorkFlowConfDialog);
		List<JComboBox> boxes = find(dialog, JComboBox.class); // 系统、任务箱类型、流程类型
		edt(() -> {
			boxes.get(0).setSelectedItem("编码管理系统");
			find(dialog, JTextField.class).get(1).setText("CODE_EDIT");
			// Index 1 of the process-type box comes back below as getProcessType 2.
			boxes.get(2).setSelectedIndex(1); // 编辑任务
			boxes.get(1).setSelectedIndex(1); // 编辑任务箱
		});
		later(() -> button(dialog, "选择").doClick());
		JDialog assign = dialog(d -> d instanceof AssignProcessDialog);
		List<JList> lists = find(assign, JList.class);
		edt(() -> {
			// Index 0 in each list is assumed to be the only category and the only process created
			// by this test.
			lists.get(0).setSelectedIndex(0); // 人事流程
			lists.get(1).setSelectedIndex(0); // 请假流程
			button(assign, "确定").doClick();
		});
		// Waits until the third text field shows the chosen process name, which shows the
		// selection was handed back to the main dialog.
		until(() -> "请假流程".equals(find(dialog, JTextField.class).get(2).getText()));
		edt(() -> button(dialog, "确定").doClick());
		until(() -> !dialog.isShowing());
		// The task type is stored as a full class name, and the template ID equals the deployment
		// ID.
		assertEquals("编码管理系统 CODE_EDIT 2 com.taltatro.rmip.workflow.client.task.ChangeTaskPanel " + deploymentId + " 请假流程",
				conf.getSysIdentify() + " " + conf.getOperateIdentify() + " " + conf.getProcessType() + " " + conf.getTaskType()
						+ " " + conf.getProcessTemID() + " " + conf.getProcessTmeName());
	}
}
