/*
 * Task handler for approval. init builds a form from the task's fields, its type properties and
 * the outcomes the server lists for the task. completeTask turns the chosen outcome, the back
 * checkbox and the opinion into one server call. The back branch takes its target task from
 * BackTaskDialog. The normal branch either ends the flow at an end node or asks FlowUserDialog for
 * the next task and its handlers. init must run before completeTask, which reads the task that
 * init stored.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.FlowTaskInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 审批任务（任务类型 approve，也是未设置类型的任务节点所用的类型）：显示任务数据，填写审批意见，
 * 按选择的审批结果办理；同意时在 FlowUserDialog 中选下一步任务和处理人（下一步可结束流程时先询问是否结束），
 * 勾选“退回”时在 BackTaskDialog 中选退回的任务。
 * 配置见 RMIPWorkflow.properties 的 workflow.task.type.&lt;类型&gt;.class
 */
public class ApproveTaskEvent implements IFlowTaskTpyeEvent {

	private FlowTaskInfo flowTask;
	private JPanel panel = new JPanel(new GridBagLayout());
	private JComboBox<String> outcomeComb = new JComboBox<String>();
	private JCheckBox backCheck = new JCheckBox("退回");
	private JTextArea opinionArea = new JTextArea(6, 40);
	/**
	 * Next free grid row; addRow advances it, so rows appear in the order they are added.
	 */
	private int row = 0;

	@Override
	public void init(FlowTaskInfo flowTaskInfo, ProcessTaskInfo processTaskInfo) {
		this.flowTask = flowTaskInfo;
		addRow("流程名称：", new JLabel(flowTask.processName));
		addRow("任务名称：", new JLabel(flowTask.name));
		addRow("任务描述：", new JLabel(flowTask.desc));
		addRow("创建人：", new JLabel(flowTask.applyPerson));
		addRow("创建时间：", new JLabel(flowTask.createTime));
		// Each type property is shown as a read-only label named after the property.
		for (PropertyInfo property : processTaskInfo.taskTypeProperties) {
			addRow(property.property + "：", new JLabel(property.value));
		}
		try {
			// If the outcome lookup fails, the combo stays empty and completeTask submits an empty
			// outcome.
			for (String outcome : new ProcessCustomClientDelegate().getAllOutComes(flowTask.id)) {
				outcomeComb.addItem(outcome);
			}
		} catch (VCIException e) {
			e.printStackTrace();
		}
		addRow("审批结果：", outcomeComb);
		addRow("", backCheck);
		opinionArea.setLineWrap(true);
		addRow("审批意见：", new JScrollPane(opinionArea));
	}

	private void addRow(String label, Component component) {
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(4, 4, 4, 4);
		// The label goes in column 0 anchored top-right and the component in column 1 stretching
		// horizontally, so a tall component such as the opinion area lines up with the top of its
		// label.
		g.gridy = row++;
		g.anchor = GridBagConstraints.NORTHEAST;
		panel.add(new JLabel(label), g);
		g.gridx = 1;
		g.weightx = 1;
		g.anchor = GridBagConstraints.WEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		panel.add(component, g);
	}

