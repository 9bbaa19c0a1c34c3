/*
 * Builds the workflow designer: toolbar buttons add typed vertices, and the selection decides
 * which property panel the editor area shows. Each cell's value is replaced by a panel from
 * ProcessComponentFactory. Loading goes through one of the setProcessDefinition methods (server or
 * imported bytes) into load, which decodes the graph XML and then matches vertices and edges to
 * jPDL elements by name. Saving builds jPDL with EditorCreateXmlToJbpm, validates it with check,
 * then sends a PNG, the jPDL, the encoded graph and the TaskPanel task infos to deployProcess.
 * setFlowCategory must be called before saving, and the edit flag decides whether the name/key
 * uniqueness check runs.
 */
package com.taltatro.rmip.workflow.client.editor;

import com.mxgraph.io.mxCodec;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxUtils;
import com.mxgraph.util.mxXmlUtils;
import com.mxgraph.view.mxGraph;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.CustomInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.corba.workflow.data.TaskDescInfo;
import com.taltatro.corba.workflow.data.TaskRevokeInfo;
import com.taltatro.corba.workflow.method.WorkflowService;
import com.taltatro.rmip.ClientSession;
import com.taltatro.rmip.framework.client.delegate.UserEntityClientDelegate;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.editor.ProcessComponentFactory.NodePanel;
import com.taltatro.rmip.workflow.client.editor.ui.DecisionPanel;
import com.taltatro.rmip.workflow.client.editor.ui.IProcessProperty;
import com.taltatro.rmip.workflow.client.editor.ui.TaskPanel;
import com.taltatro.rmip.workflow.client.template.object.ProcessCategoryObject;
import com.taltatro.rmip.workflow.client.template.object.ProcessDefinitionObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 流程设计器：工具栏添加节点，拖动节点间连线，下方编辑选中节点（未选中时为流程本身）的属性，
 * 保存时把流程图、jPDL 及任务信息部署到所选流程分类；修改已有流程时部署为其新版本
 */
public class FlowDesigner extends BasicGraphEditor {

	private static final long serialVersionUID = 1L;
	/** 可添加的节点：类型、按钮文字（即默认名称） */
	private static final String[][] NODES = { { "start", "开始" }, { "task", "任务" }, { "decision", "分支" },
			{ "fork", "分叉" }, { "join", "合并" }, { "mail", "邮件" }, { "sub-process", "子流程" }, { "end", "结束" } };

	/**
	 * Its id is the deployment target in save, which dereferences it without a null check, so it
	 * must be set before the save button is used.
	 */
	private ProcessCategoryObject flowCategory;
	/**
	 * Starts false, so a designer that never gets isEdit(true) runs the name/key uniqueness check
	 * on save.
	 */
	private boolean edit;

	public FlowDesigner() throws VCIError {
		super(new CustomGraphComponent());
		((CustomGraphComponent) graphComponent).setFlowDesigner(this);
		final mxGraph graph = graphComponent.getGraph();
		// Edges must join two existing vertices, may not loop back to their source, and at most
		// one edge may join the same pair.
		graph.setAllowDanglingEdges(false);
		graph.setAllowLoops(false);
		graph.setMultigraph(false);
		// 节点的值是其属性面板，不能复制共用
		graphComponent.getGraphHandler().setCloneEnabled(false);
		// 在画布内移动节点不经拖放（拖放要序列化节点的值）
		graphComponent.setDragEnabled(false);

		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		// Each NODES row becomes a button; its type and default name are passed to addNode.
		for (final String[] node : NODES) {
			JButton button = new JButton(node[1]);
			button.addActionListener(e -> addNode(node[0], node[1]));
			toolBar.add(button);
		}
		toolBar.addSeparator();
		JButton deleteBtn = new JButton("删除");
		// With no arguments mxGraph removes the currently selected cells, together with their
		// connected edges.
		deleteBtn.addActionListener(e -> graph.removeCells());
		toolBar.add(deleteBtn);
		JButton saveBtn = new JButton("保存并部署");
		saveBtn.addActionListener(e -> save());
		toolBar.add(saveBtn);

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, graphComponent, editor);
		// The graph gets 60% of any extra height and the property area the rest.
		splitPane.setResizeWeight(0.6);
		add(toolBar, BorderLayout.NORTH);
		add(splitPane, BorderLayout.CENTER);

