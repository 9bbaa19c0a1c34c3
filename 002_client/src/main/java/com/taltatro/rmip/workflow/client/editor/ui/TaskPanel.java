/*
 * Property panel for one task node in the flow graph. The name field is mirrored live into the
 * FlowNode, and the graph is refreshed on every edit. createAttribute writes the task's jPDL
 * attributes and its event listener children into a dom4j element, and getProcessTaskInfo packs
 * the remaining settings into a ProcessTaskInfo. load reverses both from a task element and its
 * saved info. The start and end event panels share TaskCustomClassEditPanel's mapping helpers, so
 * listener classes round-trip through their configured display names.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

import com.mxgraph.view.mxGraph;
import com.taltatro.corba.workflow.data.CustomInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.rmip.framework.client.systemConfig.object.DeptObject;
import com.taltatro.rmip.framework.client.systemConfig.object.RoleObject;
import com.taltatro.rmip.framework.client.systemConfig.object.UserObject;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.editor.FlowConstants;
import com.taltatro.rmip.workflow.client.editor.FlowNode;
import com.taltatro.rmip.workflow.client.editor.user.UserSelectionDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.dom4j.Element;

/**
 * 任务节点的属性面板：名称、描述、候选处理人（用户;角色;部门）、任务类型，处理方式，开始、结束事件
 */
public class TaskPanel extends JPanel implements IProcessProperty {

	private static final long serialVersionUID = 1L;
	private final mxGraph graph;
	private final FlowNode node;
	private final JTextField nameField = new JTextField();
	private final JTextField descField = new JTextField();
	private final JTextField candidateField = new JTextField();
	private final TaskEventPanel typePanel;
	private final TaskTreatmentPanel treatmentPanel = new TaskTreatmentPanel();
	private final TaskEventPanel startEventPanel;
	private final TaskEventPanel endEventPanel;
	/** 任务的自定义参与者类（随流程模板导入、修改时保留） */
	private CustomInfo[] customUserInfos = new CustomInfo[0];