	@Override
	public boolean completeTask() {
		// With no outcomes loaded, the selected item is null and the outcome becomes the empty
		// string.
		String outcome = outcomeComb.getSelectedItem() == null ? "" : (String) outcomeComb.getSelectedItem();
		ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			String deployId = delegate.getDeploymentIdByExecutionId(flowTask.executionId);
			String nextTask = null;
			// Handlers default to none; only the FlowUserDialog path fills them.
			String[] userNames = new String[0];
			String[] nextTasks;
			if (backCheck.isSelected()) {
				BackTaskDialog dialog = new BackTaskDialog(LogonApplication.frame, deployId, flowTask.name, outcome);
				dialog.setVisible(true);
				// When the dialog's flag is set, nothing is submitted and false is returned.
				if (dialog.flag) {
					return false;
				}
				nextTask = dialog.resTask;
				nextTasks = dialog.nextTaskName;
				// 没有可退回的任务时不提交
				if (nextTasks == null || nextTasks.length == 0) {
					VCIOptionPane.showMessage(LogonApplication.frame, "没有可退回的任务！");
					return false;
				}
				// 列出了多条可退回的任务而没有选择时不提交
				if (nextTask == null && nextTasks.length > 1) {
					VCIOptionPane.showMessage(LogonApplication.frame, "请选择退回的任务！");
					return false;
				}
				// 审批结果为空时按通向所选任务的线办理（服务端按审批结果即线名走向）
				nextTask = nextTask == null ? nextTasks[0] : nextTask;
				// The loop runs only while the outcome is still empty, so the first item whose
				// transition leads to the chosen task is kept. For example, with items "", "agree"
				// and "reject", where only reject leads to the chosen task, the outcome becomes
				// "reject". Each test asks the server.
				for (int i = 0; "".equals(outcome) && i < outcomeComb.getItemCount(); i++) {
					String item = outcomeComb.getItemAt(i);
					if (!"".equals(item) && Arrays.asList(delegate.getTrainName(deployId, flowTask.name, item)).contains(nextTask)) {
						outcome = item;
					}
				}
			} else {
				// The last next task that the server reports as an end node is remembered; end
				// stays empty when there is none.
				nextTasks = delegate.getNextTaskNames(deployId, flowTask.name, outcome);
				String end = "";
				for (String next : nextTasks) {
					end = delegate.getEndNode(deployId, next) ? next : end;
				}
				// 结束节点没有处理人（FlowUserDialog 不接受空的处理人列表）：下一节点只有结束节点，或用户选择结束时直接结束流程
				if (!"".equals(end) && (nextTasks.length == 1
						|| VCIOptionPane.showQuestion(LogonApplication.frame, "是否结束流程？") == VCIOptionPane.YES_OPTION)) {
					// For example, next tasks [end1] end the flow at once, while [review, end1]
					// asks first, and answering no falls through to choosing handlers for review.
					nextTask = end;
				} else if (nextTasks.length > 1 || delegate.getNextCandidates(deployId, flowTask.name, outcome).length > 0) {
					FlowUserDialog dialog = new FlowUserDialog(LogonApplication.frame, deployId, flowTask.name, outcome);
					// 只有一个候选人时对话框已自动选定并关闭
					if (!dialog.isSelectFlag()) {
						dialog.setVisible(true);
					}
					if (dialog.flag) {
						return false;
					}
					// A null handler list from the dialog keeps the empty default.
					userNames = dialog.getUserName() == null ? userNames : dialog.getUserName();
					// An empty or missing choice of next task falls back to the first listed one.
					nextTask = dialog.resTask == null || "".equals(dialog.resTask) ? nextTasks[0] : dialog.resTask;
					// 申请人的任务（#{process_applicant}）：对话框列出的是当前用户，不指定处理人，由流程交回申请人
					if (Arrays.toString(delegate.getCurCandidates(deployId, nextTask, outcome, null)).contains("#{process_applicant}")) {
						userNames = new String[0];
					}
				}
			}
			// Any path that leaves no next task falls back to the first listed next task, or to
			// the empty string when the list is null or empty.
			if (nextTask == null || "".equals(nextTask)) {
				nextTask = nextTasks != null && nextTasks.length > 0 ? nextTasks[0] : "";
			}
			// The outcome, the target task, the trimmed opinion and the handler names go to the
			// server in one call, and its boolean becomes the result.
			return delegate.completeTask(flowTask.id, outcome, nextTask, opinionArea.getText().trim(), userNames);
		} catch (VCIError e) {
			VCIOptionPane.showError(LogonApplication.frame, e);
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", e);
		}
		return false;
	}

	/** 审批任务没有暂存，不显示保存按钮 */
	@Override
	public String save() {
		return "";
	}

	@Override
	public Component getComponent() {
		return panel;
	}

	@Override
	public boolean isShowSaveButton() {
		return false;
	}
}
