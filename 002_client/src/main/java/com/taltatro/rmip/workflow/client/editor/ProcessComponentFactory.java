/*
 * Turns a graph cell into its property panel and registers a cell codec that writes panels as
 * <FlowNode type name> wrappers. getComponent reads type and name from a FlowNode, a decoded
 * wrapper element, or the cell's position (root or edge), then picks TaskPanel, DecisionPanel or
 * NodePanel. NodePanel keeps a name field plus type-specific text fields. Typing a name updates
 * the shared FlowNode and repaints the graph; createAttribute writes the fields into a jPDL
 * element and load reads them back.
 */
package com.taltatro.rmip.workflow.client.editor;

import com.mxgraph.io.mxCellCodec;
import com.mxgraph.io.mxCodec;
import com.mxgraph.io.mxCodecRegistry;
import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxGraph;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.client.editor.ui.DecisionPanel;
import com.taltatro.rmip.workflow.client.editor.ui.IProcessProperty;
import com.taltatro.rmip.workflow.client.editor.ui.TaskPanel;
import com.taltatro.rmip.workflow.client.editor.ui.TrainsitionDescPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 按节点类型创建流程图节点的属性面板（节点的值）：任务为 TaskPanel，分支为 DecisionPanel，
 * 流程本身、连线及其他节点为 NodePanel。
 * 流程图保存（mxCodec）时属性面板写成 &lt;FlowNode type=".." name=".."&gt;，读回后由本类重新创建属性面板。
 */
public class ProcessComponentFactory {

	static {
		// Runs once when the class is loaded and replaces the default codec for mxCell, so every
		// later encode or decode of cells goes through it.
		mxCodecRegistry.register(new mxCellCodec() {
			@Override
			public boolean isExcluded(Object obj, String attr, Object value, boolean write) {
				// The value attribute is dropped only for panels; plain string values are still
				// encoded as usual.
				return super.isExcluded(obj, attr, value, write) || ("value".equals(attr) && value instanceof IProcessProperty);
			}

			@Override
			public Node afterEncode(mxCodec enc, Object obj, Node node) {
				Object value = ((mxCell) obj).getValue();
				if (!(value instanceof IProcessProperty)) {
					return super.afterEncode(enc, obj, node);
				}
				Element flowNode = enc.getDocument().createElement("FlowNode");
				flowNode.setAttribute("type", ((IProcessProperty) value).getNodeType());
				flowNode.setAttribute("name", value.toString());
				flowNode.setAttribute("id", ((Element) node).getAttribute("id"));
				((Element) node).removeAttribute("id");
				flowNode.appendChild(node);
				return flowNode;
			}
		});
	}

	/**
	 * @param cell 值为 FlowNode、读回的 &lt;FlowNode&gt; 元素或空（流程根节点、新连线）的节点
	 */
	public static JComponent getComponent(mxGraph graph, mxCell cell) throws VCIError {
		Object value = cell.getValue();
		String type;
		String name;
		if (value instanceof FlowNode) {
			type = ((FlowNode) value).getType();
			name = ((FlowNode) value).getName();
		} else if (value instanceof Element) {
			type = ((Element) value).getAttribute("type");
			name = ((Element) value).getAttribute("name");
		} else {
			// Cells with no FlowNode or element value are either the model root ("process") or a
			// newly drawn edge (transition); a null value gives an empty name.
			type = cell == graph.getModel().getRoot() ? "process" : FlowConstants.TRANSITION;
			name = value == null ? "" : value.toString();
		}
		// Any type beginning with the transition type name is reduced to it, so those cells get
		// the transition form of NodePanel.
		FlowNode node = new FlowNode(type.startsWith(FlowConstants.TRANSITION) ? FlowConstants.TRANSITION : type, name);
		if (FlowConstants.XMLTASK.equals(node.getType())) {
			return new TaskPanel(graph, node);
		}
		if (FlowConstants.DECISION.equals(node.getType())) {
			return new DecisionPanel(graph, node);
		}
		// Every type other than task and decision, including unknown ones, falls back to
		// NodePanel.
		return new NodePanel(graph, node);
	}

	/**
	 * 流程本身、连线、开始、结束、分叉、合并、邮件、子流程节点的属性面板：名称及该类节点的其他属性
	 */
	public static class NodePanel extends JPanel implements IProcessProperty {

		private static final long serialVersionUID = 1L;
		private final mxGraph graph;
		private final FlowNode node;
		private final JTextField nameField = new JTextField();
		/** jPDL 属性（或子元素）名 -> 输入框 */
		private final Map<String, JTextField> fields = new LinkedHashMap<String, JTextField>();
		/**
		 * Set only for transitions; createAttribute and load branch on it instead of on the type.
		 */
		private TrainsitionDescPanel trainsitionDescPanel;