	public TaskPanel(mxGraph graph, FlowNode node) {
		this.graph = graph;
		this.node = node;
		// The type panel gets an empty event type and the configured task types as its choices.
		// The start and end panels get the handler lists configured for those two events.
		typePanel = new TaskEventPanel("类型", getTaskTypes(), "");
		startEventPanel = new TaskEventPanel("开始事件", TaskCustomClassEditPanel.getEventTypes("start"), "start");
		endEventPanel = new TaskEventPanel("结束事件", TaskCustomClassEditPanel.getEventTypes("end"), "end");

		JPanel basicPanel = new JPanel(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(2, 2, 2, 2);
		g.fill = GridBagConstraints.HORIZONTAL;
		String[] labels = { "名称：", "描述：", "处理人：" };
		JTextField[] fields = { nameField, descField, candidateField };
		for (int i = 0; i < labels.length; i++) {
			g.gridy = i;
			g.gridx = 0;
			g.weightx = 0;
			basicPanel.add(new JLabel(labels[i]), g);
			g.gridx = 1;
			g.weightx = 1;
			basicPanel.add(fields[i], g);
		}
		JButton selectBtn = new JButton("选择");
		g.gridx = 2;
		g.weightx = 0;
		basicPanel.add(selectBtn, g);
		g.gridy = 3;
		g.gridx = 0;
		g.gridwidth = 3;
		g.weighty = 1;
		g.fill = GridBagConstraints.BOTH;
		basicPanel.add(typePanel, g);

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("基本信息", basicPanel);
		tabbedPane.addTab("处理方式", treatmentPanel);
		tabbedPane.addTab("开始事件", startEventPanel);
		tabbedPane.addTab("结束事件", endEventPanel);
		setLayout(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);

		// The initial name is set before the listener is attached, so filling it does not write
		// back to the node or refresh the graph.
		nameField.setText(node.getName());
		// Each insert or removal in the name field rewrites the node name and refreshes the graph,
		// so a setText that replaces existing text triggers two updates.
		nameField.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(DocumentEvent e) {
				updateFlow();
			}

			public void insertUpdate(DocumentEvent e) {
				updateFlow();
			}

			public void changedUpdate(DocumentEvent e) {
				updateFlow();
			}
		});
		selectBtn.addActionListener(e -> selectCandidates());
	}

	/** 任务类型（资源 RMIPWorkflow 中 workflow.task.type 为逗号分隔的类型，显示名 workflow.task.type.&lt;类型&gt;），首项为空 */
	private PropertyObject[] getTaskTypes() {
		String key = "workflow.task.type";
		String typeList = ClientHelper.getI18nStringForWorkflow(key, Locale.getDefault());
		List<PropertyObject> types = new ArrayList<PropertyObject>();
		types.add(new PropertyObject("", ""));
		// A lookup result equal to the key itself is treated as no configured list, leaving only
		// the empty first option. Otherwise ids are trimmed and blank entries between commas are
		// skipped.
		for (String type : key.equals(typeList) ? new String[0] : typeList.split(",")) {
			if (type.trim().length() > 0) {
				types.add(new PropertyObject(type.trim(), ClientHelper.getI18nStringForWorkflow(key + "." + type.trim(), Locale.getDefault())));
			}
		}
		return types.toArray(new PropertyObject[0]);
	}

	private void updateFlow() {
		// toString gives the trimmed field text, so leading and trailing spaces never reach the
		// node.
		node.setName(toString());
		graph.refresh();
	}

	/** 用户选择对话框选择候选人，写成 "用户名,...;角色ID,...;部门ID,..." */
	private void selectCandidates() {
		UserSelectionDialog dialog = new UserSelectionDialog();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		List<String> users = new ArrayList<String>();
		List<String> roles = new ArrayList<String>();
		List<String> depts = new ArrayList<String>();
		for (UserObject user : dialog.getUserObjectlist()) {
			users.add(user.getUserName());
		}
		for (RoleObject role : dialog.getRoleObjectlist()) {
			roles.add(role.getId());
		}
		for (DeptObject dept : dialog.getDeptObjectlist()) {
			depts.add(dept.getId());
		}
		// When nothing at all is chosen, the field keeps its previous text. Otherwise the three
		// groups are joined with ';' and trailing separators are stripped. Users a and b with no
		// roles or departments give "a,b;;", trimmed to "a,b". A department d alone gives ";;d",
		// which keeps its leading semicolons so the position still marks the group.
		if (users.size() + roles.size() + depts.size() > 0) {
			String candidates = String.join(",", users) + ";" + String.join(",", roles) + ";" + String.join(",", depts);
			candidateField.setText(candidates.replaceAll(";+$", ""));
		}
	}

	public String getNodeType() {
		return node.getType();
	}

	public void createAttribute(Element owner) {
		// The name attribute is always written, even when empty; the candidate attribute is
		// written only when the trimmed field has text.
		owner.addAttribute(FlowConstants.XMLNAME, toString());
		String candidates = candidateField.getText().trim();
		if (candidates.length() > 0) {
			owner.addAttribute(FlowConstants.XMLUSERS, candidates);
		}
		// The assignment handler element carries the class text from the treatment panel. It is
		// written only when getFlag() is 1 and that text is non-empty.
		if (treatmentPanel.getFlag() == 1 && treatmentPanel.getAttribute().length() > 0) {
			owner.addElement(FlowConstants.ASSIFNMENT_HANDLER).addAttribute(FlowConstants.ELEMENT_CLASS, treatmentPanel.getAttribute());
		}
		// The vote percentage is trimmed and written only while the third treatment option is
		// selected and the text is not blank.
		String votePercent = treatmentPanel.getText().getText().trim();
		if (treatmentPanel.getRadio3().isSelected() && votePercent.length() > 0) {
			owner.addAttribute(FlowConstants.SIGN_VOTE_PRCENT, votePercent);
		}
		// Start listeners are written before end listeners, each event as its own on element.
		createEvents(owner, startEventPanel);
		createEvents(owner, endEventPanel);
	}

	/** &lt;on event=".."&gt;&lt;event-listener class=".."&gt;&lt;field name=".."&gt;&lt;string value=".."/&gt;... */
	private void createEvents(Element owner, TaskEventPanel eventPanel) {
		// An event with no listener rows produces no on element at all.
		PropertyInfo[] events = eventPanel.getCustomInfos();
		if (events.length == 0) {
			return;
		}
		Element on = owner.addElement(FlowConstants.EVENT_ON).addAttribute(FlowConstants.EVENT, eventPanel.getEventType());
		for (PropertyInfo event : events) {
			// Rows hold display names, which are turned back into class names; a name with no
			// configured match is written as the class itself.
			String eventClass = TaskCustomClassEditPanel.getEventClass(eventPanel.getEventType(), event.property);
			Element listener = on.addElement(FlowConstants.EVENT_LISTENER).addAttribute(FlowConstants.EVENT_CLASS, eventClass);
			// Fields are looked up by class name in the event panel's map. A class with no entry
			// still gets its listener element, with no field children.
			List<PropertyInfo> fields = eventPanel.getTaskeventMap().get(eventClass);
			for (PropertyInfo field : fields == null ? new ArrayList<PropertyInfo>() : fields) {
				listener.addElement(FlowConstants.EVENT_FIELD).addAttribute(FlowConstants.XMLNAME, field.property)
						.addElement(FlowConstants.EVENT_STRING).addAttribute(FlowConstants.EVENT_VALUE, field.value);
			}
		}
	}

	/** 部署时随流程保存的任务信息 */
	public ProcessTaskInfo getProcessTaskInfo() {
		ProcessTaskInfo info = new ProcessTaskInfo();
		// The task name is the same trimmed text that createAttribute writes as the name
		// attribute.
		info.taskName = toString();
		info.taskDesc = descField.getText().trim();
		info.taskType = typePanel.getEvent();
		info.taskTypeProperties = typePanel.getTypePropertyInfos();
		// Treatment is encoded as 0, 1 or 2 for the first, second or third radio button; with none
		// selected the result is 2. load maps the codes back by clicking the matching button, and
		// any other code falls back to the first button.
		info.pltreatment = treatmentPanel.getRadio1().isSelected() ? 0 : treatmentPanel.getRadio2().isSelected() ? 1 : 2;
		info.popUserDialog = treatmentPanel.getPopUserDialogCb().isSelected() ? FlowConstants.POPUSERDIALOG_ON : FlowConstants.POPUSERDIALOG_OFF;
		info.revoke = treatmentPanel.getRevokeCb().isSelected() ? FlowConstants.REVOKE_ON : FlowConstants.REVOKE_OFF;
		// Revoke details are always sent empty. customUserInfos passes on whatever load kept, or
		// the initial empty array.
		info.revokeInfos = new PropertyInfo[0];
		info.customUserInfos = customUserInfos;
		return info;
	}

	/**
	 * 按已部署（或导入）的流程恢复任务的设置
	 * @param task 流程 jPDL 中的任务元素，可为 null
	 * @param info 随流程保存的任务信息，可为 null
	 */
	public void load(Element task, ProcessTaskInfo info) {
		if (task != null) {
			// Missing attributes read as empty strings through dom4j's default-value form.
			candidateField.setText(task.attributeValue(FlowConstants.XMLUSERS, ""));
			treatmentPanel.getText().setText(task.attributeValue(FlowConstants.SIGN_VOTE_PRCENT, ""));
			for (Object o : task.elements(FlowConstants.EVENT_ON)) {
				Element on = (Element) o;
				// Only on elements for start and end are read; listeners of any other event are
				// skipped.
				TaskEventPanel eventPanel = "start".equals(on.attributeValue(FlowConstants.EVENT)) ? startEventPanel
						: "end".equals(on.attributeValue(FlowConstants.EVENT)) ? endEventPanel : null;
				if (eventPanel == null) {
					continue;
				}
				List<PropertyInfo> events = new ArrayList<PropertyInfo>();
				for (Object l : on.elements(FlowConstants.EVENT_LISTENER)) {
					Element listener = (Element) l;
					String eventClass = listener.attributeValue(FlowConstants.EVENT_CLASS);
					// Each listener is shown by its configured display name, or by its class name
					// when none matches; the row's value is left empty.
					events.add(new PropertyInfo(TaskCustomClassEditPanel.getEventName(eventPanel.getEventType(), eventClass), ""));
					ArrayList<PropertyInfo> fields = new ArrayList<PropertyInfo>();
					for (Object f : listener.elements(FlowConstants.EVENT_FIELD)) {
						Element field = (Element) f;
						Element value = field.element(FlowConstants.EVENT_STRING);
						fields.add(new PropertyInfo(field.attributeValue(FlowConstants.XMLNAME), value == null ? "" : value.attributeValue(FlowConstants.EVENT_VALUE, "")));
					}
					// Fields are stored under the raw class name, which is the key createEvents
					// and the row selection listener look up after mapping the name back. A later
					// listener with the same class replaces the earlier fields.
					eventPanel.getTaskeventMap().put(eventClass, fields);
				}
				// The rows are set once per on element, after all of its listeners have been read.
				eventPanel.setCustomInfos(events.toArray(new PropertyInfo[0]));
			}
		}
		if (info != null) {
			descField.setText(info.taskDesc);
			typePanel.setProcessTaskInfo(info);
			(info.pltreatment == 1 ? treatmentPanel.getRadio2() : info.pltreatment == 2 ? treatmentPanel.getRadio3() : treatmentPanel.getRadio1()).doClick();
			treatmentPanel.getPopUserDialogCb().setSelected(FlowConstants.POPUSERDIALOG_ON.equalsIgnoreCase(info.popUserDialog));
			treatmentPanel.getRevokeCb().setSelected(FlowConstants.REVOKE_ON.equalsIgnoreCase(info.revoke));
			// A null array is replaced by an empty one, so getProcessTaskInfo never sends null
			// here.
			customUserInfos = info.customUserInfos == null ? new CustomInfo[0] : info.customUserInfos;
		}
	}

	public void setValue(String value) {
		// Editing the label on the graph goes through the name field, whose listener then updates
		// the node.
		nameField.setText(value);
	}

	@Override
	public String toString() {
		return nameField.getText().trim();
	}
}