		// getSelectionCell is the first selected cell or null, so clearing the selection shows the
		// flow's own properties.
		graph.getSelectionModel().addListener(mxEvent.CHANGE, (sender, evt) -> updatePanel(graph.getSelectionCell()));
		// Edges drawn by dragging arrive here with plain values and get a transition panel before
		// they are used.
		graph.addListener(mxEvent.CELLS_ADDED, (sender, evt) -> createTransitions((Object[]) evt.getProperty("cells")));
		// Shows the process panel before anything is selected.
		updatePanel(null);
	}

	public void setFlowCategory(ProcessCategoryObject flowCategory) {
		this.flowCategory = flowCategory;
	}

	/** true：修改已部署的流程（部署为新版本），false：新建（含导入）流程 */
	public void isEdit(boolean edit) {
		this.edit = edit;
	}

	/** 属性编辑区显示节点的属性，null 为流程本身 */
	public void updatePanel(Object cell) {
		editor.updatePanel(cell);
	}

	/** 在流程图中添加一个节点（克隆时创建其属性面板）并选中 */
	private void addNode(String type, String label) {
		mxGraph graph = graphComponent.getGraph();
		Object[] vertices = graph.getChildVertices(graph.getDefaultParent());
		Set<String> names = new HashSet<String>();
		// Values may be FlowNode objects or panels; both print as the node name, so names from
		// either kind are collected.
		for (Object vertex : vertices) {
			names.add(String.valueOf(((mxCell) vertex).getValue()));
		}
		String name = label;
		// Picks the first free name: with vertices named 任务 and 任务1 already present, the loop
		// tries 任务1, then settles on 任务2.
		for (int i = 1; names.contains(name); i++) {
			name = label + i;
		}
		// Task, mail and sub-process nodes get a 100x40 box; all other types get a 50x50 box.
		boolean small = !"task".equals(type) && !"mail".equals(type) && !"sub-process".equals(type);
		// The type string is also the cell style, so each kind of node can be drawn differently.
		mxCell cell = new mxCell(new FlowNode(type, name), new mxGeometry(0, 0, small ? 50 : 100, small ? 50 : 40), type);
		cell.setVertex(true);
		// Places nodes on a grid of six per row, 130 apart horizontally and 100 vertically. With 7
		// existing vertices the new node lands at (170, 140). moveCells with clone=true inserts
		// and returns copies, and those copies are then selected.
		Object[] cells = graph.moveCells(new Object[] { cell }, 40 + vertices.length % 6 * 130, 40 + vertices.length / 6 * 100, true);
		graph.setSelectionCells(cells);
	}

	/** 新连线的值换成连线的属性面板 */
	private void createTransitions(Object[] cells) {
		try {
			for (Object cell : cells) {
				mxCell edge = (mxCell) cell;
				// Vertices and edges that already carry a panel are skipped, so an edge's settings
				// are not reset when it is re-added.
				if (edge.isEdge() && !(edge.getValue() instanceof IProcessProperty)) {
					edge.setValue(ProcessComponentFactory.getComponent(graphComponent.getGraph(), edge));
				}
			}
		} catch (VCIError e) {
			VCIOptionPane.showError(this, e);
		}
	}

	/** 显示已部署的流程（修改、导出） */
	public void setProcessDefinition(ProcessDefinitionObject processDefinition) throws VCIError, DocumentException {
		WorkflowService service = ClientSession.getWorkflowService();
		String deploymentId = processDefinition.getJbpmDeploymentId();
		Map<String, ProcessTaskInfo> taskInfos = new HashMap<String, ProcessTaskInfo>();
		// One server round trip per task for its properties, plus one each for its dispatch and
		// revoke lists.
		for (String taskName : service.getAllTaskNames(deploymentId)) {
			ProcessTaskInfo info = service.findTaskPropertyById(deploymentId, taskName);
			// 描述、处理方式与收回保存在任务的分派、收回设置中
			for (TaskDescInfo desc : service.getTaskDescList(deploymentId, taskName)) {
				info.taskDesc = desc.pltaskdesc;
				info.pltreatment = desc.pltreatment;
				info.popUserDialog = desc.popUserDialog;
			}
			for (TaskRevokeInfo revoke : service.getTaskRevokeList(deploymentId, taskName)) {
				info.revoke = revoke.revokeflag;
			}
			taskInfos.put(taskName, info);
		}
		// The .graph resource rebuilds the drawing and .jpdl.xml restores node settings; both must
		// exist for this deployment.
		load(service.getProcessResource(deploymentId, ".graph"), service.getProcessResource(deploymentId, ".jpdl.xml"),
				taskInfos, processDefinition);
	}

	/**
	 * 显示导入的流程模板
	 * @param graphXml 流程图（.graph）
	 * @param processXml 流程 jPDL（.jpdl.xml）
	 * @param processDefinition 流程名称、标识
	 * @param objectXml 导出时写的任务信息（&lt;ProcessTaskInfo&gt; 元素）
	 */
	public void setProcessDefinition(byte[] graphXml, byte[] processXml, ProcessDefinitionObject processDefinition,
			byte[] objectXml) throws VCIError, DocumentException {
		Map<String, ProcessTaskInfo> taskInfos = new HashMap<String, ProcessTaskInfo>();
		// Without objectXml the map stays empty, and each TaskPanel is loaded with a null task
		// info.
		if (objectXml != null) {
			Element root = DocumentHelper.parseText(new String(objectXml, StandardCharsets.UTF_8)).getRootElement();
			for (Object o : root.elements("ProcessTaskInfo")) {
				Element e = (Element) o;
				ProcessTaskInfo info = new ProcessTaskInfo();
				info.taskName = e.attributeValue("taskName", "");
				info.taskType = e.attributeValue("taskType", "");
				info.taskDesc = e.attributeValue("taskDesc", "");
				info.popUserDialog = e.attributeValue("popUserDialog", "");
				// A non-numeric pltreatment throws NumberFormatException out of this method; a
				// missing one reads as 0.
				info.pltreatment = Integer.parseInt(e.attributeValue("pltreatment", "0"));
				// 描述与处理方式导出在任务的分派设置（&lt;TaskDescCObject&gt;）中
				for (Object d : e.elements("TaskDescCObject")) {
					info.taskDesc = ((Element) d).attributeValue("pltaskdesc", "");
					info.pltreatment = Integer.parseInt(((Element) d).attributeValue("pltreatment", "0"));
					info.popUserDialog = ((Element) d).attributeValue("popUserDialog", "");
				}
				List<PropertyInfo> properties = new ArrayList<PropertyInfo>();
				for (Object p : e.elements("PropertyInfo")) {
					properties.add(new PropertyInfo(((Element) p).attributeValue("property", ""), ((Element) p).attributeValue("value", "")));
				}
				info.taskTypeProperties = properties.toArray(new PropertyInfo[0]);
				List<CustomInfo> customInfos = new ArrayList<CustomInfo>();
				for (Object c : e.elements("CustomInfo")) {
					customInfos.add(new CustomInfo(((Element) c).attributeValue("className", ""), ((Element) c).attributeValue("value", "")));
				}
				info.customUserInfos = customInfos.toArray(new CustomInfo[0]);
				// Keyed by task name, so a repeated name keeps only the later element.
				taskInfos.put(info.taskName, info);
			}
		}
		load(graphXml, processXml, taskInfos, processDefinition);
	}

	/** 读回流程图，为各节点、连线重建属性面板并按 jPDL 与任务信息恢复其设置；流程名称、标识取自 processDefinition */
	private void load(byte[] graphXml, byte[] processXml, Map<String, ProcessTaskInfo> taskInfos,
			ProcessDefinitionObject processDefinition) throws VCIError, DocumentException {
		mxGraph graph = graphComponent.getGraph();
		// After decoding, vertex values are the <FlowNode> elements written on save, which
		// getComponent below reads for type and name.
		org.w3c.dom.Document graphDocument = mxXmlUtils.parseXml(new String(graphXml, StandardCharsets.UTF_8));
		new mxCodec(graphDocument).decode(graphDocument.getDocumentElement(), graph.getModel());
		SAXReader reader = new SAXReader();
		try {
			// A jPDL document that contains a DOCTYPE declaration fails to parse instead of being
			// read.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException e) {
			// The parser setup error is rethrown as the DocumentException the method already
			// declares.
			throw new DocumentException(e.getMessage(), e);
		}
		Element process = reader.read(new StringReader(new String(processXml, StandardCharsets.UTF_8))).getRootElement();
		Map<String, Element> elements = new HashMap<String, Element>();
		// Indexes top-level jPDL elements by name. A repeated name keeps the last element, and
		// unnamed elements share the null key.
		for (Object o : process.elements()) {
			elements.put(((Element) o).attributeValue(FlowConstants.XMLNAME), (Element) o);
		}
		// The definition's name always replaces the jPDL name; its key replaces the jPDL key only
		// when non-empty.
		process.addAttribute(FlowConstants.XMLNAME, processDefinition.getName());
		if (processDefinition.getKey() != null && processDefinition.getKey().length() > 0) {
			process.addAttribute(FlowConstants.XMLKEY, processDefinition.getKey());
		}
		mxCell root = (mxCell) graph.getModel().getRoot();
		// The root cell holds the process-level panel, so the process element is loaded into it.
		root.setValue(ProcessComponentFactory.getComponent(graph, root));
		((NodePanel) root.getValue()).load(process);
		for (Object o : graph.getChildVertices(graph.getDefaultParent())) {
			mxCell cell = (mxCell) o;
			cell.setValue(ProcessComponentFactory.getComponent(graph, cell));
			// The lookup uses the panel's trimmed name field, which starts as the name stored in
			// the <FlowNode> element.
			String name = cell.getValue().toString();
			Element element = elements.get(name);
			// Task panels load even when no jPDL element or task info matches, and receive null
			// for the missing parts.
			if (cell.getValue() instanceof TaskPanel) {
				((TaskPanel) cell.getValue()).load(element, taskInfos.get(name));
			} else if (cell.getValue() instanceof DecisionPanel && element != null) {
				DecisionPanel decision = (DecisionPanel) cell.getValue();
				// An expression takes priority; the handler class is used only when no expression
				// attribute is present.
				if (element.attributeValue(FlowConstants.EXPRESSION) != null) {
					decision.setValue(element.attributeValue(FlowConstants.EXPRESSION));
				} else if (element.element(FlowConstants.HANDLER) != null) {
					decision.setHandlerClass(element.element(FlowConstants.HANDLER).attributeValue(FlowConstants.ELEMENT_CLASS));
				}
			} else if (cell.getValue() instanceof NodePanel && element != null) {
				((NodePanel) cell.getValue()).load(element);
			}
		}
		for (Object o : graph.getChildEdges(graph.getDefaultParent())) {
			mxCell edge = (mxCell) o;
			edge.setValue(ProcessComponentFactory.getComponent(graph, edge));
			// A transition is found by the source vertex's name and then by a "to" attribute equal
			// to the target vertex's name. If several match, each loads in turn and the last one
			// wins.
			Element source = elements.get(edge.getSource().getValue().toString());
			for (Object t : source == null ? new ArrayList<Object>() : source.elements(FlowConstants.TRANSITION)) {
				if (edge.getTarget().getValue().toString().equals(((Element) t).attributeValue(FlowConstants.XMLTARGET))) {
					((NodePanel) edge.getValue()).load((Element) t);
				}
			}
		}
		// Repaints so labels show the names loaded into the panels.
		graph.refresh();
	}

	/** 检查流程后把流程图片、jPDL、流程图及任务信息部署到流程分类 */
	private void save() {
		mxGraph graph = graphComponent.getGraph();
		// The jPDL is generated from this designer's current cells and panels.
		EditorCreateXmlToJbpm creator = new EditorCreateXmlToJbpm(this);
		String jbpmXml = creator.getsXml();
		Element process = creator.getDocument().getRootElement();
		// Validation runs before any server call, so an invalid flow never reaches the service.
		String message = check(process);
		if (message != null) {
			VCIOptionPane.showMessage(this, message);
			return;
		}
		try {
			WorkflowService service = ClientSession.getWorkflowService();
			// Only new flows are checked; a true result from checkKey means the name or key is
			// already in use.
			if (!edit && service.checkKey(process.attributeValue(FlowConstants.XMLNAME), process.attributeValue(FlowConstants.XMLKEY))) {
				VCIOptionPane.showMessage(this, "流程名称或标识已被其他流程使用！");
				return;
			}
			ByteArrayOutputStream image = new ByteArrayOutputStream();
			// The image is the whole graph at scale 1 on white, aligned with the jPDL coordinates
			// through FlowCellRenderer's clip from (0,0).
			ImageIO.write(FlowCellRenderer.createBufferedImage(graph, null, 1, Color.WHITE, graphComponent.isAntiAlias(),
					graphComponent.getCanvas()), "png", image);
			// Encoding uses the cell codec registered by ProcessComponentFactory, so panels are
			// written as <FlowNode> wrappers instead of values.
			String graphXml = mxUtils.getXml(new mxCodec().encode(graph.getModel()));
			List<ProcessTaskInfo> taskInfos = new ArrayList<ProcessTaskInfo>();
			for (Object cell : graph.getChildVertices(graph.getDefaultParent())) {
				// Only task vertices contribute task info; other node types send nothing here.
				if (((mxCell) cell).getValue() instanceof TaskPanel) {
					taskInfos.add(((TaskPanel) ((mxCell) cell).getValue()).getProcessTaskInfo());
				}
			}
			boolean deployed = service.deployProcess(image.toByteArray(), jbpmXml, graphXml, flowCategory.getId(),
					taskInfos.toArray(new ProcessTaskInfo[0]),
					UserEntityClientDelegate.changeUserEntityToInfo(LogonApplication.getUserEntityObject()));
			if (!deployed) {
				VCIOptionPane.showMessage(this, "流程部署失败！");
				return;
			}
			VCIOptionPane.showMessage(this, "流程部署成功！");
			// On success the window holding the designer is closed, discarding the editor state.
			SwingUtilities.getWindowAncestor(this).dispose();
		} catch (VCIError e) {
			VCIOptionPane.showError(this, e);
		} catch (IOException e) {
			VCIOptionPane.showError(this, e.getMessage());
		}
	}

	/** 流程须有名称、开始节点，节点名称不能为空或重复；有问题时返回提示 */
	private String check(Element process) {
		// A missing name attribute counts as empty.
		if (process.attributeValue(FlowConstants.XMLNAME, "").length() == 0) {
			return "请填写流程名称！";
		}
		if (process.element(FlowConstants.XMLSTART) == null) {
			return "流程缺少开始节点！";
		}
		Set<String> names = new HashSet<String>();
		// Every direct child of the process element is checked, and the first empty or repeated
		// name is reported. For example, two nodes named 任务 give a message ending in 任务.
		for (Object o : process.elements()) {
			String name = ((Element) o).attributeValue(FlowConstants.XMLNAME, "");
			if (name.length() == 0 || !names.add(name)) {
				return "节点名称不能为空或重复：" + name;
			}
		}
		return null;
	}
}