		public NodePanel(mxGraph graph, FlowNode node) {
			this.graph = graph;
			this.node = node;
			setLayout(new BorderLayout());
			JPanel panel = new JPanel(new GridBagLayout());
			add(panel, BorderLayout.NORTH);
			// The name field is always the first row; the rows added next depend on the node type.
			addField(panel, "process".equals(node.getType()) ? "流程名称：" : "名称：", nameField);
			if ("process".equals(node.getType())) {
				addField(panel, "流程标识：", FlowConstants.XMLKEY);
			} else if (FlowConstants.SUBPROCESS.equals(node.getType())) {
				addField(panel, "子流程标识：", FlowConstants.SUBPROCESSKEY);
			} else if (FlowConstants.MAIL.equals(node.getType())) {
				addField(panel, "收件人：", "to");
				addField(panel, "主题：", FlowConstants.MAIL_SUBJECT);
				addField(panel, "内容：", FlowConstants.MAIL_TEXT);
			} else if (FlowConstants.TRANSITION.equals(node.getType())) {
				trainsitionDescPanel = new TrainsitionDescPanel();
				add(trainsitionDescPanel, BorderLayout.CENTER);
			}
			// The text is set before the listener is added, so filling in the initial name does
			// not call updateFlow.
			nameField.setText(node.getName());
			// Every change copies the trimmed text into the shared FlowNode and refreshes, so
			// graph labels follow typing.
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
		}

		private void addField(JPanel panel, String label, String attribute) {
			// LinkedHashMap keeps the order fields were added, which is also the order
			// createAttribute writes them.
			fields.put(attribute, new JTextField());
			addField(panel, label, fields.get(attribute));
		}

		private void addField(JPanel panel, String label, JTextField field) {
			GridBagConstraints g = new GridBagConstraints();
			g.insets = new Insets(2, 2, 2, 2);
			// Each row adds a label and a field, so half the component count is the next free row:
			// after the name row's two components the next row is 1.
			g.gridy = panel.getComponentCount() / 2;
			g.anchor = GridBagConstraints.EAST;
			panel.add(new JLabel(label), g);
			g.gridx = 1;
			g.weightx = 1;
			g.fill = GridBagConstraints.HORIZONTAL;
			panel.add(field, g);
		}

		/**
		 * The FlowNode is the same object passed to the constructor, so the new name is what the
		 * graph label shows.
		 */
		private void updateFlow() {
			node.setName(toString());
			graph.refresh();
		}

		public String getNodeType() {
			return node.getType();
		}

		/** 连线的名称由 EditorCreateXmlToJbpm 写出；流程标识为空时同流程名称 */
		public void createAttribute(org.dom4j.Element owner) {
			// A transition writes only its URL path, and only when non-empty; its name is left to
			// EditorCreateXmlToJbpm.
			if (trainsitionDescPanel != null) {
				String urlPath = trainsitionDescPanel.getUrlTextArea().getText().trim();
				if (urlPath.length() > 0) {
					owner.addAttribute(FlowConstants.URL_PATH, urlPath);
				}
				return;
			}
			owner.addAttribute(FlowConstants.XMLNAME, toString());
			for (Map.Entry<String, JTextField> field : fields.entrySet()) {
				String text = field.getValue().getText().trim();
				if (FlowConstants.XMLKEY.equals(field.getKey())) {
					// A blank key falls back to the name: key empty and name 报销 give key="报销".
					owner.addAttribute(FlowConstants.XMLKEY, text.length() > 0 ? text : toString());
				} else if ("to".equals(field.getKey())) {
					// Mail recipients become a <to> child carrying the address attribute; the
					// other mail fields become child elements with text.
					owner.addElement("to").addAttribute(FlowConstants.MAIL_ADDRESSES, text);
				} else if (FlowConstants.MAIL.equals(node.getType())) {
					owner.addElement(field.getKey()).setText(text);
				} else {
					// Remaining fields, such as the sub-process key, are written as attributes
					// even when empty.
					owner.addAttribute(field.getKey(), text);
				}
			}
		}

		/** 按已部署（或导入）流程的 jPDL 元素恢复名称及其他属性 */
		public void load(org.dom4j.Element element) {
			// Keeps the current name when the element has no name attribute.
			nameField.setText(element.attributeValue(FlowConstants.XMLNAME, nameField.getText()));
			if (trainsitionDescPanel != null) {
				trainsitionDescPanel.setUrlTextArea(element.attributeValue(FlowConstants.URL_PATH, ""));
			}
			for (Map.Entry<String, JTextField> field : fields.entrySet()) {
				org.dom4j.Element child = element.element(field.getKey());
				String text = element.attributeValue(field.getKey());
				// A child element takes priority over an attribute of the same name; if neither
				// exists the field is cleared.
				if (child != null) {
					text = "to".equals(field.getKey()) ? child.attributeValue(FlowConstants.MAIL_ADDRESSES) : child.getText();
				}
				field.getValue().setText(text == null ? "" : text);
			}
		}

		public void setValue(String value) {
			nameField.setText(value);
		}

		@Override
		public String toString() {
			// The trimmed text serves as the graph label, the jPDL name and the lookup key used by
			// FlowDesigner.load.
			return nameField.getText().trim();
		}
	}
}
